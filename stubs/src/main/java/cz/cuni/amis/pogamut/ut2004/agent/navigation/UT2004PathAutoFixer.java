// Stand-in for Pogamut's UT2004PathAutoFixer: when the path executor gets STUCK twice on the same link, the link
// is removed from the navigation graph, so that paths are planned around it.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import java.util.HashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.PathExecutorState;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.floydwarshall.FloydWarshallMap;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import cz.cuni.amis.utils.flag.FlagListener;

public class UT2004PathAutoFixer {

    private final Map<NavPointNeighbourLink, Integer> stuckCounts = new HashMap<NavPointNeighbourLink, Integer>();

    public UT2004PathAutoFixer(UT2004Bot bot, final IUT2004PathExecutor<? extends ILocated> pathExecutor, FloydWarshallMap fwMap, UT2004AStar aStar,
            final NavigationGraphBuilder navBuilder) {
        pathExecutor.getState().addListener(new FlagListener<IPathExecutorState>() {
            @Override
            public void flagChanged(IPathExecutorState changedValue) {
                NavPointNeighbourLink link = pathExecutor.getNavigator().getCurrentLink();
                if (changedValue.getState() != PathExecutorState.STUCK || link == null) {
                    return;
                }
                if (stuckCounts.merge(link, 1, Integer::sum) >= 2) {
                    bot.getLogger().getCategory("PathAutoFixer").info("Removing the link " + link.getFromNavPoint().getId() + " -> " + link.getToNavPoint().getId());
                    navBuilder.removeEdge(link.getFromNavPoint().getId().getStringId(), link.getToNavPoint().getId().getStringId());
                }
            }
        });
    }

}
