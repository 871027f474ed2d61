/*
 * Plans node paths from an arbitrary location. It picks a nearby start NavPoint, asks the bundle's
 * fwMap for the node path to the target, then drops the start node when the bot is already past
 * it.
 */
package dalrebex.Modules.Navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import dalrebex.Bundle;
import dalrebex.C;

public class PathPlanner {
	Bundle bundle;
	
	public PathPlanner(Bundle bundle) {
		this.bundle = bundle;
	}
	
	/**
	 * Among points within 800 units and under 500 in Z, the lowest score wins; the score is 2D
	 * distance plus absolute Z difference, times 3. For example, 2D 300 and Z 50 score 1050. When
	 * the query yields null, the nearest NavPoint is used instead.
	 */
	public NavPoint getMostReachableNavPointTo(final Location from) {
		 NavPoint point = C.from(bundle.navpoints.getNavPoints().values())
                 .where(new C.Filter<NavPoint>() {
			@Override
			public boolean filter(NavPoint element) {
				return element.getLocation().getDistance(from) < 800 && element.getLocation().getDistanceZ(from) < 500;
			}
		    })
		    .min(new C.Evaluator<NavPoint>() {
			@Override
			public int evaluate(NavPoint element) {			
				return 
				(int)(element.getLocation().getDistance2D(from) + Math.abs(element.getLocation().getDistanceZ(from))) * 3;
			}
		    });
		 
		return point == null ? bundle.navpoints.getNearestNavPoint(from) : point;
	}
	
	public List<NavPoint> computePath(Location from, NavPoint to) {		
		NavPoint first = getMostReachableNavPointTo(from);
		// When start and target are the same point, the result is a one-node path.
		if(first == to) {
			List<NavPoint> path = new ArrayList<NavPoint>(1);
			path.add(first);
			return path;
		}
		
		List<NavPoint> path = bundle.fwMap.getPath(first, to);
		if(path == null) return null;
		// Copied so that removing the head edits only this list.
		path = new LinkedList<NavPoint>(path);
		
		if(path.size() >= 2) {
			NavPoint second = path.get(1);
			double meToSec = from.getDistance(second.getLocation());
			double meToFirst = from.getDistance(first.getLocation());
			double firstToSec = first.getLocation().getDistance(second.getLocation());
			// For example, with the bot 300 from the second node while first-to-second is 400, the
			// first node is skipped. It is also skipped when the bot stands within 200 of it.
			if(meToSec < firstToSec || meToFirst < 200)
				path.remove(0);
		}
			
		return path;
	}
}
