/*
 * Points the view at the nearest visible enemy; its priority of 8.0 is above every other priority
 * set in this package, and negative infinity otherwise keeps it from ever being chosen.
 */
package gha.gladiatorBot.module.watch;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.Setup;

/**
 * Bot watches his opponents whenever he is able to see them.
 *
 */
public class OpponentWatcher implements IWatcher {

	protected Setup setup;
	
	public OpponentWatcher(Setup setup) {
		this.setup = setup;
	}
	
	@Override
	public double getPriority() {
		return (setup.getPlayers().canSeeEnemies())? 8.0 : Double.NEGATIVE_INFINITY;
	}

	@Override
	public Location getNextLocation() {
		// Reached only when this watcher wins, which needs an enemy to be visible.
		return setup.getPlayers().getNearestVisibleEnemy().getLocation();
	}

	@Override
	public boolean isAutoForget() {
		return false;
	}

	@Override
	public void logic() {
		
	}

}
