/*
 * Pairs a command with its send time in seconds; TimedActionSender adds each delay to one shared
 * start time, so delays count from the start of the sequence, not from the previous action.
 */
package gha.gladiatorBot.module.runner.traverseHint.trickJump;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Dodge;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;

/**
 * Tells which action to perform and after which delay.
 * 
 * TimedActionSender allows accurate sequence of moves crucial for trick jumps.
 *
 */
public class TimedAction {
	/**
	 * Seconds after the sender's start time.
	 */
	protected double actionDelay;
	protected CommandMessage action;
	
	public TimedAction(double actionDelay, CommandMessage action) {
		this.actionDelay = actionDelay;
		this.action = action;
	}
	
	public static TimedAction makeJump(double actionDelay) {
		return new TimedAction(actionDelay, new Jump());
	}
	
	public static TimedAction makeDoubleJump(double actionDelay) {
		return new TimedAction(actionDelay, new Jump(true, 0.39, 9001.0));
	}
	
	/**
	 * Move that gives the destination both as the point to reach and as the focus location.
	 */
	public static TimedAction makeMove(double actionDelay, ILocated destination) {
		return new TimedAction(actionDelay, new Move(destination.getLocation(), null, null, destination.getLocation()));
	}
	
	public static TimedAction makeDodge(double actionDelay, ILocated destination) {
		return new TimedAction(actionDelay, new Dodge(new Location(1,0,0), destination.getLocation(), false, false));
	}
	
	/**
	 * Same as makeDodge except that the last Dodge flag is true.
	 */
	public static TimedAction makeDodgeAirjump(double actionDelay, ILocated destination) {
		return new TimedAction(actionDelay, new Dodge(new Location(1,0,0), destination.getLocation(), false, true));
	}
	
	/**
	 * Null action: the sender waits until this delay but sends nothing, so the entry only marks
	 * when the sequence ends and isFinished turns true.
	 */
	public static TimedAction makeEnd(double actionDelay) {
		return new TimedAction(actionDelay, null);
	}
	
	public double getActionDelay() {
		return actionDelay;
	}
	
	public CommandMessage getAction() {
		return action;
	}
}
