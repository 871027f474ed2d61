// Stand-in for Pogamut's UT2004PathExecutor: follows a path through its navigator, once per tick, and reports
// PATH_COMPUTED, PATH_COMPUTATION_FAILED, SWITCHED_TO_ANOTHER_PATH_ELEMENT, TARGET_REACHED, STUCK or STOPPED on
// its state flag. Its stuck detectors are asked each tick. It stops when the bot dies.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.IPathFuture;
import cz.cuni.amis.pogamut.base.agent.navigation.IStuckDetector;
import cz.cuni.amis.pogamut.base.agent.navigation.PathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.impl.BasePathExecutorState;
import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.bot.command.AdvancedLocomotion;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotKilled;
import cz.cuni.amis.utils.flag.Flag;
import cz.cuni.amis.utils.flag.ImmutableFlag;

public class UT2004PathExecutor<PATH_ELEMENT extends ILocated> implements IUT2004PathExecutor<PATH_ELEMENT> {

    private final AgentInfo info;
    private final IUT2004PathNavigator<PATH_ELEMENT> navigator;
    private final Flag<IPathExecutorState> state = new Flag<IPathExecutorState>(new BasePathExecutorState(PathExecutorState.INSTANTIATED));
    private List<PATH_ELEMENT> path = Collections.emptyList();
    private int index;
    private boolean executing;
    private ILocated focus;
    private final List<IStuckDetector> stuckDetectors = new ArrayList<IStuckDetector>();

    public UT2004PathExecutor(UT2004Bot bot, AgentInfo info, AdvancedLocomotion move, IUT2004PathNavigator<PATH_ELEMENT> navigator) {
        this.info = info;
        this.navigator = navigator;
        navigator.setExecutor(this);
        bot.addBeforeLogic(this::tick);
        bot.getWorldView().addEventListener(BotKilled.class, (IWorldEventListener<BotKilled>) event -> stop());
    }

    @Override
    public void followPath(IPathFuture<? extends PATH_ELEMENT> pathFuture) {
        navigator.reset();
        executing = false;
        setState(PathExecutorState.FOLLOW_PATH_CALLED);
        // The future's result is taken here at once, so the path is set, the detectors reset and
        // PATH_COMPUTED reported before followPath returns; Pogamut's UT2004PathExecutor instead
        // acts on the path only once the future reports it is ready.
        List<? extends PATH_ELEMENT> computed = pathFuture.get();
        if (computed == null || computed.isEmpty()) {
            path = Collections.emptyList();
            setState(PathExecutorState.PATH_COMPUTATION_FAILED);
            return;
        }
        path = new ArrayList<PATH_ELEMENT>(computed);
        index = 0;
        executing = true;
        for (IStuckDetector detector : stuckDetectors) {
            detector.reset(path.get(path.size() - 1));
        }
        navigator.newPath(path);
        setState(PathExecutorState.PATH_COMPUTED);
    }

    private void tick() {
        for (IStuckDetector detector : stuckDetectors) {
            if (executing && detector.isStuck()) {
                stuck();
            }
        }
        if (executing) {
            navigator.navigate(focus);
        }
    }

    /** Called by the navigator when it heads for another element of the path. */
    public void switchToAnotherPathElement(int index) {
        this.index = index;
        setState(PathExecutorState.SWITCHED_TO_ANOTHER_PATH_ELEMENT);
    }

    /** Called by the navigator at the end of the path. */
    public void targetReached() {
        executing = false;
        setState(PathExecutorState.TARGET_REACHED);
    }

    /** Called when the bot can't go on; listeners still see the link it was stuck on. */
    public void stuck() {
        executing = false;
        setState(PathExecutorState.STUCK);
        navigator.reset();
    }

    @Override
    public void stop() {
        if (executing) {
            executing = false;
            navigator.reset();
            setState(PathExecutorState.STOPPED);
        }
    }

    private void setState(PathExecutorState newState) {
        state.setFlag(new BasePathExecutorState(newState));
    }

    @Override
    public ImmutableFlag<IPathExecutorState> getState() {
        return state.getImmutable();
    }

    @Override
    public boolean isExecuting() {
        return executing;
    }

    @Override
    public List<PATH_ELEMENT> getPath() {
        return path;
    }

    @Override
    public int getPathElementIndex() {
        return index;
    }

    @Override
    public double getRemainingDistance() {
        if (!executing) {
            return 0;
        }
        Location at = info.getLocation();
        double distance = 0;
        for (int i = index; i < path.size(); i++) {
            distance += at.getDistance(path.get(i).getLocation());
            at = path.get(i).getLocation();
        }
        return distance;
    }

    @Override
    public void setFocus(ILocated focus) {
        this.focus = focus;
    }

    @Override
    public void addStuckDetector(IStuckDetector detector) {
        stuckDetectors.add(detector);
    }

    @Override
    public IUT2004PathNavigator<PATH_ELEMENT> getNavigator() {
        return navigator;
    }

}
