// Stand-in for Pogamut's Visibility: which places can be seen from which, as its visibility matrix of a map
// would tell. The server stand-in has no walls, so a place can be seen from another within its range of sight.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor.visibility;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import ut2004.server.Rules;

public class Visibility {

    private final AgentInfo info;

    public Visibility(AgentInfo info) {
        this.info = info;
    }

    /** Whether the place can be seen from where the bot stands. */
    public boolean isVisible(ILocated target) {
        return Rules.inLineOfSight(info.getLocation(), target.getLocation());
    }

}
