/*
 * Wraps the bot's UT2004 path executor. navigate turns a target NavPoint into a planned node list,
 * hands it to the executor and sends it to the server as a SetRoute command. A listener on the
 * executor's state flag keeps a coarser NavigationState. onLogic must be called once per logic
 * tick: it raises the state to REACHING_TARGET near the end of a path, runs PingAndBacking and
 * counts down a temporary focus. Focus set here is mirrored into the executor, and PingAndBacking
 * reads it to decide whether it may steer the executor's focus itself.
 */
package dalrebex.Modules.Navigation;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.impl.PrecomputedPathFuture;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.SetRoute;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.utils.flag.FlagListener;

import java.util.List;
import java.util.Random;

import dalrebex.Bundle;

public class NavigationControl {
	Bundle bundle;
	
	UT2004PathExecutor<ILocated> pathExecutor;
	ILocated focus;
	NavigationState state;
	PingAndBacking pingAndBacking;
	
	public final PathPlanner pathPlanner;
	public final PathTimeDistanceCalc pathTimeCalc;
		
	public NavigationControl(Bundle bundle) {
		focus = null;
		this.bundle = bundle;	
		state = NavigationState.TARGET_REACHED;
		pathPlanner = new PathPlanner(bundle);
		pathExecutor = bundle.pathExecutor;
		
		// The listener is assigned in a field initializer, so it is already set when the
		// constructor body registers it here.
		pathExecutor.getState().addListener(executorState);
		
		pathTimeCalc = new PathTimeDistanceCalc(bundle);
		// Built last because PingAndBacking's constructor reads this object's path executor.
		pingAndBacking = new PingAndBacking(this, bundle);
	}
	
	public void onLogic() {						
		if(pathExecutor.isExecuting()) {
			// Once under 500 units remain, the state stays REACHING_TARGET, because the listener
			// below lets later node switches leave it in place.
			if(pathExecutor.getRemainingDistance() < 500)
				state =  NavigationState.REACHING_TARGET;
		}
		
		pingAndBacking.execute();
		
		// After fastFocus sets the counter to 5, this test sees 5, 4, 3, 2, 1 and then 0, so the
		// sixth tick clears the focus. At -1 the counter keeps falling and never fires.
		if(fastFocus-- == 0)
			setFocus(null);
	}
	
	public boolean navigate(NavPoint navPoint) {
		// A null path from the planner makes navigate return false.
		return navigate(pathPlanner.computePath(bundle.info.getLocation(), navPoint));
	}
	
	public boolean navigate(List<NavPoint> path) {
		if(path == null || path.size() == 0)
			return false;		
		
		// The path's last node is its target; a one-node path uses that node for both ends.
		PrecomputedPathFuture<NavPoint> precomputedPath = new PrecomputedPathFuture<NavPoint>(path.get(0), path.get(path.size() - 1), path);
		pathExecutor.followPath(precomputedPath);
		bundle.act.act(new SetRoute().setRoute(path));
		return true;
	}
	
	public ILocated getFocus() {
		return focus;
	}
	
	public void setFocus(ILocated focus) {
		this.focus = focus;
		// Any explicit focus cancels a pending timed clear started by fastFocus.
		fastFocus = -1;
		pathExecutor.setFocus(focus);
	}
	
	public boolean isExecuting() {
		return pathExecutor.isExecuting();
	}

	public UT2004PathExecutor<ILocated> getPathExecutor() {
		return pathExecutor;
	}
	
	FlagListener<IPathExecutorState> executorState = new FlagListener<IPathExecutorState>() {		
		@Override
		public void flagChanged(IPathExecutorState changedValue) {
			switch(changedValue.getState()) {
			case FOLLOW_PATH_CALLED: state = NavigationState.INITIALIZING; break;
			case TARGET_REACHED: state = NavigationState.TARGET_REACHED; break;
			case STUCK: 
				state = NavigationState.STUCK;
				// Dodges using a random value in [0, 1).
				bundle.movement.dodgeAirJump(new Random().nextDouble());				
				break;			
			case STOPPED: state = NavigationState.STOPPED; break;			
			case SWITCHED_TO_ANOTHER_PATH_ELEMENT:
				if(state != NavigationState.REACHING_TARGET) 
					state = NavigationState.NAVIGATING;
				break;			
			}			
		}
	};
	
	public NavigationState getState() {
		return state;
	}

	int fastFocus = -1;
	public void fastFocus(Location location) {
		// A timed focus never replaces a focus that is already held.
		if(focus != null) return;
		setFocus(location);
		fastFocus = 5;
	}
		
}
