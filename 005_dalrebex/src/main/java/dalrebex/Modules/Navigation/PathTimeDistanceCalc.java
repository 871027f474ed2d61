/*
 * Estimates path lengths and travel times by summing straight legs between nodes and dividing by a
 * fixed speed of 440 units per time unit. The location-to-NavPoint variants first plan a path
 * through the bundle's navigation path planner.
 */
package dalrebex.Modules.Navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.List;

import dalrebex.Bundle;

public class PathTimeDistanceCalc {
	Bundle bundle;
	private static final double AGENT_SPEED = 440;
	
	public PathTimeDistanceCalc(Bundle bundle) {
		this.bundle = bundle;
	}
	
	public double calcTime(double distance) {
		return distance / AGENT_SPEED;
	}
	
	public double calcDistance(List<? extends ILocated> path) {
		assert(path != null);
		double distance = 0;
		// Sums the legs between consecutive nodes, so a path of zero or one node gives 0.
		for(int i = 1; i < path.size(); i++) {
			distance += path.get(i-1).getLocation().getDistance(path.get(i).getLocation());
		}
		return distance;
	}

	public double calcDistance(Location from, NavPoint to) {
		assert(from != null && to != null);
		// Within 50 units the target counts as reached.
		if(from.getDistance(to.getLocation()) < 50) return 0;
		List<NavPoint> path = bundle.navigation.pathPlanner.computePath(from, to);
		if(path == null || path.isEmpty())
			return Double.POSITIVE_INFINITY;
		// Adds the leg from the start location to the first node. For example, 100 to the first
		// node plus legs of 300 and 200 give 600, a time of about 1.36.
		double distance = from.getDistance(path.get(0).getLocation());
		return distance + calcDistance(path);
	}
	
	public double calcTime(Location from, NavPoint to) {
		double distance = calcDistance(from, to);
		// An unreachable target keeps its infinite time.
		if(distance == Double.POSITIVE_INFINITY) return distance;
		return this.calcTime(distance);
	}
	
	public double calcTime(List<? extends ILocated> path) {
		return calcDistance(path) / AGENT_SPEED;
	}
}
