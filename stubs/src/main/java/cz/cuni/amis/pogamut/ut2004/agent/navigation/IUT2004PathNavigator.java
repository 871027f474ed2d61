// Stand-in for Pogamut's IUT2004PathNavigator: leads the bot along the path its executor follows, step by step.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import java.util.List;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

public interface IUT2004PathNavigator<PATH_ELEMENT extends ILocated> {

    void setExecutor(UT2004PathExecutor<PATH_ELEMENT> executor);

    void newPath(List<PATH_ELEMENT> path);

    /** One tick of running along the path, facing the focus. */
    void navigate(ILocated focus);

    void reset();

    /** The link being run along, or null. */
    NavPointNeighbourLink getCurrentLink();

}
