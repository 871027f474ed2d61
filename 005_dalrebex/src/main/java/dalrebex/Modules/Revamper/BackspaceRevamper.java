/*
 * Rewires the navigation graph of DM-1on1-Backspace, as selected by NavigationDatabase. execute
 * removes a set of edges, adds one-way and two-way edges between existing points, and inserts new
 * MyPoint nodes at fixed coordinates, each joined to its neighbours. The calls run in order and
 * each relies on the state left by earlier ones. A point must be created before any link to it,
 * and an edge must still exist when it is unlinked.
 */
package dalrebex.Modules.Revamper;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.Map;

public class BackspaceRevamper extends AbstractNavigationRevamper {
	public BackspaceRevamper(Map<WorldObjectId, NavPoint> navPoints,
			NavigationGraphBuilder navBuilder) {
		super(navPoints, navBuilder);
	}

	@Override
	public void execute() {
		// One-way edge only; no return edge is added.
		link("UTJumppad0", "InventorySpot1");
		
		xlink("InventorySpot57", "InventorySpot30");
		// Edges of LiftExit4 to PathNode12 and PathNode94 are removed in both directions; MyPoint6
		// is then inserted and linked both ways to PathNode12 and LiftExit4, among others.
		xunlink("LiftExit4", "PathNode12");		
		unlink("LiftCenter0", "LiftExit1");	
		unlink("LiftCenter0", "LiftExit2");
		unlink("LiftCenter0", "LiftExit3");
		xunlink("LiftExit4", "PathNode94");
		
		// Coordinates are x, y, z in map units, and every new name must be unique within this run.
		newNav("MyPoint6", 443, 1079, 333);
		
		xlink("MyPoint6", "PathNode12");	
		xlink("MyPoint6", "LiftExit4");
		xlink("MyPoint6", "InventorySpot57");
		xlink("MyPoint6", "InventorySpot56");
		xlink("MyPoint6", "PathNode93");
		xlink("MyPoint6", "InventorySpot11");		
		// Only the PlayerStart8 side is cut; the reverse edge is left.
		unlink("PlayerStart8", "LiftExit4");
		
		// InventorySpot56 loses several incoming and outgoing edges here and gains a one-way edge
		// to InventorySpot3.
		xunlink("PathNode93", "InventorySpot56");
		unlink("InventorySpot11", "InventorySpot56");
		unlink("InventorySpot56", "PlayerStart6");
		unlink("InventorySpot56", "InventorySpot19");
		link("InventorySpot56", "InventorySpot3");
		
		unlink("InventorySpot72", "PathNode93");		
		newNav("MyPoint7", 1230, 1030, 500);
		
		xlink("MyPoint7", "InventorySpot30");
		xlink("MyPoint7", "InventorySpot56");
		xlink("MyPoint7", "InventorySpot57");
		
		xunlink("InventorySpot17","PathNode91");
		
		xunlink("PathNode51", "PlayerStart12");		
		unlink("PlayerStart9", "PathNode51");		
		
		unlink("InventorySpot68", "InventorySpot3");
		
		unlink("InventorySpot67", "PathNode31");
		
		link("InventorySpot6", "InventorySpot30");
		
		newNav("MyPoint99", 1450, 250, 815);
		xlink("MyPoint99", "PathNode31");
		xlink("MyPoint99", "InventorySpot67");
		
		xlink("PathNode32", "PlayerStart7");
		
		unlink("JumpSpot3", "InventorySpot19");
		unlink("JumpSpot3", "PathNode6");
		
		newNav("MyPoint1", 1031, -86, 80);
		xlink("MyPoint1", "PathNode6");
		xlink("MyPoint1", "InventorySpot3");
		xlink("MyPoint1", "InventorySpot51");
		
		newNav("MyPoint8", 892, -367, 52);
		// MyPoint1 was created above; linking to it before its creation would fail the getNav
		// assertion.
		xlink("MyPoint8", "MyPoint1");
		xlink("MyPoint8", "InventorySpot3");
		xlink("MyPoint8", "PathNode6");
		
		newNav("MyPoint9", 897, -1252, 52);
		xlink("MyPoint9", "PathNode6");
		xlink("MyPoint9", "InventorySpot0");
		
		// Edges among PathNode91, PathNode20 and InventorySpot24 to 27, 36 and 60 are cut in the
		// listed directions only.
		unlink("PathNode91","InventorySpot25");
		unlink("PathNode91","InventorySpot26");
		unlink("PathNode91","InventorySpot27");
		
		unlink("InventorySpot24","InventorySpot25");
		unlink("PathNode20","InventorySpot25");
		unlink("PathNode20","InventorySpot26");
		unlink("InventorySpot27","PathNode20");
		unlink("InventorySpot36","InventorySpot26");
		unlink("InventorySpot60","InventorySpot26");
		link("InventorySpot60", "InventorySpot3");
		link("InventorySpot49", "InventorySpot3");
		
		newNav("MyPoint2", -400, 670, 7);
		xlink("MyPoint2", "PlayerStart0");
		xlink("MyPoint2", "PathNode9");
		xlink("MyPoint2", "PathNode39");
		
		newNav("MyPoint3", -1055, 1075, 375);
		xlink("MyPoint3", "PathNode84");
		xlink("MyPoint3", "PathNode41");
		xlink("MyPoint3", "PlayerStart2");
		xlink("MyPoint3", "UTJumppad0");
		xlink("MyPoint3", "InventorySpot33");
		
		newNav("MyPoint4", -132, 1507, 815);
		xlink("MyPoint4", "PathNode25");
		xlink("MyPoint4", "InventorySpot1");		
		xlink("MyPoint4", "PathNode71");
		xlink("MyPoint4", "PathNode69");
		
		newNav("MyPoint5", -57, 995, 815);
		xlink("MyPoint5", "PathNode25");
		xlink("MyPoint5", "PlayerStart1");
		
		xlink("PathNode56", "PathNode63");
				
		newNav("MyPoint201", 242, -1668, 310);
		xlink("MyPoint201", "PathNode7");
		// MyPoint201 gets a two-way edge to PathNode7 but only outgoing edges to InventorySpot0
		// and InventorySpot63.
		link("MyPoint201", "InventorySpot0");
		link("MyPoint201", "InventorySpot63");
		
		newNav("MyPoint11", -637, -1236, 356);
		xlink("MyPoint11", "PathNode5");
		
		newNav("MyPoint101", -920, -5, 650);
		xlink("MyPoint101", "InventorySpot43");
		// One-way edge to PathNode54.
		link("MyPoint101", "PathNode54");
		
		unlink("InventorySpot16", "PathNode18");
		link("InventorySpot16", "PathNode20");
		
		// The three edges touching InventorySpot65 here are cut before MyPoint666 links to it both
		// ways below.
		unlink("PathNode93", "InventorySpot65");
		unlink("InventorySpot65", "LiftExit0");
		unlink("InventorySpot11", "InventorySpot65");
		
		unlink("InventorySpot9", "PathNode23");
		
		newNav("MyPoint666", 462, 246, 305);
		xlink("MyPoint666", "PathNode93");
		xlink("MyPoint666", "PathNode21");
		xlink("MyPoint666", "PathNode23");
		xlink("MyPoint666", "InventorySpot66");
		xlink("MyPoint666", "InventorySpot65");
		
		xlink("PathNode39", "InventorySpot28");
		
		newNav("MyPoint301", -985, 842, 264);
		xlink("MyPoint301", "PathNode39");
		xlink("MyPoint301", "PathNode41");
	}
		
}
