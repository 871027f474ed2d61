/*
 * Subclasses implement execute by calling the helpers here. The helpers turn short nav point ids
 * into edits through the shared NavigationGraphBuilder and put traverse hints into a map owned by
 * the caller. Edges are created through the builder, but hints are keyed by the link object that
 * getLink reads from a nav point's outgoing edges, so a link must exist before it can get a hint.
 * The x-prefixed helpers apply the same edit in both directions. The two composite helpers pair a
 * LeadInHint with a TrickJumpHint that shares it.
 */
package gha.gladiatorBot.module.navigation;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Stop;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.runner.JumpType;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;
import gha.gladiatorBot.module.runner.traverseHint.SimpleJumpHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.LeadInHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TimedAction;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TrickJumpHint;

import java.util.Arrays;
import java.util.Map;

/**
 * Edits of the navigation graph of one map: links the map lacks or should not have, new nav
 * points, link widths, and the traverse hints that tell the runner how to cross a link. Nav point
 * ids are given without the map prefix.
 */
public abstract class AbstractNavigationRevamper {

	/**
	 * Keyed by full ids that include the map prefix; getNav adds the prefix before each lookup.
	 */
	protected Map<WorldObjectId, NavPoint> navPoints;
	protected NavigationGraphBuilder navBuilder;
	protected Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap;

	public AbstractNavigationRevamper(
		Map<WorldObjectId, NavPoint> navPoints,
		NavigationGraphBuilder navBuilder,
		Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap)
	{
		this.navPoints = navPoints;
		this.navBuilder = navBuilder;
		this.traverseHintMap = traverseHintMap;
	}

	/**
	 * Makes all the edits of the map.
	 */
	public abstract void execute();

	protected NavPoint getNav(String id) {
		// The key is the map name, a dot, then the short id, so map M and id "A" give "M.A". The
		// result is null when no such nav point is in the map.
		return navPoints.get(WorldObjectId.get(navBuilder.getMapName() + "." + id));
	}

	protected NavPointNeighbourLink getLink(String fromId, String toId) {
		// Both nav points must exist, since both results are dereferenced, and the edge must
		// already be among the source's outgoing edges.
		return getNav(fromId).getOutgoingEdges().get(getNav(toId).getId());
	}

	protected void newNav(String id, Location location) {
		navBuilder.newNavPoint(id).setLocation(location.x, location.y, location.z).createNavPoint();
	}

	protected void link(String fromId, String toId) {
		navBuilder.createSimpleEdge(fromId, toId);
	}

	protected void unlink(String fromId, String toId) {
		navBuilder.removeEdge(fromId, toId);
	}

	protected void xlink(String id1, String id2) {
		navBuilder.createSimpleEdgesBetween(id1, id2);
	}

	protected void xunlink(String id1, String id2) {
		unlink(id1, id2);
		unlink(id2, id1);
	}

	protected void setJumpHint(String fromId, String toId, JumpType jumpType) {
		// Each call makes a new SimpleJumpHint and replaces any hint already stored for that link.
		traverseHintMap.put(getLink(fromId, toId), new SimpleJumpHint(jumpType));
	}

	protected void setXJumpHint(String id1, String id2, JumpType jumpType) {
		setJumpHint(id1, id2, jumpType);
		setJumpHint(id2, id1, jumpType);
	}

	/**
	 * Sets the collision radius of the link, i.e. how wide the passage is.
	 */
	protected void setLinkWidth(String fromId, String toId, int width) {
		navBuilder.modifyNavPoint(fromId).modifyEdgeTo(toId).setCollisionRadius(width).modifyEdge();
	}

	protected void setXLinkWidth(String id1, String id2, int width) {
		// Each direction is a separate edge, so each gets its own width.
		setLinkWidth(id1, id2, width);
		setLinkWidth(id2, id1, width);
	}

	/**
	 * Creates a trick jump from one nav point to another. The bot runs the lead-in corridor from
	 * the first nav point towards the corridor end; the new nav point of the given name lies in the
	 * middle of the corridor. From there the actions are sent, timed from the moment the bot
	 * reaches the corridor end.
	 */
	protected void createTrickJump(String name, String fromId, String toId, Location corridorEnd, TimedAction... actions) {
		LeadInHint leadIn = new LeadInHint(getNav(fromId), corridorEnd);
		newNav(name, leadIn.computeToNavPointLocation());
		// Both edges are created before the hints are stored, because getLink only finds existing
		// edges. Any direct edge from fromId to toId is left untouched.
		link(fromId, name);
		link(name, toId);
		traverseHintMap.put(getLink(fromId, name), leadIn);
		// The jump hint holds the same lead-in object, so its actions are timed against the
		// corridor the bot has just run.
		traverseHintMap.put(getLink(name, toId), new TrickJumpHint(leadIn, Arrays.asList(actions)));
	}

	/**
	 * Replaces the ride up from the bottom exit of a lift: the bot runs from the lead-in nav point
	 * onto the lift center, stands there for the ride's seconds and then walks off to the top exit.
	 */
	protected void transformLiftRideUp(String bottomExitId, String leadInId, String liftCenterId, String topExitId, double rideSeconds) {
		// Dropping the direct edge from the bottom exit onto the center means that, among the
		// edges changed here, the way onto the center is through the lead-in nav point and its
		// hints.
		unlink(bottomExitId, liftCenterId);
		link(leadInId, liftCenterId);
		link(liftCenterId, topExitId);
		LeadInHint leadIn = new LeadInHint(getNav(leadInId), getNav(liftCenterId).getLocation());
		traverseHintMap.put(getLink(leadInId, liftCenterId), leadIn);
		// The Stop at time 0 halts the bot once it is on the center. After rideSeconds the move to
		// the top exit is sent, so a rideSeconds of 2.5 keeps it standing on the lift for 2.5 s.
		traverseHintMap.put(getLink(liftCenterId, topExitId), new TrickJumpHint(leadIn, Arrays.asList(
				new TimedAction(0, new Stop()),
				TimedAction.makeMove(rideSeconds, getNav(topExitId)))));
	}
}
