/*
 * Fills the stockpile fields from the live Pogamut weaponry instead of a fixed loadout. Each call
 * to logic drops the old gun set and ammo map and rebuilds them from the weapons the bot currently
 * holds. The constructor runs this refresh once, so the object can be queried as soon as it
 * exists. It also creates predictions that share the same setup.
 */
package gha.gladiatorBot.module.offense;

import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weapon;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weaponry;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.AmmoDescriptor;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.GunStockpilePrediction;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Gun stockpile that mirrors the bot's current Pogamut weaponry.
 */
public class GunStockpile extends AbstractGunStockpile {

	protected Setup setup;
	protected Weaponry pogamutWeaponry;
	
	public GunStockpile(Setup setup, Weaponry pogamutWeaponry) {
		this.setup = setup;
		this.pogamutWeaponry = pogamutWeaponry;
		logic();
	}
	
	/**
	 * Rebuilds everything from scratch, so guns or ammo that have been lost disappear instead of
	 * lingering from an earlier call.
	 */
	public void logic() {

		guns = new HashSet<GunDescriptor>();
		ammoStockpile = new HashMap<AmmoDescriptor, Long>();
		if (pogamutWeaponry.getCurrentWeapon() != null) {
			// The equipped Pogamut weapon is mapped to its gun descriptor; with no weapon equipped
			// the current gun is null.
			currentGun = GunDatabase.getGunDescriptor(pogamutWeaponry.getCurrentWeapon().getType());
		} else {
			currentGun = null;
		}
		
		for (Weapon weapon : pogamutWeaponry.getLoadedWeapons().values()) {
			GunDescriptor gunDescriptor = GunDatabase.getGunDescriptor(weapon.getType());
			guns.add(gunDescriptor);
			AmmoDescriptor primaryAmmo = gunDescriptor.getPrimaryMode().getAmmoDescriptor();
			AmmoDescriptor secondaryAmmo = gunDescriptor.getSecondaryMode().getAmmoDescriptor();
			// A mode whose ammo descriptor is null gets no map entry, so its count reads as zero.
			if (primaryAmmo != null) {
				ammoStockpile.put(primaryAmmo, (long) weapon.getPrimaryAmmo());
			}
			if (secondaryAmmo != null) {
				ammoStockpile.put(secondaryAmmo, (long) weapon.getSecondaryAmmo());
			}
		}
		
	}
	
	public GunStockpilePrediction createPrediction(Plan plan) {
		return new GunStockpilePrediction(setup, plan);
	}
	
}
