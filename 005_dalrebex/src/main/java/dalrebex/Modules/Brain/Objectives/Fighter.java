/*
 * Positions the bot against a seen enemy at a distance suited to both arsenals.
 * InventoryComparator gives the ideal range from both weapon sets and the current range band.
 * recalcBestNavpoint scores every navpoint the enemy can see by how close it is to that range and
 * how far the bot must run. It navigates to the best one whose path stays at least 300 units from
 * the enemy, and dodges at random when there is none. onLogic recomputes the range when a weapon
 * count or the range band changes, re-picks the position when the enemy has moved over 200 units
 * or navigation is idle, and otherwise may detour to a nearby item about to respawn.
 */
package dalrebex.Modules.Brain.Objectives;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import dalrebex.C;
import dalrebex.Modules.Items.ItemNavpoint;
import dalrebex.Modules.Shooting.InventoryComparator;
import dalrebex.Modules.Shooting.Range;

/**
 * Objective that picks the positions to fight the enemy from.
 * 
 */
public class Fighter extends Objective {
	public Player player;
	/**
	 * Weapon sets read in activate; their sizes are compared with myLastSize and eLastSize to
	 * detect a change of arsenal.
	 */
	Set<ItemType> myWeapons;
	Set<ItemType> enemyWeapons;
	/**
	 * Enemy location at the last recalculation made while weapons and range band were unchanged.
	 */
	Location lastEnemyPosition;
	Range idealRange;
	Range myLastRange;
	int myLastSize;
	int eLastSize;
	private Collection<NavPoint> allNavpoints;
	NavPoint currentlyNavigating;
	/**
	 * Item spots chosen once in activate: armour, damage amplifier and big health within 1000
	 * units whose respawn is under 10 seconds away.
	 */
	Set<ItemNavpoint> interestingPoints;

	public Fighter(Player player) {
		this.player = player;
		myLastSize = -1;
		eLastSize = -1;
		lastEnemyPosition = new Location(-6666, -6666, -6666);
	}

	@Override
	public void activate() {
		myWeapons = bundle.weaponry.getWeapons().keySet();
		enemyWeapons = bundle.enemy.arsenal.getWeapons();
		allNavpoints = Collections.unmodifiableCollection(bundle.navpoints.getNavPoints().values());
		updateRanges();
		recalcBestNavpoint(idealRange);
		final Location me = bundle.info.getLocation();
		interestingPoints = C.from(bundle.itemControl.itemSpots.values()).where(new C.Filter<ItemNavpoint>() {
			public boolean filter(ItemNavpoint element) {
				if (element.navPoint.getLocation().getDistance(me) < 1000) {
					if (element.getExpectedRespawnTime() - bundle.now() < 10) {
						ItemType type = element.navPoint.getItemClass();
						if (type.getCategory() == ItemType.Category.ARMOR || type == UT2004ItemType.U_DAMAGE_PACK
								|| type == UT2004ItemType.HEALTH_PACK) {
							return true;
						}
					}
				}
				return false;
			};
		}).get();
		
	}

	@Override
	public void deactivate() {
		// nil
	}

	@Override
	public void onLogic() {
		Location me = bundle.info.getLocation();
		Range currentRange = Range.getRange(player.getLocation().getDistance(me));
		if (myLastSize == myWeapons.size() && eLastSize == enemyWeapons.size()
				&& currentRange == myLastRange) {
			if (lastEnemyPosition.getDistance(player.getLocation()) > 200 || !bundle.navigation.isExecuting()) {
				recalcBestNavpoint(idealRange);
				lastEnemyPosition = player.getLocation();
			} else {
				// when nothing changes, go for a nearby item that is about to respawn
				for (ItemNavpoint point : interestingPoints) {
					// Only a spot within 300 units whose item respawns in under 2 seconds
					// qualifies; the first such spot ends this tick's logic.
					if (point.navPoint.getLocation().getDistance(me) < 300) {
						if (point.getExpectedRespawnTime() - bundle.now() < 2) {
							currentlyNavigating = point.navPoint;
							bundle.navigation.navigate(currentlyNavigating);
							return;
						}
					}
				}

			}
		} else {
			// A weapon count or the range band changed, so the ideal range is worked out again
			// before a spot is chosen.
			updateRanges();
			recalcBestNavpoint(idealRange);
		}
	}

