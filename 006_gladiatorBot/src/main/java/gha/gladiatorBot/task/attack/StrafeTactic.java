/*
 * Implements a strafing tactic. It searches nearby navigation graph edges for a flat one whose
 * midpoint can serve as a center, then builds a path bouncing sideways across that center,
 * perpendicular to the direction of the closest visible enemy. refreshPattern rebuilds only when
 * the enemy's bearing drifts far enough, and while isPursuing is set it restarts path following,
 * or stops the bot when no pattern exists. logic toggles crouching each tick, and abandon stands
 * the bot up before clearing the flag. isViable and getExpectedPath reuse the static search
 * without touching instance state.
 */
package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.navigation.Direction;
import gha.gladiatorBot.task.ITask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

public class StrafeTactic implements ITactic {
	/**
	 * Largest bearing change, 30 degrees, tolerated before the pattern is rebuilt around a new
	 * center.
	 */
	protected static final double DIRECTION_TOLERANCY = Math.PI / 6;
	protected static final double AREA_SEARCH_RANGE = 500;
	private static final double STRAFE_LENGTH = 150;
	private static final double MAX_STRAFE_EDGE_ELEVATION = Math.toRadians(20);
	private static final int PATTERN_NODE_COUNT = 50;
	protected static final double MIN_CROUCH_DISTANCE = 1000;

	protected Setup setup;
	protected EngageSubTask owner;
	protected boolean isPursuing;
	protected Location patternCenter;
	/**
	 * Center first, then alternating side points; null until a center has been found once.
	 */
	protected List<ILocated> pattern;
	/**
	 * Azimuth from the last chosen center to the enemy, null before the first successful build.
	 */
	protected Double patternAzimuth;
	
	public StrafeTactic(Setup setup, EngageSubTask owner) {
		super();
		this.setup = setup;
		this.owner = owner;
		
		isPursuing = false;
		pattern = null;
		patternAzimuth = null;
		refreshPattern();
	}
	
	@Override
	public void pursue() {
		refreshPattern();
		startStrafingOrStop();
		isPursuing = true;
	}

	@Override
	public ITask.TaskViability check() {
		return setup.getNavigation().objectivePathingComponentCheck(null);
	}

	@Override
	public void logic() {
		GunDescriptor currentWeapon = setup.getGunStockpile().getCurrentGun();
		// Crouches only when the enemy is more than MIN_CROUCH_DISTANCE away and at least one fire
		// mode of the current gun is hit-scan; otherwise stands up.
		if (setup.getInfo().getLocation().getDistance(setup.getPlayers().getNearestVisibleEnemy().getLocation()) > MIN_CROUCH_DISTANCE
				&& (currentWeapon.getPrimaryMode().isHitScan() || currentWeapon.getSecondaryMode().isHitScan()))
			setup.getMovement().crouch();
		else
			setup.getMovement().standUp();
	}

	@Override
	public void abandon() {
		// Standing up here keeps a crouch set by logic from outlasting the tactic.
		setup.getMovement().standUp();
		isPursuing = false;
	}

	@Override
	public List<? extends ILocated> getExpectedPath(Location from) {
		Location targetLocation = setup.getPlayers().getNearestVisibleEnemy().getLocation();
		
		Location patternCenter = findPatternCenter(setup, targetLocation, from);
		if (patternCenter == null) return null;
		
		return createPattern(
				Direction.fromVector(
						targetLocation.sub(
								patternCenter)).getAzimuth(),
								patternCenter);
	}
	
	public static boolean isViable(Setup setup, Location targetLocation, Location botLocation) {
		return findPatternCenter(setup, targetLocation, botLocation) != null;
	}
	
	protected void startStrafingOrStop() {
		if (pattern != null) setup.getNavigation().followPath(pattern);
		else setup.getNavigation().stop();
	}
	
	protected void refreshPattern() {
		Location targetLocation = setup.getPlayers().getNearestVisibleEnemy().getLocation();
		Location botLocation = setup.getInfo().getLocation();
		Double currentTargetAzimuth = Direction.fromVector(targetLocation.sub(botLocation)).getAzimuth();
		
		// Rebuilds when nothing has been built yet or the enemy's bearing has turned more than
		// DIRECTION_TOLERANCY from the pattern azimuth; a pattern at 0 rad is kept while the
		// bearing stays within about 0.52 rad.
		if (
				patternAzimuth == null ||
				Math.abs(Direction.computeTurn(
						patternAzimuth,
						currentTargetAzimuth)) > DIRECTION_TOLERANCY
				) {
			Location patternCenter = findPatternCenter(setup, targetLocation, botLocation);
			// When no center qualifies, the previous pattern and azimuth are kept, so the next
			// call tries again.
			if (patternCenter != null) {
				patternAzimuth = Direction.fromVector(
						targetLocation.sub(patternCenter)).getAzimuth();
				pattern = createPattern(patternAzimuth, patternCenter);
			}
			
			// Also runs when no new center was found, re-following the old pattern or stopping if
			// there is none.
			if (isPursuing)	startStrafingOrStop();
		}
	}
	
