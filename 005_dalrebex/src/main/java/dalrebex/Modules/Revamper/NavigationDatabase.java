/*
 * Picks the graph edits for the current map by exact map name, runs the matching revamper's
 * execute, and returns whether any edits were applied.
 */
package dalrebex.Modules.Revamper;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.Map;

public class NavigationDatabase {	
	public static boolean revampNavigationGraph(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder) {
		String mapName = navBuilder.getMapName();
		if(mapName.equals("DM-1on1-Roughinery-FPS")) {
			new RoughineryRevamper(navPoints, navBuilder).execute();
			return true;
		} else if(mapName.equals("DM-1on1-Solitude")) {
			new SolitudeRevamper(navPoints, navBuilder).execute();
			return true;
		} else if(mapName.equals("DM-1on1-Backspace")) {
			new BackspaceRevamper(navPoints, navBuilder).execute();
			return true;
		}
		
		// Any other map name leaves the graph unchanged and returns false.
		return false;
	}
}
