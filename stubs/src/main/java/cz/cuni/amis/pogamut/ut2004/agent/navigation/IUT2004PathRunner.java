// Stand-in for Pogamut's IUT2004PathRunner: runs one step of a path, from one location toward the next.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

public interface IUT2004PathRunner {

    void reset();

    /** Runs toward the first location (then the second) facing the focus; false when it can't get there. */
    boolean runToLocation(Location runningFrom, Location firstLocation, Location secondLocation, ILocated focus, NavPointNeighbourLink navPointLink, boolean reachable);

}
