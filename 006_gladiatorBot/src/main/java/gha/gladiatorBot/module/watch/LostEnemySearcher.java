package gha.gladiatorBot.module.watch;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.Direction;

/**
 * Watches on location where an enemy was lastly seen for some time. If that location
 * is near bot's current location, bot watches the enemy's location extrapolated from
 * lastly known location and velocity, unless it is already within the bot's FOV. When
 * no data is available or last seen location is distant, random looking around is used.
 *
 */
public class LostEnemySearcher implements IWatcher {

	/**
	 * Information older than this is ignored and the searcher falls back to random watching.
	 */
	protected static final double HOT_DURATION = 3.5;			// How long (seconds) the last known enemy location stays relevant
	protected static final double WATCH_DURATION = 0.25;		// Minimum time (seconds) between two random watch directions
	protected static final double CLOSE_PROXIMITY = 400.0;		// Distance under which bot tracks the extrapolated enemy location

	protected Setup setup;
	protected Location watch;
	protected double priority;
	protected double randomWatchCreatedTime;

	public LostEnemySearcher(Setup setup) {
		this.setup = setup;
		this.watch = null;
		this.priority = 0.0;
		// Negative infinity makes the first updateRandomWatch call always create a direction.
		this.randomWatchCreatedTime = Double.NEGATIVE_INFINITY;
	}

	@Override
	public double getPriority() {
		return priority;
	}

	@Override
	public Location getNextLocation() {
		return watch;
	}

	@Override
	public void logic() {
		// Stays quiet while enemies are visible; OpponentWatcher handles that case.
		if (setup.getPlayers().canSeeEnemies()) {
			priority = 0.0;
		} else {
			Location lastKnownLocation = setup.getIntel().getOpponentIntel().getWhereabouts().getLastKnownLocation();
			Double lastPinpointed = setup.getIntel().getOpponentIntel().getWhereabouts().getLastPinpointed();

			// Stale or missing information still refreshes the random watch, but priority 0 keeps
			// it below the default watcher.
			if (lastKnownLocation == null || lastPinpointed + HOT_DURATION < setup.getInfo().getTime()) {
				updateRandomWatch();
				priority = 0.0;
				return;
			}

			double enemyDistance = setup.getInfo().getDistance(lastKnownLocation);
			if (enemyDistance < CLOSE_PROXIMITY) {
				updateCloseProximityWatch();
				// Only in close proximity does the priority exceed the default watcher's 1.0 and
				// win.
				priority = 5.5;
			} else {
				// A distant last-seen location is stored but not used, because priority 0 never
				// beats the default.
				watch = lastKnownLocation;
				priority = 0.0;
			}
		}
	}

	@Override
	public boolean isAutoForget() {
		return false;
	}

	protected void updateCloseProximityWatch() {
		Location lastKnownLocation = setup.getIntel().getOpponentIntel().getWhereabouts().getLastKnownLocation();
		Velocity lastKnownVelocity = setup.getIntel().getOpponentIntel().getWhereabouts().getLastKnownVelocity();
		double lastPinpointed = setup.getIntel().getOpponentIntel().getWhereabouts().getLastPinpointed();
		// Seconds since the enemy was last pinpointed; used to scale velocity into a displacement.
		double travelTime = setup.getInfo().getTime() - lastPinpointed;

		Location extrapolatedLocation = lastKnownLocation;
		if (lastKnownVelocity != null) {
			extrapolatedLocation = lastKnownLocation.add(lastKnownVelocity.scale(travelTime));
		}

		// Extrapolation is trusted only for half a second, and only when the point is outside the
		// bot's FOV. Otherwise looking there adds nothing, so the bot looks around instead.
		if (travelTime < 0.5 && !setup.getWatch().isWithinFov(extrapolatedLocation)) {
			watch = extrapolatedLocation;
		} else {
			updateRandomWatch();
		}
	}

	protected void updateRandomWatch() {
		// Refreshes at most once every WATCH_DURATION, so the view does not jitter each tick.
		if (randomWatchCreatedTime + WATCH_DURATION < setup.getInfo().getTime()) {
			Direction botDirection = Direction.fromRotation(setup.getInfo().getRotation());
			// Turns 120 degrees left or right of the current facing, chosen at random.
			double turn = Math.random() > 0.5 ? +2.0 * Math.PI / 3.0 : -2.0 * Math.PI / 3.0;
			Direction behindBot = new Direction(botDirection.getAzimuth() + turn, 0.0);
			Location watchOffset = behindBot.makeVector(10000.0);
			watch = setup.getInfo().getLocation().add(watchOffset);
			randomWatchCreatedTime = setup.getInfo().getTime();
			
		}
	}
}
