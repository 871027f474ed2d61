/*
 * Read-only view of a bot's guns and ammo, used both by the live stockpile and by anything
 * computing lethality from a possible loadout.
 */
package gha.gladiatorBot.module.offense;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

import gha.gladiatorBot.module.gunnery.AmmoDescriptor;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;

import java.util.Map;
import java.util.Set;

public interface IGunStockpile {

	public Set<GunDescriptor> getPossessedGuns();

	public Set<GunModeDescriptor> getPossessedGunModes();

	public Set<GunModeDescriptor> getLoadedGunModes();
	
	public long getPossessedAmmoCount(AmmoDescriptor ammoDescriptor);
	
	public Map<AmmoDescriptor, Long> getAmmoStockpile();
	
	public GunDescriptor getCurrentGun();
	
	public boolean hasWeapon(ItemType weaponType);

	public boolean hasWeapon(GunDescriptor gunDescriptor);
	
	public boolean canFire(GunModeDescriptor gunMode);
	
}
