// Stand-in for GameBots' StopShooting command.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class StopShooting extends CommandMessage {
}
