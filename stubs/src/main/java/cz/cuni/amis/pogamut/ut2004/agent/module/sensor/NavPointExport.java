// Stand-in for Pogamut's NavPointExport: a nav point of an exported graph, with its outgoing links.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.ArrayList;
import java.util.List;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

public class NavPointExport {

    public String Id;
    public Location Location;
    public List<NavPointLinkExport> outgoingEdges = new ArrayList<NavPointLinkExport>();

}
