// Stand-in for Pogamut's IAct: sends a command to the server.
package cz.cuni.amis.pogamut.base.communication.command;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public interface IAct {

    void act(CommandMessage command);

}
