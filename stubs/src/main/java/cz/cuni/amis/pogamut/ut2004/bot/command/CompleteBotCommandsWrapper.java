// Stand-in for Pogamut's CompleteBotCommandsWrapper: the bot's command modules.
package cz.cuni.amis.pogamut.ut2004.bot.command;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;

/**
 * Holds only communication here; Pogamut's wrapper also holds locomotion and shooting commands.
 */
public class CompleteBotCommandsWrapper {

    private final Communication communication;

    public CompleteBotCommandsWrapper(UT2004Bot bot) {
        communication = new Communication(bot);
    }

    public Communication getCommunication() {
        return communication;
    }

}
