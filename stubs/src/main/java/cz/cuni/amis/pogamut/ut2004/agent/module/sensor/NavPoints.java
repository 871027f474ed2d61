// Stand-in for Pogamut's NavPoints: the nav points of the bot's navigation graph.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;

public class NavPoints {

    private final UT2004Bot bot;
    private final AgentInfo info;
    private final Map<WorldObjectId, NavPoint> visible = new LinkedHashMap<WorldObjectId, NavPoint>();

    public NavPoints(UT2004Bot bot, AgentInfo info) {
        this.bot = bot;
        this.info = info;
        bot.getWorldView().addEventListener(WorldObjectUpdatedEvent.class, (IWorldEventListener<WorldObjectUpdatedEvent<?>>) event -> {
            if (event.getObject() instanceof Self) {
                visible.clear();
                visible.putAll(bot.getWorldView().getAllVisible(NavPoint.class));
            }
        });
    }

    /** The nav points in view, kept up to date in this same map. */
    public Map<WorldObjectId, NavPoint> getVisibleNavPoints() {
        return Collections.unmodifiableMap(visible);
    }

    public Map<WorldObjectId, NavPoint> getNavPoints() {
        return bot.getWorldView().getAll(NavPoint.class);
    }

    public NavPoint getNearestNavPoint(ILocated location) {
        return info.getNearestNavPoint(location);
    }

}
