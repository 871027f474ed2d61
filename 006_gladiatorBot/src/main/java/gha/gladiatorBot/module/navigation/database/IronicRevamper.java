/*
 * Applies a fixed, hand-ordered list of edits to one map's navigation graph through helpers
 * inherited from AbstractNavigationRevamper, naming nav points by their string ids. The
 * constructor only forwards the nav point map, graph builder and traverse hint map to the
 * superclass. Then execute removes links, sets link widths such as 0 or 40, attaches jump hints,
 * adds new nav points and builds trick jumps from timed action sequences. Each point added with
 * newNav is created before any later call names it, and a new pair's width comes after the call
 * that links it.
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
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TimedAction;

import java.util.Map;

public class IronicRevamper extends AbstractNavigationRevamper {

	public IronicRevamper(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder, Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap) {
		super(navPoints, navBuilder, traverseHintMap);
	}

	/**
	 * The calls run strictly in order, so each one that names a point or pair sees the graph as
	 * left by every call above it.
	 */
	@Override
	public void execute() {
		unlink("PathNode17", "PathNode66");
		xunlink("PathNode46", "InventorySpot114");
		setXLinkWidth("InventorySpot114", "PathNode12", 0);
		setXLinkWidth("InventorySpot114", "PathNode48", 0);
		setLinkWidth("PathNode48", "InventorySpot125", 0);
		setXLinkWidth("PathNode11", "PathNode48", 0);
		unlink("InventorySpot114", "PathNode49");
		unlink("PathNode12", "PathNode10");
		setJumpHint("InventorySpot114", "PathNode47", JumpType.DODGE);
		setJumpHint("InventorySpot114", "PathNode10", JumpType.DODGE);
		setXLinkWidth("LiftExit1", "InventorySpot127", 0);
		unlink("LiftExit1", "LiftCenter1");
		unlink("LiftExit2", "LiftCenter0");
		// LiftDrop is created before the two calls that join it to InventorySpot127 and
		// PathNode28; its width of 40 is set only after xlink has created that pair.
		newNav("LiftDrop", new Location(1316, 633, -462));
		link("InventorySpot127", "LiftDrop");
		xlink("LiftDrop", "PathNode28");
		setXLinkWidth("LiftDrop", "PathNode28", 40);
		unlink("PlayerStart10", "PathNode32");
		setXLinkWidth("InventorySpot117", "PathNode32", 0);
		
		//add minigun platform jump
		newNav("Ledge1", new Location(227, 1505, -78));
		xlink("Ledge1", "PathNode32");
		xlink("Ledge1", "PathNode33");
		xlink("Ledge1", "InventorySpot117");
		newNav("Ledge2", new Location(228, 665, -78));
		xlink("Ledge1", "Ledge2");
		link("Ledge2", "InventorySpot130");
		newNav("Ledge3", new Location(-226, 667, -78));
		xlink("Ledge2", "Ledge3");
		link("Ledge3", "PathNode36");
		// Both actions are scheduled at time 0, with the double jump listed before the move toward
		// PathNode34; getNav is evaluated as an argument before createTrickJump runs.
		createTrickJump(
				"MinigunPlatformJumpUp", 
				"PlayerStart9", 
				"PathNode34",
				new Location(-791, 1255, -206),
				TimedAction.makeDoubleJump(0),
				TimedAction.makeMove(0, getNav("PathNode34")));
		newNav("MinigunLedgeLeadIn", new Location(-863, 716, -206));
		xlink("MinigunLedgeLeadIn", "PathNode36");
		xlink("MinigunLedgeLeadIn", "PathNode39");
		xlink("MinigunLedgeLeadIn", "PlayerStart9");
		// Here the move to Ledge3 is listed before the double jump, the reverse of the platform
		// jump above; getNav("Ledge3") reads the point made by newNav earlier in this method.
		createTrickJump("MinigunLedgeJumpUp",
				"MinigunLedgeLeadIn", 
				"Ledge3", 
				new Location(-624, 721, -206),
				TimedAction.makeMove(0, getNav("Ledge3")),
				TimedAction.makeDoubleJump(0));

		//add lightning gun platform jump
		unlink("PathNode38", "PathNode35");
		createTrickJump("LightningGunPlatformJumpUp1",
				"PathNode9",
				"PathNode48",
				new Location(-431, -22, -206),
				TimedAction.makeMove(0, this.getNav("PathNode48")),
				TimedAction.makeDoubleJump(0));
		createTrickJump(
				"LightningGunPlatformJumpUp2",
				"PathNode10", 
				"PathNode46", 
				new Location(222, -279, -206),
				TimedAction.makeMove(0, this.getNav("PathNode46")),
				TimedAction.makeDoubleJump(0));

		
		xunlink("PathNode10", "PathNode69");
		// Jump hints are set per ordered pair, so each direction between InventorySpot128 and
		// PathNode61 needs its own line.
		setJumpHint("InventorySpot128", "PathNode61", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode61", "InventorySpot128", JumpType.DODGE_AIRJUMP);
		xunlink("PathNode64", "PathNode62");
		unlink("PathNode64", "PathNode50");
		unlink("PathNode64", "PathNode67");
		setJumpHint("PathNode50", "PathNode64", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode67", "PathNode64", JumpType.DODGE_AIRJUMP);
		unlink("PathNode62", "PathNode55");
		
		newNav("PipeJumpLeadIn", new Location(358, -14, -462));
		xlink("PipeJumpLeadIn", "PathNode5");
		xlink("PipeJumpLeadIn", "PathNode3");
		xlink("PipeJumpLeadIn", "PathNode4");
		// The schedule runs at times 0, 0, 1, 1.3 and 2 in non-decreasing order: a move toward a
		// raw Location rather than a nav point, a double jump, a move toward PathNode69, a second
		// double jump, and an end action at 2.
		createTrickJump("PipeJump",
				"PipeJumpLeadIn", 
				"PathNode9", 
				new Location(124, 125, -462),
				TimedAction.makeMove(0, new Location(-292, 320, -282)),
				TimedAction.makeDoubleJump(0),
				TimedAction.makeMove(1, this.getNav("PathNode69")),
				TimedAction.makeDoubleJump(1.3),
				TimedAction.makeEnd(2));
		setLinkWidth("PathNode20", "PathNode22", 0);
		

		// Each of these three pairs is linked first and then given a DOUBLE_JUMP hint, so every
		// hint follows the link it belongs to.
		link("PathNode52", "InventorySpot111");
		setJumpHint("PathNode52", "InventorySpot111", JumpType.DOUBLE_JUMP);
		link("PathNode26", "PathNode24");
		setJumpHint("PathNode26", "PathNode24", JumpType.DOUBLE_JUMP);
		link("PathNode25", "PathNode23");
		setJumpHint("PathNode25", "PathNode23", JumpType.DOUBLE_JUMP);
	}
	
}
