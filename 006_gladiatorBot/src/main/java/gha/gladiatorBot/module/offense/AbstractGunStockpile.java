/*
 * Tracks which guns the bot holds, how much ammo it has and which gun is equipped, and answers
 * questions about what can be fired. The gun-mode queries are built on the gun set, and canFire
 * also checks the ammo map, so the loaded-mode query depends on both. Subclasses fill the three
 * protected fields, either with reset or by their own refresh, before any query is made. Ammo
 * changes go through modifyAmmoCount, which keeps each count between zero and the ammo type's
 * capacity.
 */
package gha.gladiatorBot.module.offense;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

import gha.gladiatorBot.module.gunnery.AmmoDescriptor;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AbstractGunStockpile implements IGunStockpile {

	
	protected Set<GunDescriptor> guns;
	/**
	 * Ammo counts keyed by ammo type; a type with no entry is treated as a count of zero.
	 */
	protected Map<AmmoDescriptor, Long> ammoStockpile;
	protected GunDescriptor currentGun;
	
	@Override
	public Set<GunDescriptor> getPossessedGuns() {
		return guns;
	}

	@Override
	public Set<GunModeDescriptor> getPossessedGunModes() {
		// A fresh set is built on every call, so callers may change it without touching the
		// stockpile.
		HashSet<GunModeDescriptor> retval = new HashSet<GunModeDescriptor>();
		for (GunDescriptor gun : guns) {
			retval.add(gun.getPrimaryMode());
			retval.add(gun.getSecondaryMode());
		}
		return retval;
	}

	@Override
	public Set<GunModeDescriptor> getLoadedGunModes() {
		HashSet<GunModeDescriptor> retval = new HashSet<GunModeDescriptor>();
		for (GunModeDescriptor gunMode : getPossessedGunModes()) {
			if (canFire(gunMode)) {
				retval.add(gunMode);
			}
		}
		return retval;
	}

	@Override
	public long getPossessedAmmoCount(AmmoDescriptor ammoDescriptor) {
		if (ammoStockpile.containsKey(ammoDescriptor)) {
			// The containsKey check is needed because unboxing a missing entry from the map would
			// throw.
			return ammoStockpile.get(ammoDescriptor);
		}
		return 0;
	}
	
	@Override
	public Map<AmmoDescriptor, Long> getAmmoStockpile() {
		// This returns the field itself, so a caller sees later changes to the map and can change
		// it directly.
		return ammoStockpile;
	}

	@Override
	public boolean canFire(GunModeDescriptor gunMode) {
		// A mode can fire only if its whole gun is held, and either it uses no ammo descriptor or
		// the held count covers one shot's consumption.
		return hasWeapon(gunMode.getWholeGunDescriptor()) && (gunMode.getAmmoDescriptor() == null 
				|| getPossessedAmmoCount(gunMode.getAmmoDescriptor()) >= gunMode.getAmmoConsumption());
	}

	@Override
	public boolean hasWeapon(ItemType weaponType) {
		return hasWeapon(GunDatabase.getGunDescriptor(weaponType));
	}

	@Override
	public boolean hasWeapon(GunDescriptor gunDescriptor) {
		return guns.contains(gunDescriptor);
	}
	
	@Override
	public GunDescriptor getCurrentGun() {
		return currentGun;
	}

	/**
	 * Restores the starting loadout: two guns, three ammo counts, with the assault rifle equipped.
	 */
	protected void reset() {
		guns = new HashSet<GunDescriptor>();
		guns.add(GunDatabase.SHIELD_GUN);
		guns.add(GunDatabase.ASSAULT_RIFLE);
		ammoStockpile = new HashMap<AmmoDescriptor, Long>();
		ammoStockpile.put(GunDatabase.SHIELD_POWER, 100l);
		ammoStockpile.put(GunDatabase.ASSAULT_BULLET, 100l);
		ammoStockpile.put(GunDatabase.UNDERBARREL_GRENADE, 4l);
		currentGun = GunDatabase.ASSAULT_RIFLE;
	}

	protected void modifyAmmoCount(AmmoDescriptor ammoDescriptor, long changeCount) {
		long currentCount = 0;
		if (ammoStockpile.containsKey(ammoDescriptor)) {
			currentCount = ammoStockpile.get(ammoDescriptor);
		}
		currentCount += changeCount;
		// Clamps to the range from zero to capacity; with a capacity of 100, a count of 95 plus 10
		// stores 100, and a count of 3 minus 5 stores 0.
		currentCount = Math.min(ammoDescriptor.getCapacity(), currentCount);
		currentCount = Math.max(0, currentCount);
		ammoStockpile.put(ammoDescriptor, currentCount);
	}
	
}
