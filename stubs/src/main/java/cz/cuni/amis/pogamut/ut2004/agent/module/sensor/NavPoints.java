// Stand-in for Pogamut's NavPoints: the nav points of the bot's navigation graph.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

public class NavPoints {

    private final UT2004Bot bot;
    private final AgentInfo info;

    public NavPoints(UT2004Bot bot, AgentInfo info) {
        this.bot = bot;
        this.info = info;
    }

    public Map<WorldObjectId, NavPoint> getNavPoints() {
        return bot.getWorldView().getAll(NavPoint.class);
    }

    public NavPoint getNearestNavPoint(ILocated location) {
        return info.getNearestNavPoint(location);
    }

}
