// Stand-in for Pogamut's Weaponry: the weapons and ammo the bot holds.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric;

import java.util.LinkedHashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.ChangeWeapon;
import ut2004.server.Rules;

public class Weaponry {

    private final UT2004Bot bot;

    public Weaponry(UT2004Bot bot) {
        this.bot = bot;
    }

    private Map<ItemType, Integer> inventory() {
        return bot.getSelf().getInventory();
    }

    /** Whether it holds the weapon; for an ammo type, the weapon firing it. */
    public boolean hasWeapon(ItemType weapon) {
        if (weapon != null && weapon.getCategory() == ItemType.Category.AMMO) {
            weapon = Rules.weaponForAmmo(weapon);
        }
        return weapon != null && weapon.getCategory() == ItemType.Category.WEAPON && inventory().containsKey(weapon);
    }

    /** The ammo held, under its types. */
    public Map<ItemType, Integer> getAmmos() {
        Map<ItemType, Integer> ammos = new LinkedHashMap<ItemType, Integer>();
        for (Map.Entry<ItemType, Integer> entry : inventory().entrySet()) {
            if (entry.getKey().getCategory() == ItemType.Category.AMMO) {
                ammos.put(entry.getKey(), entry.getValue());
            }
        }
        return ammos;
    }

    /** The weapons held, under their types. */
    public Map<ItemType, Weapon> getWeapons() {
        Map<ItemType, Weapon> weapons = new LinkedHashMap<ItemType, Weapon>();
        for (ItemType type : inventory().keySet()) {
            if (type.getCategory() == ItemType.Category.WEAPON) {
                weapons.put(type, getWeapon(type));
            }
        }
        return weapons;
    }

    /** The weapons held with some ammo for their primary fire (the shield gun always). */
    public Map<ItemType, Weapon> getLoadedWeapons() {
        Map<ItemType, Weapon> loaded = new LinkedHashMap<ItemType, Weapon>();
        for (Weapon weapon : getWeapons().values()) {
            if (hasPrimaryWeaponAmmo(weapon.getType())) {
                loaded.put(weapon.getType(), weapon);
            }
        }
        return loaded;
    }

    /** Whether it holds ammo the weapon fires, held or not. */
    public boolean hasAmmoForWeapon(ItemType weapon) {
        return getAmmo(Rules.primaryAmmo(weapon)) > 0 || getAmmo(Rules.secondaryAmmo(weapon)) > 0;
    }

    /** The weapon in hand. */
    public Weapon getCurrentWeapon() {
        return getWeapon(bot.getSelf().getWeapon());
    }

    /** The ammo of the secondary fire of the weapon in hand (the shield gun's charge). */
    public int getCurrentAlternateAmmo() {
        return getCurrentWeapon().getSecondaryAmmo();
    }

    /** The weapon of this type the bot holds, or null. */
    public Weapon getWeapon(ItemType weapon) {
        if (weapon == null || weapon.getCategory() != ItemType.Category.WEAPON || !inventory().containsKey(weapon)) {
            return null;
        }
        return new Weapon(weapon, inventory().getOrDefault(Rules.primaryAmmo(weapon), 0), inventory().getOrDefault(Rules.secondaryAmmo(weapon), 0));
    }

    /** Ammo of this type held. */
    public int getAmmo(ItemType ammoType) {
        return inventory().getOrDefault(ammoType, 0);
    }

    public int getMaxAmmo(ItemType ammoType) {
        return Rules.maxAmmo(ammoType);
    }

    /** The weapon firing this ammo, or null. */
    public ItemType getWeaponForAmmo(ItemType ammoType) {
        return Rules.weaponForAmmo(ammoType);
    }

    public ItemType getPrimaryWeaponAmmoType(ItemType weapon) {
        return Rules.primaryAmmo(weapon);
    }

    public int getPrimaryWeaponAmmo(ItemType weapon) {
        return getAmmo(Rules.primaryAmmo(weapon));
    }

    /** Takes the weapon in hand; false when the bot does not hold it. */
    public boolean changeWeapon(ItemType weapon) {
        if (!hasWeapon(weapon)) {
            return false;
        }
        if (bot.getSelf().getWeapon() != weapon) {
            bot.getAct().act(new ChangeWeapon(weapon));
        }
        return true;
    }

    public boolean changeWeapon(Weapon weapon) {
        return weapon != null && changeWeapon(weapon.getType());
    }

    /** Whether it holds the weapon and can fire its primary mode (the shield gun's needs no ammo). */
    public boolean hasPrimaryWeaponAmmo(ItemType weapon) {
        return hasWeapon(weapon) && (weapon == UT2004ItemType.SHIELD_GUN || getWeapon(weapon).getPrimaryAmmo() > 0);
    }

    public boolean hasSecondaryWeaponAmmo(ItemType weapon) {
        return hasWeapon(weapon) && getWeapon(weapon).getSecondaryAmmo() > 0;
    }

}
