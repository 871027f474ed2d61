package gha.gladiatorBot.module.watch;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

/**
 * A bot needs to watch a lot of different stuff: the current travel, random surroundings,
 * most current enemy target or wake up signals like damage taken, noise heard and so on.
 *
 */
public interface IWatcher {
	/**
	 * Current priority of this particular watcher. Higher value means the watcher 
	 * wants to be heard. Do note priority may be negative to signify that watch
	 * is currently not needed / inactive.
	 */
	double getPriority();
	
	/**
	 * Desired location to watch next. The watcher with the highest priority is heard.
	 */
	Location getNextLocation();

	/**
	 * When true, watcher is removed once its priority drops below zero.
	 */
	boolean isAutoForget();

	/**
	 * Tick
	 */
	void logic();
}
