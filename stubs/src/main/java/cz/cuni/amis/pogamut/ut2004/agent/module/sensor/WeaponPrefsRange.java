// Stand-in for Pogamut's WeaponPrefsRange: the weapons preferred against targets up to a distance.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.ArrayList;
import java.util.List;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class WeaponPrefsRange {

    final double maxDistance;
    final List<WeaponPref> prefs = new ArrayList<WeaponPref>();

    WeaponPrefsRange(double maxDistance) {
        this.maxDistance = maxDistance;
    }

    /** Adds a weapon after the ones already preferred in this range; primary chooses its fire mode. */
    public WeaponPrefsRange add(ItemType weapon, boolean primary) {
        prefs.add(new WeaponPref(weapon, primary));
        return this;
    }

}