	public void updateRanges() {
		myLastSize = myWeapons.size();
		eLastSize = enemyWeapons.size();
		// Range band of the current distance to the enemy; onLogic compares it with the band each
		// tick.
		myLastRange = Range.getRange(player.getLocation().getDistance(bundle.info.getLocation()));
		idealRange = InventoryComparator.getIdealRange(myWeapons, enemyWeapons, myLastRange, bundle.weaponry);
	}

	class NavPointPosition implements Comparable<NavPointPosition> {

		NavPoint navPoint;
		List<NavPoint> path;
		double distanceToRun;
		double targetDistanceDeviation;
		double totalScore;

		public NavPointPosition(NavPoint navPoint, Location myLocation, Location eLocation, double bestDistance) {
			this.navPoint = navPoint;
			path = bundle.navigation.pathPlanner.computePath(myLocation, navPoint);
			if (path == null) {
				// Marks a navpoint with no path; isSafe rejects it.
				this.totalScore = Double.MIN_VALUE;
				return;
			}
			distanceToRun = bundle.navigation.pathTimeCalc.calcDistance(path);
			targetDistanceDeviation = Math.abs(eLocation.getDistance(navPoint.getLocation()) - bestDistance);
			// Example: with an ideal distance of 800, a navpoint 900 from the enemy and a 300-unit
			// run scores 1000 - 100 * 5 - 300 = 200.
			this.totalScore = 1000 - targetDistanceDeviation * 5 - distanceToRun;
		}

		public boolean isSafe(Location eLocation) {
			if (this.totalScore == Double.MIN_VALUE)
				return false;
			// A path that passes within 300 units of the enemy at any of its navpoints is
			// rejected.
			for (NavPoint p : path) {
				if (p.getLocation().getDistance(eLocation) < 300) {
					return false;
				}
			}
			return true;
		}

		@Override
		public int compareTo(NavPointPosition o) {
			if (o == null)
				return (int) totalScore;
			// Orders by score, so sortDesc puts the highest score first.
			return Double.compare(totalScore, o.totalScore);
		}

	}

	public void recalcBestNavpoint(Range range) {
		double distance = range.getDistance();

		final Location eLocation = player.getLocation();
		final Location myLocation = bundle.info.getLocation();
		List<NavPointPosition> navpoints = C.from(allNavpoints).where(new C.Filter<NavPoint>() {
			@Override
			public boolean filter(NavPoint element) {
				// Candidates are more than 70 units from the bot, more than 300 from the enemy,
				// and in the enemy's line of sight.
				return element.getLocation().getDistance(myLocation) > 70
						&& element.getLocation().getDistance(eLocation) > 300
						&& bundle.visibility.isVisible(eLocation, element.getLocation());
			}
		}).select(new C.Selector<NavPoint, NavPointPosition>() {
			@Override
			public NavPointPosition select(NavPoint element) {
				return new NavPointPosition(element, myLocation, eLocation, distance);
			}
		}).sortDesc();

		for (NavPointPosition way : navpoints) {
			if (way.isSafe(eLocation)) {
				// Navigation is reissued only when the chosen navpoint differs, so an unchanged
				// choice keeps the current run going.
				if (currentlyNavigating != way.navPoint) {
					currentlyNavigating = way.navPoint;
					bundle.navigation.navigate(currentlyNavigating);
				}
				return;
			}
		}
		
		
		// no safe position found, dodge randomly
		Random rand = new Random();			
		bundle.movement.dodgeAirJump(rand.nextDouble());

	}

}
