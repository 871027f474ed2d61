// Stand-in for Pogamut's NavigationGraphBuilder: edits the bot's navigation graph. Ids are given without the
// map's prefix and get "<map name>."; ids that already carry it are kept. Removing a link that is not there
// changes nothing.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

public class NavigationGraphBuilder {

    private final UT2004Bot bot;

    public NavigationGraphBuilder(UT2004Bot bot) {
        this.bot = bot;
    }

    /** Removes the one-way link from one nav point to the other. */
    public void removeEdge(String fromNavPointId, String toNavPointId) {
        NavPoint from = (NavPoint) bot.getWorldView().get(id(fromNavPointId));
        NavPoint to = (NavPoint) bot.getWorldView().get(id(toNavPointId));
        if (from == null || to == null) {
            return;
        }
        NavPointNeighbourLink link = from.getOutgoingEdges().remove(to.getId());
        to.getIncomingEdges().remove(from.getId());
        if (link != null) {
            bot.graphChanged();
        }
    }

    private UnrealId id(String navPointId) {
        String prefix = bot.getServer().map.name + ".";
        return UnrealId.get(navPointId.startsWith(prefix) ? navPointId : prefix + navPointId);
    }

}
