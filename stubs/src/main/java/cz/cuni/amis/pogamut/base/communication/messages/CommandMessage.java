// Stand-in for Pogamut's CommandMessage: the base of the commands a bot sends to the server.
package cz.cuni.amis.pogamut.base.communication.messages;

public abstract class CommandMessage {
}
