// Stand-in for Pogamut's ItemDescriptors: the descriptors of item types; weapons get a WeaponDescriptor.
package cz.cuni.amis.pogamut.ut2004.communication.translator.itemdescriptor;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import ut2004.server.Rules;

public class ItemDescriptors {

    public ItemDescriptor getDescriptor(ItemType type) {
        if (type.getCategory() == ItemType.Category.WEAPON) {
            return new WeaponDescriptor(Rules.primaryAmmo(type), Rules.secondaryAmmo(type));
        }
        return new ItemDescriptor();
    }

}