	protected static Location findPatternCenter(Setup setup, Location targetLocation, Location botLocation) {
		///get all NavPoints near the bot
		NavPoint nearest = setup.getNavigation().getNearestNavPointTo(botLocation);
		// Added to map distance below, so a point's reach is measured from the bot through its
		// nearest navigation point.
		double nearestDistance = setup.getInfo().getDistance(nearest);
		Set<NavPoint> navPoints = setup.getNavigation().getNearNavPoints(AREA_SEARCH_RANGE);
		
		///get all edges among the NavPoints
		List<NavPointNeighbourLink> navPointLinks = new LinkedList<NavPointNeighbourLink>();
		for (NavPoint navPoint : navPoints) {
			//we won't be strafing near points too far away
			if (nearestDistance + setup.getFwMap().getDistance(nearest, navPoint) > AREA_SEARCH_RANGE) continue;
			//get outgoing edges leading to another near NavPoint
			for (NavPointNeighbourLink linkOut : navPoint.getOutgoingEdges().values()) {
				// Only edges ending in the near set are kept; the reach filter above applies to
				// the start point alone.
				if (navPoints.contains(linkOut.getToNavPoint())) navPointLinks.add(linkOut);
			}
		}
		
		///see if and where the edges seem to be good enough for creating a strafing pattern
		Location bestCenter = null;
		double bestCenterDistance = Double.POSITIVE_INFINITY;
		Point2d from2D;
		Point2d to2D;
		Point2d center2D;
		for (NavPointNeighbourLink link : navPointLinks) {
			//only edges flagged exactly 1 are used for strafing
			if (link.getFlags() != 1) continue;
			///construct the possible pattern
			//center the new pattern
			Location from = link.getFromNavPoint().getLocation();
			Location to = link.getToNavPoint().getLocation();
			//we don't want to strafe or even try to walk around the steep edges
			if (Math.abs(Direction.fromVector(to.sub(from)).getElevation()) > MAX_STRAFE_EDGE_ELEVATION) continue;
			from2D = new Point2d(from.x, from.y);
			to2D = new Point2d(to.x, to.y);
			center2D = new Point2d(from2D);
			// Same edge midpoint as center below, in 2D for the intersection test.
			center2D.interpolate(to2D, 0.5);
			Location center = from.interpolate(to, 0.5);
			//determine the pattern direction
			Direction targetDirection = Direction.fromVector(targetLocation.sub(center));
			// Azimuth plus a quarter turn gives a horizontal direction perpendicular to the line
			// toward the enemy, STRAFE_LENGTH long.
			Location strafeVector3d = (new Direction(targetDirection.getAzimuth() + Math.PI/2, 0)).makeVector(STRAFE_LENGTH);
			Vector2d strafeVector = new Vector2d(strafeVector3d.x, strafeVector3d.y);
			
			///ensure the pattern won't run into any obstacle
			Vector2d lengthVector = new Vector2d(to2D);
			lengthVector.sub(from2D);
			//compute the edge width vector
			Vector3d axis = new Vector3d(lengthVector.x, lengthVector.y, 0);
			Matrix3d matrix = new Matrix3d();
			matrix.rotZ(Math.PI / 2);
			matrix.transform(axis);
			Vector2d widthVector = new Vector2d(axis.x, axis.y);
			// The edge direction turned 90 degrees about the vertical axis and scaled to the
			// link's collision radius, so corner lies on one side boundary of the edge at its end.
			widthVector.scale(link.getCollisionR() / widthVector.length());
			Point2d corner = new Point2d(to2D); corner.add(widthVector);
			//check intersection with the segment
			if (lineIntersectsStrafeSegment(corner, widthVector, center2D, strafeVector)) continue;
			if (lineIntersectsStrafeSegment(corner, widthVector, center2D, strafeVector)) continue;
			
			///all good
			//is it better than any other candidate?
			double centerDistance = botLocation.getDistance(center);
			// Among passing edges the midpoint closest to the bot wins; null returns when none
			// pass.
			if (centerDistance < bestCenterDistance) {
				bestCenter = center;
				bestCenterDistance = centerDistance;
			} 
		}
		return bestCenter;
	}
	
	protected static List<ILocated> createPattern(double targetAzimuth, Location patternCenter) {
		Direction patternAxisDirection = new Direction(targetAzimuth + Math.PI / 2, 0);
		
		List<ILocated> retval = new ArrayList<ILocated>(PATTERN_NODE_COUNT + 1);
		retval.add(patternCenter);
		
		Location left = patternCenter.add(patternAxisDirection.makeVector(STRAFE_LENGTH));
		Location right = patternCenter.sub(patternAxisDirection.makeVector(STRAFE_LENGTH));
		
		Location odd = left;
		Location even = right;
		// The first side visited is chosen at random with even odds.
		if (Math.random() > 0.5) {
			odd = right;
			even = left;
		}
		
		// i advances by two per pass, so with PATTERN_NODE_COUNT 50 the loop runs for i = 0, 2,
		// ..., 50, appending 26 pairs, 52 side points after the center.
		for (int i = 0; i < PATTERN_NODE_COUNT + 1; ++i) {
			retval.add(odd);
			retval.add(even);
			
			++i;
		}
		
		return retval;
	}
	
	
	protected static boolean lineIntersectsStrafeSegment(Point2d pointOnLine, Vector2d lineVector, Point2d strafeCenter, Vector2d strafeVector) {
		// Solves pointOnLine + s*lineVector = strafeCenter + t*strafeVector for t; the denominator
		// is the 2D cross product, and below 0.1 in magnitude the lines count as parallel and not
		// crossing.
		double denominator = strafeVector.y * lineVector.x - strafeVector.x * lineVector.y;
		if (Math.abs(denominator) < 1e-1) return false;
		double intersectionFactor = (
				lineVector.x * (pointOnLine.y - strafeCenter.y) - lineVector.y * (pointOnLine.x - strafeCenter.x))
				/
				denominator;
		// True when the crossing lies less than one strafe vector from the center on either side;
		// strafeVector (150,0), lineVector (0,1), pointOnLine (75,0), center (0,0) give t = -75 /
		// -150 = 0.5, so true.
		return Math.abs(intersectionFactor) < 1;
	}
}
