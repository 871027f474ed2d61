// Stand-in for GameBots' ChangeWeapon command: take the weapon of this type in hand.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class ChangeWeapon extends CommandMessage {

    private final ItemType weapon;

    public ChangeWeapon(ItemType weapon) {
        this.weapon = weapon;
    }

    public ItemType getWeapon() {
        return weapon;
    }

}
