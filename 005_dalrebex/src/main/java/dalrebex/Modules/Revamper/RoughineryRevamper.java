/*
 * Applies a fixed list of edits to named navigation points through helpers inherited from
 * AbstractNavigationRevamper. The constructor only hands the point map and graph builder to the
 * base class. execute then makes every call in one sequence: unlink and xunlink on pairs of
 * existing point names, newNav to add a point named MyPoint plus a number at three coordinates,
 * and link or xlink to join pairs. Each added point is created by newNav before any call names it.
 */
package dalrebex.Modules.Revamper;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.Map;

public class RoughineryRevamper extends AbstractNavigationRevamper{


	public RoughineryRevamper(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder) {
		super(navPoints, navBuilder);
	}


	/**
	 * All names and coordinates are hardcoded, so execute only fits a graph that holds these exact
	 * point names. When reordering, keep each newNav above the calls that use its name.
	 */
	@Override
	public void execute() {


		unlink("LiftCenter0", "LiftExit2");
		unlink("PathNode10", "PathNode122");
		unlink("PathNode126", "InventorySpot28");

		newNav("MyPoint1", 1388, 1586, -648);
		xlink("MyPoint1", "InventorySpot43");
		xlink("MyPoint1", "InventorySpot44");

		unlink("PathNode90", "PathNode75");						
		unlink("PathNode118", "PathNode75");					

		// MyPoint101 and MyPoint102 are joined with link rather than xlink, unlike most other
		// added points.
		newNav("MyPoint101", -610, -665, -975);
		link("MyPoint101", "PathNode117");
		link("MyPoint101", "PathNode79");

		unlink("PathNode25", "PathNode46");
		unlink("PathNode26", "PathNode15");
		xunlink("PathNode26", "PathNode28");

		unlink("PathNode14", "PathNode13");
		unlink("PathNode45", "PathNode13");

		unlink("PathNode11", "PathNode105");



		newNav("MyPoint102", 1075, -480, -590);
		link("MyPoint102", "PathNode26");


		newNav("MyPoint103", 995, -353,-950);
		xlink("MyPoint103", "PathNode16");
		xlink("MyPoint103", "PathNode15");
		xlink("MyPoint103", "PathNode37");

		xunlink("PathNode54", "PathNode120");
		unlink("PathNode54", "PathNode119");
		unlink("PathNode119", "PathNode116");
		unlink("PathNode59", "PathNode116");

		unlink("PathNode112", "PathNode116");

		unlink("PathNode112", "InventorySpot2");		

		newNav("MyPoint2", -1087, -913, -957);

		xlink("MyPoint2", "InventorySpot15");
		xlink("MyPoint2", "InventorySpot16");	
		xlink("MyPoint2", "PathNode117");


		newNav("MyPoint104", 1310, 1070, -980);
		xlink("MyPoint104", "InventorySpot3");
		xlink("MyPoint104", "PlayerStart6");

		newNav("MyPoint6", 1357, 281, -960);
		xlink("MyPoint6", "PathNode37");
		xlink("MyPoint6", "PathNode16");


		newNav("MyPoint105", -100, -1055, -950);
		xlink("MyPoint105", "PathNode21");
		xlink("MyPoint105", "PathNode22");
		xlink("MyPoint105", "PathNode23");

		xunlink("PathNode18","PathNode20");

		unlink("PathNode52","JumpSpot0");
		unlink("PathNode111","PathNode106");
		xunlink("InventorySpot7","PathNode106");
		unlink("PlayerStart12","PathNode106");

		// InventorySpot7 was xunlinked from PathNode106 above and is xlinked to PathNode110 here.
		xlink("InventorySpot7","PathNode110");		



		unlink("PathNode1","InventorySpot31");

		unlink("PathNode102","PathNode63");


		unlink("PathNode103","PathNode64");


		unlink("LiftExit0","InventorySpot14");		

		unlink("InventorySpot5","PathNode67");

		unlink("PathNode66","PathNode89");

		unlink("PathNode66","PathNode67");
		unlink("PathNode64","PathNode67");

		newNav("MyPoint201", -752, 461, -950);
		// Here the new point is the second argument, the reverse of every other call naming
		// MyPoint201.
		link("InventorySpot5", "MyPoint201");
		xlink("MyPoint201", "PathNode79");
		xlink("MyPoint201", "PathNode81");
		xlink("MyPoint201", "PathNode88");
		xlink("MyPoint201", "PathNode89");
		xlink("MyPoint201", "PathNode90");
		xlink("MyPoint201", "PathNode127");

		unlink("PathNode50","PathNode49");


		unlink("PathNode84","InventorySpot36");
		// PathNode84 is unlinked from InventorySpot36 and linked to InventorySpot0 in its place.
		link("PathNode84","InventorySpot0");




		newNav("MyPoint7", -587, -162, -1110);
		xlink("MyPoint7", "PathNode78");
		xlink("MyPoint7", "PathNode79");

		unlink("PathNode0","PathNode35");
		unlink("PathNode1","PathNode35");


		link("PathNode25","InventorySpot10");

	}

}
