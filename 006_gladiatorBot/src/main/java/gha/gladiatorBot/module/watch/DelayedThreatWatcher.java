package gha.gladiatorBot.module.watch;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.Setup;

/**
 * Watches location of some threat upon its detection for a defined amount of time. 
 * This threat is delayed before activation for a certain amount of time as its information
 * may not be immediately available. Priority of watcher decreases linearly in time.
 *
 */
public class DelayedThreatWatcher implements IWatcher {

	protected Setup setup;
	/**
	 * Package-private fields let Watch adjust delay and enabled on back checkers.
	 */
	Location threat;
	double basePriority;
	double detectedTime;
	double duration;
	double delay;
	boolean enabled;
	
	public DelayedThreatWatcher(Setup setup, Location threat, double basePriority) {
		this.setup = setup;
		this.threat = threat;
		this.basePriority = basePriority;
		// 3.0 seconds.
		this.duration = 0.75 * 4.0;
		this.detectedTime = setup.getInfo().getTime();
		this.delay = 0.5;
		this.enabled = true;
	}

	@Override
	public double getPriority() {
		// Negative priority makes Watch remove this watcher, because isAutoForget returns true.
		if (!enabled) return Double.NEGATIVE_INFINITY;
		
		double elapsedTime = setup.getInfo().getTime() - detectedTime;
		// Returns 0 during the delay, which loses to the default path watcher's 1.0.
		if (elapsedTime < delay) return 0.0;	// delayed activation
		elapsedTime += delay;
			
		// With the default delay of 0.5 s, base 6 and 1.0 s since detection give 6 * (1 - 1.5 /
		// 3.0) = 3.0. Priority turns negative 2.5 s after detection.
		return basePriority * (1.0 - elapsedTime / duration);
	}

	@Override
	public Location getNextLocation() {
		return threat;
	}

	@Override
	public void logic() {
		
	}

	@Override
	public boolean isAutoForget() {
		return true;
	}

}
