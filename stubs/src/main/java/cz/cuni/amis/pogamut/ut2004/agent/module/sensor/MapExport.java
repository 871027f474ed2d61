// Stand-in for Pogamut's MapExport: a navigation graph as exported to a file, see NavigationGraphBuilder.importFromXML.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.ArrayList;
import java.util.List;

public class MapExport {

    public List<NavPointExport> navPoints = new ArrayList<NavPointExport>();

}
