/*
 * Applies fixed edits to named navigation points using the same inherited helpers as
 * RoughineryRevamper. execute runs unlink and xunlink calls on pairs of existing points, adds two
 * points with newNav at three coordinates, and joins them with link or xlink.
 */
package dalrebex.Modules.Revamper;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.Map;

public class SolitudeRevamper extends AbstractNavigationRevamper {

	public SolitudeRevamper(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder) {
		super(navPoints, navBuilder);
	}

	@Override
	public void execute() {


		// Several calls share one line here; they run in turn, left to right.
		unlink("PathNode10","PathNode93");		 				unlink("PathNode132","InventorySpot134");		unlink("PathNode93","InventorySpot134");
		unlink("InventorySpot161","PathNode132");				xunlink("InventorySpot161","PathNode95");		xunlink("InventorySpot134","InventorySpot112");
		unlink("InventorySpot161","InventorySpot112");			unlink("PathNode95","PathNode97");
		xunlink("PathNode96","JumpSpot0");						unlink("PathNode98","PathNode96");				unlink("PathNode7","JumpSpot0");

		unlink("InventorySpot161","InventorySpot141");				

		// MyPoint1 is created here, before the link call that names it.
		newNav("MyPoint1", 1418, -940, 50);
		link("MyPoint1", "PathNode130");

		newNav("MyPoint2", 1261, -451, 50);
		xlink("MyPoint2", "PathNode147");
		xlink("MyPoint2", "InventorySpot162");

		unlink("LiftCenter2","LiftExit1");		

		unlink("PathNode2","InventorySpot148");		unlink("PathNode2","InventorySpot152");	unlink("PathNode82","InventorySpot148");
		unlink("InventorySpot120","InventorySpot152");		unlink("PathNode115","PathNode113");		unlink("PathNode113","JumpSpot3");

		unlink("InventorySpot166","PathNode101");

		// PathNode75 is xunlinked from PathNode74 and unlinked from PathNode70, then xlinked to
		// InventorySpot155.
		xunlink("PathNode75","PathNode74");	
		unlink("PathNode70","PathNode75");
		xlink("PathNode75","InventorySpot155");


	}


}
