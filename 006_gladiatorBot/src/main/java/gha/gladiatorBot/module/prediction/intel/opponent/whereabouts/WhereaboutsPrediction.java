/*
 * Holds a predicted copy of an opponent's whereabouts. The area and its boundary are copied into
 * new collections and the epicenter is recomputed. Visibility checks always report false, since a
 * prediction has no view of the world.
 */
package gha.gladiatorBot.module.prediction.intel.opponent.whereabouts;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.opponent.whereabouts.AbstractWhereabouts;
import gha.gladiatorBot.module.plan.Plan;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WhereaboutsPrediction extends AbstractWhereabouts {

	public WhereaboutsPrediction(
			Setup setup,
			Plan plan, 
			Location lastKnownLocation,
			Double lastPinpointed, 
			Set<NavPoint> area,
			Map<NavPoint,Double> areaBoundary, 
			Set<NavPoint> scorchedArea) {
		super(setup);
		this.area=new HashSet<>(area);
		this.areaBoundary=new HashMap<>(areaBoundary);
		// Runs after area and areaBoundary are assigned, so any use of them inside
		// computeEpicenter sees the copies.
		this.epicenter = computeEpicenter();
		this.lastKnownLocation = lastKnownLocation;
		this.lastPinpointed = lastPinpointed;
		// Unlike area and areaBoundary, scorchedArea keeps the caller's set instead of a copy.
		this.scorchedArea = scorchedArea;
	}

	/**
	 * Prediction cannot say if a navigation point is really visible.
	 * @param navPoint
	 * @return always false
	 */
	@Override
	protected boolean isVisible(NavPoint navPoint){
		return false;
	}
	
}
