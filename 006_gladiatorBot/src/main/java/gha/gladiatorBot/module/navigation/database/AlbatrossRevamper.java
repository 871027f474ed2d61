/*
 * Rewrites one map's navigation graph in a single fixed pass. execute unlinks named navpoint
 * pairs, attaches JumpType hints to others, adds one navpoint and registers one timed trick jump.
 * Every edit goes through helpers inherited from AbstractNavigationRevamper, which work on the
 * navpoint map, graph builder and hint map given to the constructor. Navpoints are named by id
 * strings, and the calls run top to bottom, so each one sees the edits made above it.
 */
package gha.gladiatorBot.module.navigation.database;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Stop;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.navigation.AbstractNavigationRevamper;
import gha.gladiatorBot.module.runner.JumpType;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TimedAction;

import java.util.Map;

public class AlbatrossRevamper extends AbstractNavigationRevamper {

	/**
	 * Holds no state of its own and forwards all three arguments to the superclass, which provides
	 * the helpers used by execute.
	 */
	public AlbatrossRevamper(
		Map<WorldObjectId, NavPoint> navPoints,
		NavigationGraphBuilder navBuilder,
		Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap)
	{
		super(navPoints, navBuilder, traverseHintMap);
	}

	@Override
	public void execute() {
		unlink("PathNode88", "JumpSpot8");

		unlink("InventorySpot360", "LiftExit2");
		unlink("PathNode27", "JumpSpot12");
		unlink("PathNode35", "JumpSpot11");
		unlink("JumpSpot2", "JumpSpot7");
		unlink("LiftExit2", "LiftCenter1");

		unlink("LiftExit3", "LiftCenter1");
		unlink("LiftExit1", "LiftCenter0");

		unlink("InventorySpot322", "PlayerStart7");
		unlink("PathNode63", "JumpSpot2");
		unlink("PathNode86", "JumpSpot2");
		unlink("PlayerStart15", "PathNode48");
		unlink("PathNode9", "InventorySpot363");

		// Each hint is tied to one ordered pair of names: JUMP here, then DODGE_AIRJUMP,
		// DOUBLE_JUMP and DODGE below.
		setJumpHint("PathNode84", "PathNode87", JumpType.JUMP);

		setJumpHint("PathNode54", "JumpSpot4", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode97", "PathNode47", JumpType.DODGE_AIRJUMP);
		setJumpHint("LiftExit1", "InventorySpot322", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode0", "InventorySpot321", JumpType.DODGE_AIRJUMP);

		setJumpHint("InventorySpot322", "PathNode63", JumpType.DODGE_AIRJUMP);
		setJumpHint("InventorySpot323", "PathNode63", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode46", "JumpSpot6", JumpType.DOUBLE_JUMP);
		setJumpHint("PathNode97", "JumpSpot10", JumpType.DOUBLE_JUMP);
		setJumpHint("PathNode98", "JumpSpot5", JumpType.DOUBLE_JUMP);
		setJumpHint("PathNode1", "PathNode0", JumpType.DODGE);

		// From here on, hints come in pairs with the names swapped, so both orderings carry
		// DODGE_AIRJUMP. The PathNode3 and InventorySpot323 pair is set twice with the same value.
		setJumpHint("InventorySpot323", "PathNode3", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode3", "InventorySpot323", JumpType.DODGE_AIRJUMP);
		setJumpHint("InventorySpot322", "PathNode61", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode61", "InventorySpot322", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode3", "InventorySpot323", JumpType.DODGE_AIRJUMP);
		setJumpHint("InventorySpot323", "PathNode3", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode1", "InventorySpot322", JumpType.DODGE_AIRJUMP);
		setJumpHint("InventorySpot322", "PathNode1", JumpType.DODGE_AIRJUMP);

		setJumpHint("PathNode9", "InventorySpot321", JumpType.DODGE_AIRJUMP);
		setJumpHint("InventorySpot321", "PathNode9", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode7", "InventorySpot322", JumpType.DODGE_AIRJUMP);
		setJumpHint("InventorySpot322", "PathNode7", JumpType.DODGE_AIRJUMP);

		unlink("PathNode90", "JumpSpot9");

		//MISSING NAVPOINTS
		newNav("MinigunDetour", new Location(-3175, -1872, -1400));
		// MinigunDetour is added by newNav just above, before any link call names it. Each of its
		// two neighbours gets a separate link call in each direction.
		link("PlayerStart5", "MinigunDetour");
		link("MinigunDetour", "PlayerStart5");

		link("InventorySpot355", "MinigunDetour");
		link("MinigunDetour", "InventorySpot355");

		// Registers a trick jump from InventorySpot350 to PathNode93 as TimedAction steps with
		// non-decreasing times. After the two factory-built steps, a Move at 1.3 is followed 0.05
		// later by a Jump, then a Stop at 1.7. A second Move at 2.6 starts from the first Move's
		// focus location and is followed 0.1 later by another Jump. Both Jumps pass true and 0.4
		// as their first two arguments.
		createTrickJump("UltraDamageCrateTj", 
				"InventorySpot350", 
				"PathNode93", 
				new Location (-1931, -757, -1480),
				TimedAction.makeMove(0.0, new Location(-2168, -837, -1358)),
				TimedAction.makeDoubleJump(0),
				new TimedAction(1.3, new Move(
						new Location (-2301, -610, -1225), 
						null, null,
						new Location (-2378, -437, -1110))),
				new TimedAction(1.35, new Jump(true, 0.4, 9001.0)),
				new TimedAction(1.7, new Stop()),
				new TimedAction(2.6, new Move(
						new Location (-2378, -437, -1110), 
						null, null,
						new Location (-2498, -319, -1165))),
				new TimedAction(2.7, new Jump(true, 0.4, 9001.0))
		);		
	}
}
