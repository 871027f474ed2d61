// Stand-in for Pogamut's WeaponDescriptor: the ammo a weapon's two fire modes use.
package cz.cuni.amis.pogamut.ut2004.communication.translator.itemdescriptor;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

/**
 * Holds only the ammo types of the two fire modes; Pogamut's WeaponDescriptor describes many more
 * properties of the weapon.
 */
public class WeaponDescriptor extends ItemDescriptor {

    private final ItemType priAmmoItemType;
    private final ItemType secAmmoItemType;

    public WeaponDescriptor(ItemType priAmmoItemType, ItemType secAmmoItemType) {
        this.priAmmoItemType = priAmmoItemType;
        this.secAmmoItemType = secAmmoItemType;
    }

    public ItemType getPriAmmoItemType() {
        return priAmmoItemType;
    }

    public ItemType getSecAmmoItemType() {
        return secAmmoItemType;
    }

}
