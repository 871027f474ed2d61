// Stand-in for GameBots' ConfigChange message: the bot's configuration as the server took it.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

/**
 * Empty in this stub; Pogamut's carries the bot's settings.
 */
public class ConfigChange {
}
