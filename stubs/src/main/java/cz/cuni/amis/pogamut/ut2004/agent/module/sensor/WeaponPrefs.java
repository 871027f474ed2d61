// Stand-in for Pogamut's WeaponPrefs: the weapons a bot prefers. Against a target the preferences of the
// shortest range reaching it come first, then the general ones; the first weapon the bot holds with ammo for
// the chosen fire mode is used.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.ArrayList;
import java.util.List;

import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weaponry;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class WeaponPrefs {

    private final Weaponry weaponry;
    private final List<WeaponPref> generalPrefs = new ArrayList<WeaponPref>();
    private final List<WeaponPrefsRange> ranges = new ArrayList<WeaponPrefsRange>();

    public WeaponPrefs(Weaponry weaponry, UT2004Bot bot) {
        this.weaponry = weaponry;
    }

    /** Adds a weapon after the ones already preferred; primary chooses its fire mode. */
    public WeaponPrefs addGeneralPref(ItemType weapon, boolean primary) {
        generalPrefs.add(new WeaponPref(weapon, primary));
        return this;
    }

    /** Preferences for targets up to this far, overriding the general ones there. */
    public WeaponPrefsRange newPrefsRange(double maxDistance) {
        WeaponPrefsRange range = new WeaponPrefsRange(maxDistance);
        ranges.add(range);
        return range;
    }

    public void clearAllPrefs() {
        generalPrefs.clear();
        ranges.clear();
    }

    /** The preferred weapon to fire at a target this far, or null when it holds none of them with ammo; forbidden weapons are passed over. */
    public WeaponPref getWeaponPreference(double distance, ItemType... forbidden) {
        WeaponPrefsRange nearest = null;
        for (WeaponPrefsRange range : ranges) {
            if (range.maxDistance >= distance && (nearest == null || range.maxDistance < nearest.maxDistance)) {
                nearest = range;
            }
        }
        WeaponPref pref = nearest == null ? null : firstUsable(nearest.prefs, forbidden);
        return pref != null ? pref : firstUsable(generalPrefs, forbidden);
    }

    private WeaponPref firstUsable(List<WeaponPref> prefs, ItemType... forbidden) {
        for (WeaponPref pref : prefs) {
            if (!List.of(forbidden).contains(pref.getWeapon())
                    && (pref.isPrimary() ? weaponry.hasPrimaryWeaponAmmo(pref.getWeapon()) : weaponry.hasSecondaryWeaponAmmo(pref.getWeapon()))) {
                return pref;
            }
        }
        return null;
    }

}
