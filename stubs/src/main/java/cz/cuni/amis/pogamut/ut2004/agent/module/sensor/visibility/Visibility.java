// Stand-in for Pogamut's Visibility: which places can be seen from which, as its visibility matrix of a map
// would tell. The server stand-in has no walls, so a place can be seen from another within its range of sight.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor.visibility;

import java.util.LinkedHashSet;
import java.util.Set;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import ut2004.server.Rules;

public class Visibility {

    private final UT2004Bot bot;
    private final AgentInfo info;

    public Visibility(UT2004Bot bot, AgentInfo info) {
        this.bot = bot;
        this.info = info;
    }

    /** Whether the place can be seen from where the bot stands. */
    public boolean isVisible(ILocated target) {
        return isVisible(info.getLocation(), target);
    }

    /** Whether the one place can be seen from the other. */
    public boolean isVisible(ILocated from, ILocated to) {
        return Rules.inLineOfSight(from.getLocation(), to.getLocation());
    }

    /** The nav points that can be seen from the nav point. */
    public Set<NavPoint> getVisibleNavPointsFrom(NavPoint from) {
        return navPointsSeenFrom(from, true);
    }

    /** The nav points that can't be seen from the place. */
    public Set<NavPoint> getCoverNavPointsFrom(ILocated from) {
        return navPointsSeenFrom(from, false);
    }

    private Set<NavPoint> navPointsSeenFrom(ILocated from, boolean seen) {
        Set<NavPoint> navPoints = new LinkedHashSet<NavPoint>();
        for (NavPoint navPoint : bot.getWorldView().getAll(NavPoint.class).values()) {
            if (isVisible(from, navPoint) == seen) {
                navPoints.add(navPoint);
            }
        }
        return navPoints;
    }

}
