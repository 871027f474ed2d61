/*
 * Implements a kiting tactic. It picks a navigation point near the bot that lies as far as
 * possible, by map distance, from the navigation point nearest the closest visible enemy, and
 * moves there. The constructor and pursue both call refreshDestination, which is rate-limited by
 * game time. While isPursuing is set, a changed destination is handed straight to the owner's
 * owner through goToNavPointOrStop, and abandon only clears that flag. The static isViable and
 * getExpectedPath reuse findDestination without touching instance state.
 */
package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.task.ITask;

import java.util.List;

public class KiteTactic implements ITactic {
	protected static final double SEARCH_RANGE = 500;
	protected static final double MIN_DESTINATION_REFRESH_PERIOD = 0.5;
	
	Setup setup;
	EngageSubTask owner;
	NavPoint destination;
	boolean isPursuing;
	/**
	 * Game time of the last accepted refresh; -1 lets the first call through as long as game time
	 * exceeds -0.5.
	 */
	double lastDestinationRefresh;
	
	public KiteTactic(Setup setup, EngageSubTask owner) {
		super();
		this.setup = setup;
		this.owner = owner;
		
		isPursuing = false;
		destination = null;
		lastDestinationRefresh = -1;
		
		refreshDestination();
	}

	@Override
	public void pursue() {
		refreshDestination();
		owner.owner.goToNavPointOrStop(destination);
		isPursuing = true;
	}

	@Override
	public ITask.TaskViability check() {
		return setup.getNavigation().objectivePathingComponentCheck(destination);
	}

	@Override
	public void logic() { }

	@Override
	public void abandon() {
		isPursuing = false;
	}

	@Override
	public List<? extends ILocated> getExpectedPath(Location from) {
		// Computed into a local, so predicting the path from an arbitrary location leaves the
		// stored destination unchanged.
		NavPoint destination = findDestination(
				setup,
				setup.getNavigation().getNearestNavPointTo(from),
				setup.getNavigation().getNearestNavPointTo(setup.getPlayers().getNearestVisibleEnemy()));
		return setup.getNavigation().computePathTo(from, destination);
	}
	
	@Override
	public String toString() {
		refreshDestination();
		// Refreshes first so the label reflects the current destination, then shows the part of
		// its string id after the first dot.
		return "Kite( " + destination.getId().getStringId().split("\\.")[1] + " )";
	}
	
	public static boolean isViable(Setup setup, Location targetLocation, Location botLocation) {
		NavPoint destination = findDestination(
				setup,
				setup.getNavigation().getNextPathNavPointOrNearest(),
				setup.getNavigation().getNearestNavPointTo(targetLocation));
		
		return destination != null;
	}
	
	protected void refreshDestination() {
		// Skips unless more than MIN_DESTINATION_REFRESH_PERIOD has passed: with a last refresh at
		// 10.0, a call at 10.5 returns early and one at 10.6 recomputes.
		if (lastDestinationRefresh + MIN_DESTINATION_REFRESH_PERIOD >= setup.getInfo().getTime()) return;
		lastDestinationRefresh = setup.getInfo().getTime();
		
		NavPoint newDestination = findDestination(
				setup,
				setup.getNavigation().getNextPathNavPointOrNearest(),
				setup.getNavigation().getNearestNavPointTo(setup.getPlayers().getNearestVisibleEnemy()));
		assert(newDestination != null);
		
		// Compared by reference; the redirect is issued only while pursuing, so an idle tactic
		// just records the new point.
		if (destination != newDestination) {
			destination = newDestination;
			if (isPursuing) owner.owner.goToNavPointOrStop(destination);
		}
	}
	
	protected static NavPoint findDestination(Setup setup, NavPoint from, NavPoint targetNavPoint) {
		NavPoint farthestNavPoint = null;
		double farthestDistance = 0;
		
		// Keeps the candidate with the greatest map distance to targetNavPoint; the maximum starts
		// at 0 with a strict comparison, so a zero-distance candidate is never chosen, ties keep
		// the first seen, and null returns when nothing qualifies.
		for (NavPoint candidate : setup.getNavigation().getNearNavPointsTo(from, SEARCH_RANGE)) {
			if (candidate == from) continue;
			
			double distance = setup.getFwMap().getDistance(targetNavPoint, candidate);
			
			if (distance > farthestDistance) {
				farthestNavPoint = candidate;
				farthestDistance = distance;
			}
		}
		
		return farthestNavPoint;
	}
	
	protected class DistancedNavPoint {
		public NavPoint navPoint;
		public double distance;
		
		public DistancedNavPoint(NavPoint navPoint, double distance) {
			this.navPoint = navPoint;
			this.distance = distance;
		}

		@Override
		public boolean equals(Object that) {
			return that instanceof DistancedNavPoint && ((DistancedNavPoint)that).navPoint == this.navPoint;
		}

		@Override
		public int hashCode() {
			return navPoint.hashCode();
		}
	}
}
