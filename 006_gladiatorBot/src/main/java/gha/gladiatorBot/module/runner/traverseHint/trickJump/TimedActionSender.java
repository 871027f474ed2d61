package gha.gladiatorBot.module.runner.traverseHint.trickJump;

import cz.cuni.amis.pogamut.base.communication.command.IAct;

import java.util.List;

/**
 * Main commanding thread sends commands immediately. Sometimes, I want to make sure commands are not sent, e.g., too early.
 * 
 * I need to write a precise timed action sequence. I decided to use TimedAction and "simple" thread that sends pre-planned action sequence accurately in time.
 *
 */
public class TimedActionSender implements Runnable{

	/**
	 * Nanoseconds per second.
	 */
	protected static final double NANO = 1e9;
	
	protected IAct act;		// means of sending actions to bot
	protected List<TimedAction> actions;
	/**
	 * Compared against System.nanoTime(), so realTimeStart must come from that clock expressed in
	 * seconds.
	 */
	protected long realTimeStartNano;
	protected Thread thread;
	/**
	 * Volatile because it is written by the sender thread and polled by other threads.
	 */
	protected volatile boolean isFinished;
	
	protected TimedActionSender(IAct act, List<TimedAction> actions, double realTimeStart) {
		this.act = act;
		this.actions = actions;
		this.realTimeStartNano = secsToNanosecs(realTimeStart);
		this.isFinished = false;
		// The thread starts inside the constructor, so fields set after this line in a subclass
		// may not be visible to run().
		thread = new Thread(this, "Timed action sender");
		thread.start();
	}
	
	public static TimedActionSender createAndRun(IAct act, List<TimedAction> actions, double realTimeStart) {
		return new TimedActionSender(act, actions, realTimeStart);
	}
	
	@Override
	public void run() {
		for (TimedAction action : actions) {
			// E.g. start 12.0 s and delay 0.25 s give 12_250_000_000 ns.
			long actionNanoTimeStart = realTimeStartNano + secsToNanosecs(action.getActionDelay());
			while (System.nanoTime() < actionNanoTimeStart) Thread.yield();
			// A null action, as from makeEnd, only consumes time.
			if (action.getAction() != null) {
				act.act(action.getAction());
			}
		}
		// Set after the last action, including any trailing wait.
		isFinished = true;
	}

	public boolean isFinished() {
		return isFinished;
	}
	
	protected static long secsToNanosecs(double secs) {
		// Rounds to the nearest nanosecond, e.g. 0.25 s becomes 250_000_000.
		return Math.round(secs * NANO);
	}
}
