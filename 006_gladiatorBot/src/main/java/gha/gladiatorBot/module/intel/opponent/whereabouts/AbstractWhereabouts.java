package gha.gladiatorBot.module.intel.opponent.whereabouts;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.Setup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The whereabouts of the opponent, along with the area which he might be in. This implementation does some common tasks.
 * 
 * 
 */
public abstract class AbstractWhereabouts implements IWhereabouts {
	/**
	 * area is never set here, so a subclass must assign it before getAreaSize, canBeAt,
	 * isSurelyInHearingRange or the hidden-enemy update is called.
	 */
	protected Setup setup;
	/**
	 * The last location of the opponent
	 */
	protected Location lastKnownLocation;
	
	/**
	 * The last known velocity of the opponent
	 */
	protected Velocity lastKnownVelocity;
	
	/**
	 * The time when the enemy was last seen by our bot
	 */
	protected Double lastPinpointed;
	
	/**
	 * The set of all location the enemy currently could be
	 */
	protected Set<NavPoint> area;
	
	/**
	 * The boundary of the changing area in which the enemy currently is. The values in the map are arrival times. 
	 */
	protected HashMap<NavPoint, Double> areaBoundary;
	
	/**
	 * The estimated position of the opponent's center
	 */
	protected Location epicenter;

	
	/**
	 * The nav points that have been seen without the enemy being there
	 */
	protected Set<NavPoint> scorchedArea;

	public AbstractWhereabouts(Setup setup) {
		super();
		this.setup = setup;
		
		scorchedArea = new HashSet<NavPoint>();
		areaBoundary = new HashMap<NavPoint, Double>();
		lastPinpointed = 0.0;
	}
	
	@Override
	public Location getLastKnownLocation() {
		return lastKnownLocation;
	}
	
	@Override
	public Double getLastPinpointed() {
		return lastPinpointed;
	}
	
	@Override
	public Velocity getLastKnownVelocity() {
		return lastKnownVelocity;
	}
	
	@Override
	public Location getEpiCenter() {
		return epicenter;
	}
	
	@Override
	public Set<NavPoint> getArea() {
		return area;
	}
	
	@Override
	public int getAreaSize() {
		return area.size();
	}
	
	@Override
	public boolean canBeAt(NavPoint navPoint) {
		return area.contains(navPoint);
	}
	
	@Override
	public boolean isSurelyInHearingRange() {
		// An empty area returns true. One nav point farther than 2000 from the bot is enough to
		// return false.
		for (NavPoint navPoint : area) {
			if(setup.getInfo().getDistance(navPoint) > 2000)
				return false;
		}
		return true;
	}
	
	@Override
	public Set<NavPoint> getScorchedArea() {
		return scorchedArea;
	}
	
	/**
	 * Returns the estimated position of the enemy's center, based on his possible whereabouts
	 * @return the mean location of the area, or null if the area is empty
	 */
	protected Location computeEpicenter() {
		if (area.isEmpty()) {
			return null;
		}
		double x = 0;
		double y = 0;
		double z = 0;
		for (NavPoint navPoint : area) {
			Location location = navPoint.getLocation();
			x += location.x;
			y += location.y;
			z += location.z;
		}
		// Plain mean of the nav point locations. For example, (0,0,0) and (100,200,0) give
		// (50,100,0).
		return new Location(x / area.size(), y / area.size(), z / area.size());
	}
	
	/**
	 * Updates the area of the possible whereabouts of a hidden enemy
	 * @param currentTime the current time
	 */
	protected void updateAreaOfHiddenEnemy(double currentTime) {
		
		// remove visible navPoints
		Iterator<NavPoint> iterator = area.iterator();
		// Seen nav points are removed and scorched before spreading, so the spread below skips
		// them within the same tick.
		while(iterator.hasNext()) {
			NavPoint navPoint = iterator.next();
			if(isVisible(navPoint)) {
				// remove it from the area of the hidden enemy (we know he isn't here)
				iterator.remove();
				scorchedArea.add(navPoint);
				
				// remove it from the area's boundary
				if(areaBoundary.containsKey(navPoint)) {
					areaBoundary.remove(navPoint);
				}
			}
		}

		// spread the area to reach other navPoints
		
		HashMap<NavPoint, Double> areaBoundaryExtension = new HashMap<NavPoint, Double>();
		
		// The area grows while the boundary is iterated. New boundary nodes go to a separate map
		// and are merged after the loop, because adding to areaBoundary here would break the
		// iterator.
		Iterator<Map.Entry<NavPoint, Double>> boundaryIterator = areaBoundary.entrySet().iterator();
		
		while(boundaryIterator.hasNext()) {
			Map.Entry<NavPoint, Double> boundaryNode = boundaryIterator.next();
			boolean isFullyExpanded = true;

			// in order to keep the area strictly expanding, add the original boundary nodes
			if(!area.contains(boundaryNode.getKey())) {
				// A boundary node with a future arrival time stays pending. Because passedTime is
				// then negative, none of its neighbours can be added yet either.
				if(boundaryNode.getValue() < currentTime) {
					// if enough time is passed that the enemy certainly could reach it, add it
					area.add(boundaryNode.getKey());
				} else {
					// if the enemy surely hasn't reached it yet, do not give up on the current area yet
					isFullyExpanded = false;
				}
			}
			
			// create new boundary nodes
			for (NavPointNeighbourLink outgoingEdge : boundaryNode.getKey().getOutgoingEdges().values()) {
				NavPoint to = outgoingEdge.getToNavPoint();
				if(area.contains(to) || scorchedArea.contains(to)) {
					continue;
				}
				
				// compute the distance that the enemy could have moved in the given time
				double distance = boundaryNode.getKey().getLocation().getDistance(to.getLocation());
				double travelTime = distance / 439.5; // assumes the enemy moves at running speed
				// Neighbours are measured from the time stamped on this boundary node. For
				// example, a link of 879 UTU takes 2 s, so it is added once more than 2 s have
				// passed.
				double passedTime = currentTime - boundaryNode.getValue();
				
				
				// if the enemy can get to the current navPoint, add it to the area boundaries
				if(travelTime < passedTime) {
					area.add(to);
					// New boundary nodes are stamped with the current time, so further spreading
					// from them is measured from this tick.
					areaBoundaryExtension.put(to, currentTime);
				} else {
					// the area has not expanded fully yet
					isFullyExpanded = false;
				}
			}
			
			// If the boundary has expanded fully, remove the outer boundary path from the boundary set. 
			// This makes the change in the enemy's possible area strictly growing, because previous boundary nodes are 
			// always reachable from at least one new boundaryExtension node, and thus keep expanding. 
			if(isFullyExpanded) {
				boundaryIterator.remove();
			}
		}
		
		areaBoundary.putAll(areaBoundaryExtension);
		
		// if the entire level is explored, reset the area
		if(area.isEmpty()) {
			// Once every candidate has been ruled out, the whole reachable map becomes possible
			// again. The boundary is cleared, so the area stops spreading until the next pinpoint.
			area = new HashSet<NavPoint>(setup.getNavigation().getAllReachable());
			scorchedArea.clear();
			areaBoundary.clear();
		}
		
		
		// estimate the enemy's current location
		epicenter = computeEpicenter();
	}
	
	protected abstract boolean isVisible(NavPoint navPoint);

}
