// Stand-in for Pogamut's LoqueNavigator: leads the bot along a path. Each tick it moves on to the next element
// once the bot reached the current one (the path's first, which may lie behind the bot, once it passed it), and
// has its runner run that step.
package cz.cuni.amis.pogamut.ut2004.agent.navigation.loquenavigator;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004PathNavigator;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004PathRunner;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.bot.command.AdvancedLocomotion;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

public class LoqueNavigator<PATH_ELEMENT extends ILocated> implements IUT2004PathNavigator<PATH_ELEMENT> {

    private final AgentInfo info;
    private final IUT2004PathRunner runner;
    private UT2004PathExecutor<PATH_ELEMENT> executor;
    private List<PATH_ELEMENT> path = Collections.emptyList();
    private int index;

    public LoqueNavigator(UT2004Bot bot, AgentInfo info, AdvancedLocomotion move, IUT2004PathRunner runner, Logger log) {
        this.info = info;
        this.runner = runner;
    }

    @Override
    public void setExecutor(UT2004PathExecutor<PATH_ELEMENT> executor) {
        this.executor = executor;
    }

    @Override
    public void newPath(List<PATH_ELEMENT> path) {
        this.path = path;
        index = 0;
        runner.reset();
    }

    @Override
    public void reset() {
        path = Collections.emptyList();
        index = 0;
        runner.reset();
    }

    @Override
    public void navigate(ILocated focus) {
        if (index >= path.size()) {
            executor.targetReached();
            return;
        }
        if (reached()) {
            if (index == path.size() - 1) {
                executor.targetReached();
                return;
            }
            switchToNextNode();
        }
        Location from = index > 0 ? path.get(index - 1).getLocation() : info.getLocation();
        ILocated current = path.get(index);
        Location second = index + 1 < path.size() ? path.get(index + 1).getLocation() : null;
        if (!runner.runToLocation(from, current.getLocation(), second, focus == null ? current : focus, getCurrentLink(), true)) {
            executor.stuck();
        }
    }

    /** Whether the bot is at the current element, or, for the path's first, already past it on the way to the next. */
    private boolean reached() {
        Location bot = info.getLocation();
        Location current = path.get(index).getLocation();
        double distance = bot.getDistance2D(current);
        if (Math.abs(bot.z - current.z) >= 100) {
            return false;
        }
        if (distance < 50) {
            return true;
        }
        if (index == 0 && index + 1 < path.size()) {
            Location next = path.get(index + 1).getLocation();
            return bot.getDistance2D(next) < current.getDistance2D(next) && distance < current.getDistance2D(next);
        }
        return false;
    }

    /** Heads for the next element of the path. */
    private void switchToNextNode() {
        index++;
        runner.reset();
        executor.switchToAnotherPathElement(index);
    }

    @Override
    public NavPointNeighbourLink getCurrentLink() {
        if (index == 0 || index >= path.size() || !(path.get(index - 1) instanceof NavPoint) || !(path.get(index) instanceof NavPoint)) {
            return null;
        }
        return ((NavPoint) path.get(index - 1)).getOutgoingEdges().get(((NavPoint) path.get(index)).getId());
    }

}
