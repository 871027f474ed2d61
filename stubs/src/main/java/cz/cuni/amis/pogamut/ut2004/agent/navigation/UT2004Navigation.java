// Stand-in for Pogamut's UT2004Navigation: plans a path to the target over the navigation graph at once (from the
// nav point nearest the bot to the one nearest the target, then to the target itself) and has the path executor
// follow it. A player who moved away from the path's end is planned for anew. Standing, the bot faces its focus.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import java.util.ArrayList;
import java.util.List;

import cz.cuni.amis.pogamut.base.agent.navigation.PathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.impl.PrecomputedPathFuture;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.floydwarshall.FloydWarshallMap;
import cz.cuni.amis.pogamut.ut2004.bot.command.AdvancedLocomotion;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

public class UT2004Navigation implements IUT2004Navigation {

    private final IUT2004PathExecutor<ILocated> executor;
    private final FloydWarshallMap fwMap;
    private final AgentInfo info;
    private final AdvancedLocomotion move;
    private ILocated target;
    private Location plannedTo;
    private ILocated continueTo;
    private ILocated focus;

    public UT2004Navigation(UT2004Bot bot, IUT2004PathExecutor<ILocated> executor, FloydWarshallMap fwMap, AgentInfo info, AdvancedLocomotion move) {
        this.executor = executor;
        this.fwMap = fwMap;
        this.info = info;
        this.move = move;
        bot.addBeforeLogic(this::tick);
        executor.getState().addListener(state -> {
            if (state.getState() == PathExecutorState.TARGET_REACHED && continueTo != null) {
                ILocated next = continueTo;
                continueTo = null;
                navigate(next);
            }
        });
    }

    /** Goes to the target; the same target again changes nothing while on the way, nor does a null target. */
    @Override
    public void navigate(ILocated target) {
        if (target == null) {
            return;
        }
        if (target == this.target && executor.isExecuting()) {
            return;
        }
        this.target = target;
        plannedTo = target.getLocation();
        NavPoint to = target instanceof NavPoint ? (NavPoint) target
                : target instanceof Item && ((Item) target).getNavPoint() != null ? ((Item) target).getNavPoint() : info.getNearestNavPoint(target);
        NavPoint from = info.getNearestNavPoint();
        // Planning always goes through the FloydWarshallMap here, whereas Pogamut's
        // UT2004Navigation asks whichever path planner it was constructed with.
        List<NavPoint> navPath = fwMap.getPath(from, to);
        List<ILocated> path = navPath == null ? null : new ArrayList<ILocated>(navPath);
        if (path != null && to.getLocation().getDistance(target.getLocation()) > 50) {
            path.add(target);
        }
        executor.followPath(new PrecomputedPathFuture<ILocated>(from, target, path));
    }

    @Override
    public boolean isNavigating() {
        return executor.isExecuting();
    }

    @Override
    public void setContinueTo(ILocated target) {
        continueTo = target;
    }

    @Override
    public ILocated getContinueTo() {
        return continueTo;
    }

    @Override
    public ILocated getCurrentTarget() {
        return target;
    }

    @Override
    public Item getCurrentTargetItem() {
        return target instanceof Item ? (Item) target : null;
    }

    @Override
    public void stopNavigation() {
        target = null;
        continueTo = null;
        executor.stop();
        move.stopMovement();
    }

    @Override
    public void setFocus(ILocated focus) {
        this.focus = focus;
        executor.setFocus(focus);
    }

    @Override
    public ILocated getFocus() {
        return focus;
    }

    @Override
    public boolean isNavigatingToPlayer() {
        return executor.isExecuting() && target instanceof Player;
    }

    @Override
    public double getRemainingDistance() {
        return executor.getRemainingDistance();
    }

    private void tick() {
        if (!executor.isExecuting() && focus != null) {
            move.turnTo(focus);
        }
        if (executor.isExecuting() && target instanceof Player && target.getLocation().getDistance(plannedTo) > 300) {
            ILocated player = target;
            this.target = null;
            navigate(player);
        }
    }

}
