// Stand-in for GameBots' Combo command: spends full adrenaline on a combo, e.g. xGame.ComboDefensive.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class Combo extends CommandMessage {

    private final String type;

    public Combo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
