// Stand-in for GameBots' Spawn message: the bot (re)spawned.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

public class Spawn {
}
