// Stand-in for GameBots' Stop command: stop running.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class Stop extends CommandMessage {
}
