// Stand-in for GameBots' BotKilled message: the bot itself died.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

/**
 * Empty in this stub; Pogamut's names the killer.
 */
public class BotKilled {
}
