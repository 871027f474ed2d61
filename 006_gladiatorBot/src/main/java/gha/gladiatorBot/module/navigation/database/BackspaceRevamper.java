/*
 * Reworks one map's navigation graph by calling inherited AbstractNavigationRevamper helpers on
 * navpoints named by id strings. Many direct pairs are cut with unlink or xunlink. New junction
 * navpoints are then created with newNav and joined to the affected points. setXLinkWidth assigns
 * widths of 0 or 100 to selected pairs. Every change lands in the navpoint map, builder and hint
 * map given to the constructor, and the calls run in source order, so each new name is created
 * before it is used.
 */
package gha.gladiatorBot.module.navigation.database;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.navigation.AbstractNavigationRevamper;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;

import java.util.Map;

public class BackspaceRevamper extends AbstractNavigationRevamper {

	/**
	 * Stores nothing itself; the three arguments are handed to the superclass.
	 */
	public BackspaceRevamper(
		Map<WorldObjectId, NavPoint> navPoints,
		NavigationGraphBuilder navBuilder,
		Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap)
	{
		super(navPoints, navBuilder, traverseHintMap);
	}

	@Override
	public void execute() {
		// Backspace navigation fixes

		link("UTJumppad0", "InventorySpot1");

		// All three listed exits of LiftCenter0 are unlinked, and LiftExit4 is xunlinked from
		// PathNode94 and PathNode12. LiftExit4 is reattached later through LiftXroad.
		unlink("LiftCenter0", "LiftExit1");
		unlink("LiftCenter0", "LiftExit2");
		unlink("LiftCenter0", "LiftExit3");
		xunlink("LiftExit4", "PathNode94");
		xunlink("LiftExit4", "PathNode12");
		unlink("PlayerStart8", "LiftExit4");

		unlink("PathNode12", "InventorySpot57");
		// With PathNode12 to InventorySpot57 unlinked just above, both pairs ending at PathNode94
		// get width 0. The widths used in this file are only 0 and 100.
		setXLinkWidth("InventorySpot57", "PathNode94", 0);
		setXLinkWidth("PathNode12", "PathNode94", 0);

		unlink("InventorySpot56", "PlayerStart6");
		unlink("InventorySpot56", "InventorySpot19");
		link("InventorySpot56", "InventorySpot3");

		setXLinkWidth("LiftExit4", "PathNode93", 100);
		xunlink("PathNode93", "InventorySpot56");
		unlink("PathNode93", "InventorySpot57");

		xunlink("InventorySpot11", "InventorySpot57");
		xunlink("InventorySpot11", "InventorySpot56");

		xunlink("PathNode12", "PathNode93");

		// LiftXroad is xlinked to six points. Several of them had their direct pairs with each
		// other unlinked or xunlinked above, such as PathNode12 with PathNode93 and
		// InventorySpot11 with InventorySpot56.
		newNav("LiftXroad", new Location(511, 1056, 305));
		xlink("LiftXroad", "PathNode93");
		xlink("LiftXroad", "InventorySpot11");
		xlink("LiftXroad", "InventorySpot57");
		xlink("LiftXroad", "InventorySpot56");
		xlink("LiftXroad", "LiftExit4");
		xlink("LiftXroad", "PathNode12");

		// ImpactSite is created early because later link calls from InventorySpot68,
		// InventorySpot49, InventorySpot36 and PathNode21 target it, and all of those come after
		// this newNav.
		newNav("ImpactSite", new Location(895, -56, 50));
		xlink("ImpactSite", "InventorySpot3");
		xlink("ImpactSite", "InventorySpot20");
		xlink("ImpactSite", "InventorySpot51");
		xlink("ImpactSite", "PathNode6");

		unlink("PathNode75", "InventorySpot44");
		unlink("PathNode73", "InventorySpot43");

		// PathNode75 to InventorySpot44 was unlinked above. RampDrop now sits between them,
		// xlinked to PathNode75 and linked onward to InventorySpot44.
		newNav("RampDrop", new Location(-1394, 269, 817));
		xlink("RampDrop", "PathNode75");
		xlink("RampDrop", "PlayerStart9");
		link("RampDrop", "InventorySpot44");

		// In the same way, PathNode73 to InventorySpot43 was unlinked. VialsToLinkGun is xlinked
		// to InventorySpot43 and linked onward to PathNode54 and InventorySpot62.
		newNav("VialsToLinkGun", new Location(-878, 3, 625));
		xlink("VialsToLinkGun", "InventorySpot43");
		link("VialsToLinkGun", "PathNode54");
		link("VialsToLinkGun", "InventorySpot62");

		xunlink("PathNode51", "PlayerStart12");
		unlink("PlayerStart9", "PathNode51");

		link("InventorySpot53", "InventorySpot5");

		setXLinkWidth("InventorySpot52", "PathNode51", 100);
		setXLinkWidth("PathNode51", "InventorySpot31", 100);
		setXLinkWidth("InventorySpot52", "PlayerStart12", 100);
		unlink("PathNode51", "PathNode54");

		xunlink("InventorySpot17", "PathNode91");

		unlink("PathNode33", "InventorySpot49");

		link("InventorySpot41", "PathNode6");

		xunlink("PathNode31", "InventorySpot67");

		link("InventorySpot68", "ImpactSite");

		link("InventorySpot6", "InventorySpot30");

		setXLinkWidth("InventorySpot14", "LiftExit1", 0);
		setXLinkWidth("InventorySpot15", "LiftExit1", 0);
		link("InventorySpot14", "InventorySpot57");

		setXLinkWidth("InventorySpot18", "InventorySpot16", 100);
		setXLinkWidth("InventorySpot16", "InventorySpot17", 100);
		setXLinkWidth("InventorySpot17", "PathNode62", 100);
		setXLinkWidth("InventorySpot16", "PathNode62", 100);
		setXLinkWidth("InventorySpot16", "LiftExit3", 100);
		setXLinkWidth("PathNode62", "LiftExit3", 100);

		setXLinkWidth("InventorySpot54", "LiftExit2", 0);
		setXLinkWidth("InventorySpot55", "LiftExit2", 0);
		link("InventorySpot54", "InventorySpot57");
		
		newNav("TopHallway", new Location(21, -110, 817));
		xlink("TopHallway", "PathNode56");
		xlink("TopHallway", "PathNode91");
		xlink("TopHallway", "PathNode63");
		
		unlink("PathNode20", "InventorySpot26");
		unlink("PathNode20", "InventorySpot25");
		unlink("InventorySpot27", "PathNode20");
		unlink("InventorySpot24", "InventorySpot25");
		unlink("PathNode91", "InventorySpot25");
		unlink("PathNode91", "InventorySpot27");
		
		// LedgeToAdrenaline is xlinked to JumpSpot3 and InventorySpot26, and the unlink calls that
		// follow drop several other pairs involving those two points.
		newNav("LedgeToAdrenaline", new Location(1111, -570, 305));
		xlink("LedgeToAdrenaline", "JumpSpot3");
		xlink("LedgeToAdrenaline", "InventorySpot26");

		unlink("InventorySpot68", "InventorySpot3");
		unlink("InventorySpot49", "JumpSpot3");
		unlink("InventorySpot36", "InventorySpot26");
		unlink("InventorySpot60", "InventorySpot26");
		unlink("JumpSpot3", "InventorySpot19");
		unlink("PathNode6", "JumpSpot3");
		
		link("InventorySpot49", "ImpactSite");
		link("InventorySpot36", "ImpactSite");
		
		unlink("InventorySpot36", "InventorySpot60");
		
		unlink("PathNode44", "InventorySpot61");
		unlink("InventorySpot59", "UTJumppad0");
		unlink("PathNode41", "UTJumppad0");
		unlink("PathNode41", "PathNode84");
		unlink("PathNode41", "PlayerStart0");
		unlink("PathNode41", "PathNode2");
		unlink("InventorySpot70", "PathNode39");
		setXLinkWidth("InventorySpot69", "PathNode1", 0);
		setXLinkWidth("InventorySpot69", "PathNode41", 0);
		
		// Among its six xlinks are PathNode2 and PlayerStart0, whose pairs starting at PathNode41
		// were unlinked above.
		newNav("FromBioToShockRampFoot", new Location(-471, 731, -14));
		xlink("FromBioToShockRampFoot", "PathNode39");
		xlink("FromBioToShockRampFoot", "InventorySpot29");
		xlink("FromBioToShockRampFoot", "PathNode11");
		xlink("FromBioToShockRampFoot", "PathNode9");
		xlink("FromBioToShockRampFoot", "PathNode2");
		xlink("FromBioToShockRampFoot", "PlayerStart0");
		
		unlink("JumpSpot4", "PathNode48");
		unlink("JumpSpot4", "InventorySpot62");
		unlink("JumpSpot4", "InventorySpot61");
		newNav("ParkourToLinkGunRamp", new Location(-1328, -1026, 306));
		xlink("ParkourToLinkGunRamp", "PathNode8");
		xlink("ParkourToLinkGunRamp", "PathNode48");
		xlink("ParkourToLinkGunRamp", "JumpSpot4");
		xlink("ParkourToLinkGunRamp", "InventorySpot4");
		
		// Entered from PathNode54 by a single link call, and xlinked to InventorySpot62 and
		// InventorySpot32.
		newNav("DropFromLinkGun", new Location(-1118, -351, 58));
		link("PathNode54", "DropFromLinkGun");
		xlink("DropFromLinkGun", "InventorySpot62");
		xlink("DropFromLinkGun", "InventorySpot32");
		
		link("PathNode7", "InventorySpot63");
		link("PathNode7", "InventorySpot0");
		
		link("PathNode21", "ImpactSite");
		xunlink("PathNode93", "PathNode21");
		xunlink("PathNode93", "PathNode23");
		unlink("PathNode93", "InventorySpot66");
		unlink("PathNode93", "InventorySpot65");
		// PathNode21 and PathNode23, xunlinked from PathNode93 just above, are each xlinked to
		// MiddleFloorJunction, and so is PathNode93 itself.
		newNav("MiddleFloorJunction", new Location(520, 275, 305));
		xlink("MiddleFloorJunction", "PathNode23");
		xlink("MiddleFloorJunction", "PathNode21");
		xlink("MiddleFloorJunction", "PathNode93");
		unlink("PathNode23", "InventorySpot29");
		unlink("PathNode24", "PathNode11");
		// InventorySpot11 gains a link to PathNode11, while the PathNode24 to PathNode11 pair is
		// unlinked just above.
		link("InventorySpot11", "PathNode11");
		unlink("InventorySpot11", "InventorySpot65");
		unlink("InventorySpot9", "PathNode23");
	}
}
