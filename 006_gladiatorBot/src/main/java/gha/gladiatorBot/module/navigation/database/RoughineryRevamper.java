/*
 * Reshapes one map's navigation graph with a long fixed sequence of inherited helper calls that
 * remove links, set widths, add a JUMP hint and add new named points. Most width changes set 0,
 * while a few pairs get 50, 100, 125 or 200. New points are created with newNav before any call
 * that names them. Where a pair is both linked and sized here, its width is set after the link.
 * The constructor forwards its arguments to AbstractNavigationRevamper and keeps no state of its
 * own.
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

public class RoughineryRevamper extends AbstractNavigationRevamper {

	public RoughineryRevamper(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder, Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap) {
		super(navPoints, navBuilder, traverseHintMap);
	}

	/**
	 * Every call sees the graph as left by the calls above it; newNav and link calls stay above
	 * the calls that use their points and pairs.
	 */
	@Override
	public void execute() {
		unlink("LiftCenter0", "LiftExit2");
		link("InventorySpot48", "PathNode101");
		unlink("PathNode10", "PathNode122");
		unlink("PathNode126", "InventorySpot28");
		unlink("PathNode90", "PathNode75");
		unlink("PathNode118", "PathNode75");
		newNav("cornerRecoveryNearLoosenedTile", new Location(-611, -665, -974));
		xlink("cornerRecoveryNearLoosenedTile", "PathNode117");
		link("cornerRecoveryNearLoosenedTile", "PathNode79");
		setXJumpHint("PathNode18", "PathNode20", JumpType.JUMP);

		setXLinkWidth("PathNode47", "PathNode48", 0);
		setXLinkWidth("PathNode0", "PathNode1", 0);
		setXLinkWidth("PathNode1", "InventorySpot1", 0);
		setXLinkWidth("PathNode48", "InventorySpot1", 0);
		setXLinkWidth("PathNode49", "InventorySpot1", 0);
		setXLinkWidth("PathNode2", "InventorySpot1", 0);
		setXLinkWidth("PathNode2", "PathNode50", 0);
		setXLinkWidth("PathNode3", "PathNode50", 0);
		setXLinkWidth("PlayerStart8", "PathNode50", 0);
		unlink("PathNode1", "InventorySpot31");
		unlink("PathNode25", "PathNode46");
		unlink("PathNode26", "PathNode15");
		unlink("PathNode14", "PathNode13");
		unlink("PathNode45", "PathNode13");
		unlink("PathNode11", "PathNode105");
		newNav("LinkGunWallRecovery", new Location(1076, -479, -590));
		xlink("LinkGunWallRecovery", "PathNode26");
		newNav("LinkGunRampRecovery", new Location(948, -330, -923));
		xlink("LinkGunRampRecovery", "PathNode16");
		xlink("LinkGunRampRecovery", "PathNode15");

		// In this block, the pairs touching PathNode123 or InventorySpot4 are set to 0, while
		// PathNode11 gets width 50 toward both InventorySpot12 and PathNode10.
		setLinkWidth("InventorySpot4", "PathNode123", 0);
		setLinkWidth("InventorySpot12", "PathNode123", 0);
		setLinkWidth("InventorySpot4", "PathNode11", 0);
		setLinkWidth("PathNode11", "InventorySpot12", 50);
		setXLinkWidth("PathNode123", "PathNode10", 0);
		setXLinkWidth("PathNode11", "PathNode10", 50);
		xunlink("PathNode54", "PathNode120");
		unlink("PathNode54", "PathNode119");
		newNav("pylonRecoveryAtLoosenedTile", new Location(-1083, -579, -974));
		xlink("pylonRecoveryAtLoosenedTile", "PathNode117");

		newNav("cornerRecoveryAtShockRifle", new Location(1510, 887, -974));
		xlink("cornerRecoveryAtShockRifle", "InventorySpot3");
		newNav("wallRecoveryBelowLightningGun", new Location(-99, -1055, -974));
		xlink("wallRecoveryBelowLightningGun", "PathNode21");
		xlink("wallRecoveryBelowLightningGun", "PathNode22");
		xlink("wallRecoveryBelowLightningGun", "PathNode23");
		unlink("PathNode111", "PathNode106");
		xunlink("InventorySpot7", "PathNode106");
		unlink("PlayerStart12", "PathNode106");
		setXLinkWidth("PathNode106", "PathNode105", 0);
		setXLinkWidth("PathNode37", "PathNode36", 0);
		setXLinkWidth("PathNode36", "PathNode35", 0);
		unlink("PathNode119", "PathNode116");
		unlink("PathNode59", "PathNode116");
		setXLinkWidth("PathNode120", "PathNode119", 0);
		newNav("cornerRecoveryNearRlAmmo", new Location(-773, -1071, -974));
		xlink("PathNode23", "cornerRecoveryNearRlAmmo");
		xlink("cornerRecoveryNearRlAmmo", "InventorySpot15");
		xlink("cornerRecoveryNearRlAmmo", "PathNode118");

		// PathNode71x is placed between PathNode71 and its old neighbours. Links from PathNode71x
		// to PathNode118 and PathNode114 are added before the direct PathNode71 links to those
		// points are removed. InventorySpot45 is moved from PathNode71 to PathNode71x the same
		// way, xlink before xunlink.
		newNav("PathNode71x", new Location(-1725, -718, -206));
		link("PathNode71", "PathNode71x");
		xlink("InventorySpot45", "PathNode71x");
		xunlink("InventorySpot45", "PathNode71");
		link("PathNode71x", "PathNode118");
		unlink("PathNode71", "PathNode118");
		link("PathNode71x", "PathNode114");
		unlink("PathNode71", "PathNode114");
		xunlink("PathNode28", "PathNode26");
		unlink("PathNode64", "PathNode67");
		// Chains such as PathNode66 through PathNode65 and PathNode64 to PathNode63, and later
		// PathNode126 through PathNode32, PathNode31 and PathNode29 to PathNode30, get width 0 on
		// every pair along the chain.
		setXLinkWidth("PathNode66", "PathNode65", 0);
		setXLinkWidth("PathNode65", "PathNode64", 0);
		setLinkWidth("PathNode64", "LiftExit0", 0);
		setXLinkWidth("PathNode64", "PathNode63", 0);
		setXLinkWidth("PathNode4", "PathNode51", 0);
		setXLinkWidth("PathNode51", "PathNode5", 0);
		setXLinkWidth("PathNode5", "PathNode122", 0);
		setXLinkWidth("PathNode103", "PathNode72", 0);
		setXLinkWidth("PathNode103", "PathNode59", 0);
		setXLinkWidth("PathNode102", "PathNode72", 0);
		setXLinkWidth("PathNode102", "PathNode59", 0);
		setXLinkWidth("PathNode59", "PathNode58", 0);
		setXLinkWidth("PathNode72", "PathNode58", 0);
		setXLinkWidth("PathNode41", "PathNode40", 0);
		setXLinkWidth("PathNode40", "PathNode38", 0);
		setXLinkWidth("PathNode38", "PathNode34", 0);
		setXLinkWidth("PathNode126", "PathNode32", 0);
		setXLinkWidth("PathNode32", "PathNode31", 0);
		setXLinkWidth("PathNode31", "PathNode29", 0);
		setXLinkWidth("PathNode29", "PathNode30", 0);
		unlink("PathNode66", "PathNode67");
		unlink("PathNode74", "InventorySpot4");
		setXLinkWidth("PathNode13", "PathNode74", 0);
		unlink("PathNode90", "PathNode81");
		// PathNode90 loses its link to PathNode81 and gets a new one to PathNode127, whose width
		// of 200 is set right after xlink creates it.
		xlink("PathNode90", "PathNode127");
		setXLinkWidth("PathNode90", "PathNode127", 200);
		// FutroRecovery is xlinked to three points, each width set immediately after its xlink:
		// 200 for InventorySpot3 and PathNode16, 125 for PathNode37.
		newNav("FutroRecovery", new Location(1288, 120, -974));
		xlink("FutroRecovery", "InventorySpot3");
		setXLinkWidth("FutroRecovery", "InventorySpot3", 200);
		xlink("FutroRecovery", "PathNode16");
		setXLinkWidth("FutroRecovery", "PathNode16", 200);
		xlink("FutroRecovery", "PathNode37");
		setXLinkWidth("FutroRecovery", "PathNode37", 125);
		unlink("PathNode117", "PathNode81");
		
		// The tunnel ramp point is joined to PathNode78 and PathNode79. Then the chain PathNode9,
		// PathNode8, PathNode7, PathNode121 gets widths 100, 100 and 0 in that order.
		newNav("SuperShieldTunnelRamp", new Location(-581, -141, -1118));
		xlink("SuperShieldTunnelRamp", "PathNode78");
		xlink("SuperShieldTunnelRamp", "PathNode79");
		setXLinkWidth("PathNode9", "PathNode8", 100);
		setXLinkWidth("PathNode8", "PathNode7", 100);
		setXLinkWidth("PathNode7", "PathNode121", 0);
		
	}

}
