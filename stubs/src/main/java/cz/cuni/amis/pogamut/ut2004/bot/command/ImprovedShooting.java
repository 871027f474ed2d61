// Stand-in for Pogamut's ImprovedShooting: chooses the weapon and fires at a target.
package cz.cuni.amis.pogamut.ut2004.bot.command;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weapon;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weaponry;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPref;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPrefs;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Shoot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.StopShooting;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

public class ImprovedShooting {

    private final UT2004Bot bot;
    private final AgentInfo info;

    private final Weaponry weaponry;

    public ImprovedShooting(UT2004Bot bot, Weaponry weaponry, AgentInfo info) {
        this.bot = bot;
        this.weaponry = weaponry;
        this.info = info;
    }

    /** Fires at the target with the weapon the preferences choose for its distance, but for the forbidden ones. */
    public WeaponPref shoot(WeaponPrefs weaponPrefs, ILocated target, ItemType... forbiddenWeapons) {
        WeaponPref pref = changeWeapon(weaponPrefs, target, forbiddenWeapons);
        fire(pref.isPrimary(), target);
        return pref;
    }

    /** Takes the weapon the preferences choose against the target; with none of them, keeps the one in hand (primary fire). */
    public WeaponPref changeWeapon(WeaponPrefs weaponPrefs, ILocated target, ItemType... forbiddenWeapons) {
        WeaponPref pref = weaponPrefs.getWeaponPreference(info.getLocation().getDistance(target.getLocation()), forbiddenWeapons);
        if (pref == null) {
            return new WeaponPref(bot.getSelf().getWeapon(), true);
        }
        weaponry.changeWeapon(pref.getWeapon());
        return pref;
    }

    /** Fires the weapon at the target; false when the bot holds no such weapon. */
    public boolean shoot(Weapon weapon, boolean primary, ILocated target) {
        if (weapon == null) {
            return false;
        }
        weaponry.changeWeapon(weapon.getType());
        fire(primary, target);
        return true;
    }

    /** Fires the weapon in hand at the player, primary mode. */
    public void shoot(Player target) {
        fire(true, target);
    }

    public void shootSecondary(Player target) {
        fire(false, target);
    }

    /** Takes the weapon and fires it in its mode at the target. */
    public void shootNow(WeaponPref pref, ILocated target) {
        weaponry.changeWeapon(pref.getWeapon());
        fire(pref.isPrimary(), target);
    }

    /** Fires the weapon in hand straight ahead, in the primary or the secondary mode. */
    public void shootWithMode(boolean secondaryMode) {
        bot.getAct().act(new Shoot(null, null, secondaryMode));
    }

    public boolean changeWeapon(ItemType weapon) {
        return weaponry.changeWeapon(weapon);
    }

    public void stopShooting() {
        bot.getAct().act(new StopShooting());
    }

    private void fire(boolean primary, ILocated target) {
        UnrealId id = target instanceof Player ? ((Player) target).getId() : null;
        bot.getAct().act(new Shoot(id, target.getLocation(), !primary));
    }

}
