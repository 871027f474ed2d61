package gha.gladiatorBot.module.intel.opponent.offense;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.AmmoDescriptor;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.intel.opponent.OpponentIntel;
import gha.gladiatorBot.module.offense.AbstractGunStockpile;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.intel.opponent.offense.OpponentGunStockpilePrediction;

import java.util.Map;

/**
 * The enemy's ammo and guns
 * 
 *
 */
public class OpponentGunStockpile extends AbstractGunStockpile {
	protected Setup setup;
	protected OpponentIntel parent;
	
	/**
	 * reset runs only after setup and parent are assigned.
	 */
	public OpponentGunStockpile(Setup setup, OpponentIntel parent) {
		super();
		this.setup = setup;
		this.parent = parent;
		
		reset();
	}

	/**
	 * Resets the opponent's guns and ammo
	 */
	@Override
	public void reset() {
		super.reset();
	}

	/**
	 * Sets the currently held gun
	 * @param gun the gun
	 */
	public void reportCurrentGun(GunDescriptor gun) {
		// The gun is added even if it was never seen picked up. For a gun not known before, counts
		// for its ammo types are set to what a pickup of that weapon holds, where it has a pickup
		// content; the counts of a known gun are kept.
		this.currentGun = gun;
		if (guns.add(gun) && GunDatabase.getPickupAmmoContent(gun.getWeaponType()) != null) {
			ammoStockpile.putAll(GunDatabase.getPickupAmmoContent(gun.getWeaponType()));
		}
	}

	public void pickup(Item item) {
		ItemType itemType = item.getType();
		
		// A weapon pickup adds the gun and also its bundled ammo below. An ammo pickup adds ammo
		// only.
		if (itemType.getCategory() == ItemType.Category.WEAPON) {
			guns.add(GunDatabase.getGunDescriptor(item.getType()));
		}
		
		if (itemType.getCategory() == ItemType.Category.WEAPON || itemType.getCategory() == ItemType.Category.AMMO) {
			for (Map.Entry<AmmoDescriptor, Long> entry : GunDatabase.getPickupAmmoContent(itemType).entrySet()) {
				modifyAmmoCount(entry.getKey(), entry.getValue());
			}
		}
	}
	

	/**
	 * Returns a prediction of the opponent's guns and ammo under the given plan
	 * @param plan the plan
	 * @return the prediction
	 */
	public OpponentGunStockpilePrediction createPrediction(Plan plan) {
		return new OpponentGunStockpilePrediction(plan, this);
	}

}
