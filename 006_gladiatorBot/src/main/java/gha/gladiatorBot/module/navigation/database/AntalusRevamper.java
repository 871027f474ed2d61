/*
 * Applies a fixed list of edits to one map's navigation graph through helpers inherited from
 * AbstractNavigationRevamper. The edits unlink and link navpoint pairs named by id strings, attach
 * JumpType hints, create three new navpoints and register one timed trick jump. All state lives in
 * the navpoint map, graph builder and hint map passed to the constructor. The calls run in source
 * order, so new navpoints are created before any later call names them.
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

public class AntalusRevamper extends AbstractNavigationRevamper {

	/**
	 * Keeps nothing itself; all three arguments go to the superclass.
	 */
	public AntalusRevamper(
		Map<WorldObjectId, NavPoint> navPoints,
		NavigationGraphBuilder navBuilder,
		Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap)
	{
		super(navPoints, navBuilder, traverseHintMap);
	}

	@Override
	public void execute() {
		//CHANGES TO ANTALUS 1
		unlink("PathNode40", "JumpSpot54");
		unlink("InventorySpot116", "JumpSpot54");
		unlink("InventorySpot96", "JumpSpot54");
		unlink("InventorySpot96", "AIMarker9");
		
		// The PathNode40 to AIMarker9 pair is first passed to link and then to setJumpHint.
		// AIMarker14 to JumpSpot4 below follows the same link-then-hint order.
		link("PathNode40", "AIMarker9");
		setJumpHint("PathNode40", "AIMarker9", JumpType.DOUBLE_JUMP);

		// JumpSpot53 is the hub of these hints. Its pairs with JumpSpot52, JumpSpot54 and
		// JumpSpot57 are set in both orderings, while JumpSpot58 to JumpSpot53 gets DODGE.
		setJumpHint("JumpSpot52", "JumpSpot53", JumpType.JUMP);
		setJumpHint("JumpSpot53", "JumpSpot52", JumpType.JUMP);
		setJumpHint("JumpSpot54", "JumpSpot53", JumpType.JUMP);
		setJumpHint("JumpSpot53", "JumpSpot54", JumpType.JUMP);
		setJumpHint("JumpSpot54", "InventorySpot127", JumpType.JUMP);
		setJumpHint("JumpSpot53", "InventorySpot94", JumpType.JUMP);
		setJumpHint("JumpSpot57", "JumpSpot53", JumpType.JUMP);
		setJumpHint("JumpSpot53", "JumpSpot57", JumpType.JUMP);
		setJumpHint("JumpSpot57", "InventorySpot127", JumpType.JUMP);
		setJumpHint("InventorySpot127", "JumpSpot57", JumpType.JUMP);
		setJumpHint("JumpSpot58", "JumpSpot53", JumpType.DODGE);
		setJumpHint("PathNode37", "JumpSpot57", JumpType.JUMP);


		//CHANGES TO ANTALUS 2
		unlink("PathNode63", "JumpSpot52");
		// JumpSpot57 loses its pair with JumpSpot58 and gains one with PathNode63, whose pair with
		// JumpSpot52 is unlinked just above.
		unlink("JumpSpot57", "JumpSpot58");
		link("JumpSpot57", "PathNode63");

		//CHANGES TO ANTALUS 3
		unlink("PathNode144", "JumpSpot45");
		unlink("PathNode145", "JumpSpot44");
		unlink("PathNode81", "JumpSpot47");
		unlink("PathNode138", "JumpSpot17");
		unlink("PathNode156", "JumpSpot12");
		unlink("PathNode101", "JumpSpot12");
		setJumpHint("JumpSpot12", "PathNode96", JumpType.JUMP);
		setJumpHint("JumpSpot49", "PathNode77", JumpType.JUMP);
		unlink("PathNode45", "JumpSpot49");
		unlink("PathNode57", "JumpSpot22");
		unlink("PathNode156", "JumpSpot39");
		unlink("PathNode124", "JumpSpot39");
		setJumpHint("JumpSpot11", "JumpSpot32", JumpType.DOUBLE_JUMP);
		setJumpHint("PlayerStart8", "PathNode116", JumpType.DOUBLE_JUMP);
		unlink("PathNode22", "JumpSpot32");
		unlink("PathNode16", "JumpSpot11");
		unlink("PathNode23", "JumpSpot9");
		unlink("JumpSpot9", "PlayerStart8");
		setJumpHint("JumpSpot10", "PlayerStart8", JumpType.JUMP);
		setJumpHint("JumpSpot4", "JumpSpot56", JumpType.DOUBLE_JUMP);
		unlink("InventorySpot98", "PlayerStart7");
		unlink("PathNode2", "JumpSpot4");
		unlink("PathNode7", "JumpSpot51");

		//Miscellaneous
		setJumpHint("InventorySpot102", "InventorySpot77", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode127", "InventorySpot102", JumpType.DODGE_AIRJUMP);
		setJumpHint("PathNode129", "JumpSpot36", JumpType.DOUBLE_JUMP);
		setJumpHint("PathNode80", "JumpSpot24", JumpType.DOUBLE_JUMP);
		link("AIMarker14", "JumpSpot4");
		setJumpHint("AIMarker14", "JumpSpot4", JumpType.DODGE_AIRJUMP);

		//CHANGES TO ANTALUS 4
		unlink("JumpSpot34", "JumpSpot33");

		// BioRifleMoundRocks is created before the link, hint and getNav calls below that name it.
		newNav("BioRifleMoundRocks", new Location(-2172, 1097, -226));
		link("BioRifleMoundRocks", "InventorySpot78");
		setJumpHint("BioRifleMoundRocks", "InventorySpot78", JumpType.DODGE);

		setJumpHint("PathNode70", "PlayerStart4", JumpType.DODGE);

		// Trick jump from PathNode83 onto the new BioRifleMoundRocks point. At 0.0 a Move uses
		// that point's location as first and focus location, and InventorySpot78's location as
		// second. At 0.2 a Jump passes true and 0.39, and 0.5 later a Stop ends the sequence at
		// 0.7.
		createTrickJump("BioRifleMoundJump",
				"PathNode83",
				"BioRifleMoundRocks",
				new Location(-2315, 1472, -431),
				new TimedAction(0.0, new Move(
						getNav("BioRifleMoundRocks").getLocation(),
						getNav("InventorySpot78").getLocation(),
						null,
						getNav("BioRifleMoundRocks").getLocation())),
				new TimedAction(0.2, new Jump(true, 0.39, 9001.0)),
				new TimedAction(0.7, new Stop())
		);
		
		unlink("PathNode39", "JumpSpot8");
		unlink("JumpSpot7", "JumpSpot5");
		unlink("PathNode21", "JumpSpot7");
		setJumpHint("JumpSpot5", "JumpSpot6", JumpType.JUMP);
		setJumpHint("JumpSpot6", "JumpSpot5", JumpType.JUMP);	
		// ShieldMoundJump is reached from PathNode38 by one link carrying a DODGE hint, while its
		// other three neighbours are joined with xlink.
		newNav("ShieldMoundJump", new Location(-2279, -3200, -54));
		link("PathNode38", "ShieldMoundJump");
		setJumpHint("PathNode38", "ShieldMoundJump", JumpType.DODGE);		
		xlink("ShieldMoundJump", "InventorySpot126");
		xlink("ShieldMoundJump", "JumpSpot8");
		xlink("ShieldMoundJump", "AIMarker11");
		
		setJumpHint("JumpSpot55", "JumpSpot14", JumpType.JUMP);
		unlink("PathNode8", "JumpSpot55");
		unlink("JumpSpot15", "JumpSpot14");
		unlink("PathNode26", "JumpSpot50");
		unlink("PathNode112", "JumpSpot0");
		unlink("JumpSpot42", "InventorySpot109");
		unlink("PathNode104", "JumpSpot59");
		unlink("PathNode118", "JumpSpot59");
		// LinkGunMoundTrack gets only xlink calls, to InventorySpot81, InventorySpot112 and
		// PathNode98.
		newNav("LinkGunMoundTrack", new Location(1525, -3051, -491));
		xlink("LinkGunMoundTrack", "InventorySpot81");
		xlink("LinkGunMoundTrack", "InventorySpot112");
		xlink("LinkGunMoundTrack", "PathNode98");
		unlink("PathNode104", "JumpSpot42");
	}

}
