// Stand-in for GameBots' SendMessage command: a chat message to all players.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class SendMessage extends CommandMessage {

    private final String text;

    public SendMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
