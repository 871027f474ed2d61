// Stand-in for Pogamut's Weapon: a weapon the bot holds, with its ammo.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class Weapon {

    private final ItemType type;
    private final int primaryAmmo;
    private final int secondaryAmmo;

    public Weapon(ItemType type, int primaryAmmo, int secondaryAmmo) {
        this.type = type;
        this.primaryAmmo = primaryAmmo;
        this.secondaryAmmo = secondaryAmmo;
    }

    public ItemType getType() {
        return type;
    }

    public int getPrimaryAmmo() {
        return primaryAmmo;
    }

    public int getSecondaryAmmo() {
        return secondaryAmmo;
    }

}
