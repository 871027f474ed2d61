/*
 * Chases a lost enemy. It first goes to the navpoint nearest the enemy's last known location, then
 * to the navpoint of the enemy's estimated area farthest from the bot. It reports huntingFailed
 * once both stops are reached or there is no target. When the nearest navpoint has no path, the
 * reachable navpoint closest to the last location is used instead.
 */
package dalrebex.Modules.Brain.Objectives;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.List;

import dalrebex.C;

public class Hunter extends Objective {
	boolean reachedLastLocation;
	/**
	 * Where the enemy was last seen, as given by the brain when the enemy is lost.
	 */
	Location lastLocation;
	NavPoint nextNavpoint;
	/**
	 * Polled by the brain, which switches to farming when it turns true.
	 */
	public boolean huntingFailed;
	
	public Hunter(Location lastLocation) {
		this.lastLocation = lastLocation;
		reachedLastLocation = false;
		huntingFailed = false;
	}

	@Override
	public void activate() {
		nextNavpoint = bundle.navpoints.getNearestNavPoint(lastLocation);
		// An infinite path distance marks a navpoint the bot has no path to.
		if(Double.POSITIVE_INFINITY == bundle.navigation.pathTimeCalc.calcDistance(bundle.info.getLocation(),nextNavpoint)) {
			/* nearest navpoint is unreachable, take the reachable one closest to the last known location */
			final Location me = bundle.info.getLocation();
			// Plans a path from the bot to every navpoint, keeps those with a path, and takes the
			// one nearest the last location, with distances cut to whole units.
			PointPath nearest = 
			C.from(bundle.navpoints.getNavPoints().values())
			.select(new C.Selector<NavPoint, PointPath>() {
				@Override
				public PointPath select(NavPoint element) {
					return new PointPath(me, element);
				}
			})
			.where(new C.Filter<PointPath>() {
				@Override
				public boolean filter(PointPath element) {
					return element.isReachible();
				}
			})
			.min(new C.Evaluator<PointPath>() {
				@Override
				public int evaluate(PointPath element) {
					return (int)lastLocation.getDistance(element.navPoint.getLocation());
				}
			});
			
			nextNavpoint = nearest.navPoint;
		}
		
		bundle.navigation.navigate(nextNavpoint);
	}

	@Override
	public void onLogic() {
		if(nextNavpoint == null) {
			huntingFailed = true;
			return;
		}
		if(!bundle.navigation.isExecuting()) {
			// The bot is still more than 100 units short after navigation stopped, so the same
			// navpoint is requested again.
			if(bundle.info.getLocation().getDistance(nextNavpoint.getLocation()) > 100) {
				bundle.navigation.navigate(nextNavpoint);
			}
			// Otherwise the first stop moves on to the point of the enemy's area farthest from the
			// bot. The second stop ends the hunt as failed.
			else if(!reachedLastLocation) {
				reachedLastLocation = true;
				final Location me = bundle.info.getLocation();
				nextNavpoint = C.from(bundle.enemy.position.getArea()).max(new C.Evaluator<NavPoint>() {
					@Override
					public int evaluate(NavPoint element) {
						return (int)me.getDistance(element.getLocation());
					}
				});
				bundle.navigation.navigate(nextNavpoint);
			} else {
				huntingFailed = true;
			}
		}
	}
	
	class PointPath {
		List<NavPoint> path;
		NavPoint navPoint;
		PointPath(Location from, NavPoint navPoint) {
			this.navPoint = navPoint;
			// Null when the planner finds no route, which isReachible reports.
			path = bundle.navigation.pathPlanner.computePath(from, navPoint);
		}
		public boolean isReachible() {
			return path != null;
		}
	}

}
