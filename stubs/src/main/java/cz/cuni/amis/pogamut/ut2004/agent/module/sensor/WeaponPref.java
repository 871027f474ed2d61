// Stand-in for Pogamut's WeaponPref: a weapon and whether to use its primary fire.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class WeaponPref {

    private final ItemType weapon;
    private final boolean primary;

    public WeaponPref(ItemType weapon, boolean primary) {
        this.weapon = weapon;
        this.primary = primary;
    }

    public ItemType getWeapon() {
        return weapon;
    }

    public boolean isPrimary() {
        return primary;
    }

}
