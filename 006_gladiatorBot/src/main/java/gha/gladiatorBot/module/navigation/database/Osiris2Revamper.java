/*
 * Rewrites one map's navigation graph by calling, in fixed order, helpers inherited from
 * AbstractNavigationRevamper. The calls add or remove links, set DOUBLE_JUMP hints and create one
 * lead-in point, and transformLiftRideUp reshapes three lift rides. Each transformLiftRideUp call
 * names an exit and center pair that an earlier unlink in this method already separated, for
 * example LiftExit3 and LiftCenter3 for the first call.
 */
package gha.gladiatorBot.module.navigation.database;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.navigation.AbstractNavigationRevamper;
import gha.gladiatorBot.module.runner.JumpType;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;

import java.util.Map;

public class Osiris2Revamper extends AbstractNavigationRevamper {

	public Osiris2Revamper(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder, Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap) {
		super(navPoints, navBuilder, traverseHintMap);
	}

	@Override
	public void execute() {
		link("PathNode25", "InventorySpot61");
		link("PathNode26", "InventorySpot18");
		unlink("LiftExit3", "LiftCenter3");
		unlink("LiftExit4", "LiftCenter2");
		setJumpHint("PathNode67", "PathNode62", JumpType.DOUBLE_JUMP);
		setJumpHint("PathNode61", "PathNode60", JumpType.DOUBLE_JUMP);
		unlink("InventorySpot25", "InventorySpot58");
		// The lead-in point is created and xlinked to four neighbours before the lift transform
		// below passes it as its second argument.
		newNav("ShockRifleLiftLeadIn", new Location(-1250, -2011, -590));
		xlink("ShockRifleLiftLeadIn", "InventorySpot0");
		xlink("ShockRifleLiftLeadIn", "PathNode66");
		xlink("ShockRifleLiftLeadIn", "PathNode67");
		xlink("ShockRifleLiftLeadIn", "PathNode70");
		transformLiftRideUp("LiftExit2", "ShockRifleLiftLeadIn", "LiftCenter3", "LiftExit3", 0.8);
		unlink("LiftExit6", "LiftCenter1");
		link("LiftExit6", "LiftExit7");
		unlink("PathNode13", "PathNode5");
		xunlink("PathNode2", "InventorySpot21");
		unlink("InventorySpot22", "InventorySpot57");
		transformLiftRideUp("LiftExit5", "PathNode11", "LiftCenter2", "LiftExit4", 0.8);
		unlink("PathNode85", "PathNode86");
		unlink("LiftExit1", "LiftCenter0");
		unlink("PathNode100", "PlayerStart14");
		xunlink("InventorySpot43", "InventorySpot42");
		xunlink("PathNode121", "InventorySpot10");
		setXLinkWidth("PathNode121", "InventorySpot45", 0);
		// The hint is set separately for each direction of the PathNode122 and PathNode125 pair.
		setJumpHint("PathNode122", "PathNode125", JumpType.DOUBLE_JUMP);
		setJumpHint("PathNode125", "PathNode122", JumpType.DOUBLE_JUMP);
		transformLiftRideUp("LiftExit7", "PathNode132", "LiftCenter1", "LiftExit6", 1.2);
	}

}
