/*
 * Default view direction while travelling. It aims at the navigation focus point, rotated by an
 * azimuth offset that steps through a looping itinerary at most every 250 ms. When navigation has
 * no focus, it looks straight ahead. Its constant priority of 1.0 lets any more urgent watcher
 * take over.
 */
package gha.gladiatorBot.module.watch;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.utils.Cooldown;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.Direction;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Bot's default watcher that orients bot in some reasonable direction so it
 * scrutinizes quickly for new enemies.
 *
 */
public class PathWatcher implements IWatcher {

	// Bot scrutinizes in following directions as it traverses
	protected static final List<Double> azimuthItinenaryForBot = Arrays.asList(new Double[]{
			0.0,
			+4.0 / 5.0 * Math.PI,
			0.0,
			-4.0 / 5.0 * Math.PI
	});
	// Slower alternative itinerary that mostly keeps looking ahead
	protected static final List<Double> azimuthItinenaryForHuman = Arrays.asList(new Double[]{
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			+0.4 * Math.PI,
			+0.8 * Math.PI,
			+0.4 * Math.PI,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			0.0,
			-0.4 * Math.PI,
			-0.8 * Math.PI,
			-0.4 * Math.PI
	});

	protected Setup setup;
	protected Cooldown azimuthChangeCooldown;
	protected Iterator<Double> azimuthIterator;
	/**
	 * Offset in radians added to the waypoint's azimuth.
	 */
	protected double currentAzimuth;

	public PathWatcher(Setup setup) {
		this.setup = setup;
		this.azimuthChangeCooldown = new Cooldown(250, TimeUnit.MILLISECONDS);
		// Must be set before nextAzimuth is called below.
		azimuthIterator = getAzimuthItinerary().iterator();
		currentAzimuth = nextAzimuth();
	}

	@Override
	public double getPriority() {
		return 1.0;
	}

	@Override
	public Location getNextLocation() {
		ILocated focusWayPoint = setup.getNavigation().getNavigationFocus();
		// No focus: look 10000 units straight along the current rotation.
		if (focusWayPoint == null) {
			Direction botDirection = Direction.fromRotation(setup.getInfo().getRotation());
			return setup.getInfo().getLocation().add(botDirection.makeVector(10000.0));
		}

		// The offset advances only when this method runs and the cooldown has elapsed, so the
		// sweep pace depends on how often Watch picks this watcher.
		if (azimuthChangeCooldown.tryUse()) {
			currentAzimuth = nextAzimuth();
		}

		Location wayPointOffset = focusWayPoint.getLocation().sub(setup.getInfo().getLocation());
		Direction wayPointDirection = Direction.fromVector(wayPointOffset);
		// Zero elevation keeps the watch point level; with the bot itinerary, an offset of +4π/5
		// looks 144° away from the waypoint.
		Direction watchDirection = new Direction(wayPointDirection.getAzimuth() + currentAzimuth, 0.0);
		Location watchOffset = watchDirection.makeVector(10000.0);
		return setup.getInfo().getLocation().add(new Location(watchOffset));
	}

	@Override
	public void logic() { }

	@Override
	public boolean isAutoForget() {
		return false;
	}

	protected double nextAzimuth() {
		double retval = azimuthIterator.next();
		// Restarting as soon as the last element is taken makes the list loop (0, +4π/5, 0, -4π/5,
		// 0, …) and keeps next() valid on the following call.
		if (!azimuthIterator.hasNext()) {
			azimuthIterator = getAzimuthItinerary().iterator();
		}
		return retval;
	}

	/**
	 * Whatever list this returns must be non-empty, because nextAzimuth calls next() without
	 * checking first.
	 */
	protected List<Double> getAzimuthItinerary() {
		return azimuthItinenaryForBot;
	}
}
