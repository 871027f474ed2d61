// Stand-in for GameBots' InitedMessage: the server accepted the bot's Initialize command.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

/**
 * Empty in this stub; Pogamut's carries the bot's starting values.
 */
public class InitedMessage {
}
