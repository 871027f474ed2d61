package gha.gladiatorBot.module.intel.opponent.whereabouts;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.opponent.OpponentIntel;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.intel.opponent.whereabouts.WhereaboutsPrediction;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The whereabouts of the opponent, along with the area which he might be in. The opponent is pinpointed while he is visible.
 * While he is hidden, the bot spreads the possible locations in which the opponent could be, removing the ones it can see. If the whole area
 * is ruled out, the area resets to all reachable nav points.
 * 
 * 
 */
public class Whereabouts extends AbstractWhereabouts {
	/**
	 * The initial radius, in UTUs, where the enemy can certainly be upon pinpointing
	 */
	protected static final double INITIAL_AREA_RADIUS = 250;
	
	/**
	 * The radius, in UTUs, within which a nav point counts as seen
	 */
	protected static final double PLAYER_DETECTION_RADIUS = 100;
	
	OpponentIntel parent;

	public Whereabouts(Setup setup, OpponentIntel parent) {
		super(setup);
		this.parent = parent;
	}

	public void reset() {
		lastKnownLocation = null;
		lastKnownVelocity = null;
		
		// areaBoundary and lastPinpointed are kept. Only the area, scorched set and known location
		// and velocity are cleared.
		area = new HashSet<NavPoint>(setup.getNavigation().getAllReachable());
		epicenter = computeEpicenter();
		
		scorchedArea.clear();
	}

	public void pinpoint(Location location) {
		// New collections replace the old ones, so sets already returned by the getters or passed
		// to a prediction keep their previous contents.
		area = new HashSet<NavPoint>();
		scorchedArea = new HashSet<NavPoint>();
		areaBoundary = new HashMap<NavPoint, Double>();
		
		lastKnownLocation = location;
		if (setup.getPlayers().canSeeEnemies()) {
			// Velocity comes from the nearest visible enemy. It is null when no enemy is visible.
			lastKnownVelocity = setup.getPlayers().getNearestVisibleEnemy().getVelocity();
		} else {
			lastKnownVelocity = null;
		}
		lastPinpointed = setup.getInfo().getTime();
		
		// build an initial area around the given location
		Collection<NavPoint> initialArea = setup.getNavigation().getNearNavPointsTo(location, INITIAL_AREA_RADIUS);
		if(initialArea.isEmpty()) {
			// With no nav points near the location, the area stays empty and the epicenter is the
			// seen location. The next hidden update then resets the area to all reachable nav
			// points.
			epicenter = location;
			return;
		}
	
		double now = setup.getInfo().getTime();
		for (NavPoint navPoint : initialArea) {
			double travelTime = location.getDistance(navPoint.getLocation()) / 439.5; // assumes running speed
			// Each nearby point becomes a boundary node timed for when the enemy could reach it.
			// For example, 250 UTU away gives about 0.57 s from now.
			areaBoundary.put(navPoint, now + travelTime);
			area.add(navPoint);
		}
		
		// estimate the enemy's current location
		epicenter = computeEpicenter();
		

	}

	public void logic() {
		// if the opponent is currently visible, pinpoint it
		if(parent.getPlayer() != null && parent.getPlayer().isVisible()) {
			// While visible, the area is rebuilt around the opponent on every tick.
			pinpoint(parent.getPlayer().getLocation());
		} else {
			updateAreaOfHiddenEnemy(setup.getInfo().getTime());
		}
	}

	/**
	 * Returns a prediction of the opponent's whereabouts under the given plan
	 * @param plan the plan
	 * @return the prediction
	 */
	public WhereaboutsPrediction createPrediction(Plan plan) {
		return new WhereaboutsPrediction(setup, plan, lastKnownLocation, lastPinpointed, area, areaBoundary, scorchedArea);
	}

	
	/**
	 * Returns true if the navpoint is in detection range
	 * @param navPoint the NavPoint
	 * @return whether the navPoint is in detection range
	 */
	@Override
	protected boolean isVisible(NavPoint navPoint) {
		// A nav point counts as seen if it is in view, or if it lies within
		// PLAYER_DETECTION_RADIUS of the bot even when out of view.
		return navPoint.isVisible() || setup.getInfo().getLocation().getDistance(navPoint.getLocation()) < PLAYER_DETECTION_RADIUS;
	}
	
}
