/*
 * Watches a fixed point behind the bot, captured once at construction, and gives up as soon as an
 * enemy is visible.
 */
package gha.gladiatorBot.module.watch;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.Direction;

/**
 * Quick back checks upon noticing damage if bot is not currently tracking
 * some enemy.
 *
 */
public class BackCheckWatcher extends DelayedThreatWatcher {

	public BackCheckWatcher(Setup setup, double basePriority) {
		super(setup, computeWatch(setup), basePriority);
	}

	@Override
	public void logic() {
		// Disabling makes the inherited priority negative infinity, so Watch drops this
		// auto-forget watcher on its next pass.
		if (setup.getPlayers().getVisibleEnemies().size() > 0) {
			enabled = false;
		}
		super.logic();
	}

	protected static Location computeWatch(Setup setup) {
		Direction botDirection = Direction.fromRotation(setup.getInfo().getRotation());
		// Azimuth turned by π with zero elevation gives a level point 10000 units behind the bot.
		Direction behindBot = new Direction(botDirection.getAzimuth() + Math.PI, 0.0);
		Location watchOffset = behindBot.makeVector(10000.0);
		return setup.getInfo().getLocation().add(watchOffset);
	}
}
