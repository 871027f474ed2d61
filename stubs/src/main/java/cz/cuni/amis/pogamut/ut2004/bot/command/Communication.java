// Stand-in for Pogamut's Communication: the bot's chat.
package cz.cuni.amis.pogamut.ut2004.bot.command;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.SendMessage;

/**
 * Only global chat here; Pogamut's Communication also sends team and private messages.
 */
public class Communication {

    private final UT2004Bot bot;

    public Communication(UT2004Bot bot) {
        this.bot = bot;
    }

    public void sendGlobalTextMessage(String text) {
        bot.getAct().act(new SendMessage(text));
    }

}
