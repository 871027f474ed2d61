/*
 * Runs every tick from NavigationControl.onLogic while the executor follows a path. When no focus
 * is held, it periodically turns the executor's focus toward the previous path node for a short
 * moment. It also advances the navigator to the following node early when the bot is already close
 * to it or past the current one, calling the navigator's switchToNextNode through reflection.
 */
package dalrebex.Modules.Navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.loquenavigator.LoqueNavigator;

import java.lang.reflect.Method;
import java.util.List;

import javax.vecmath.Vector3d;

import dalrebex.Bundle;

public class PingAndBacking {
	/**
	 * Interval between focus pings, in bundle.now() units.
	 */
	public static int PING_TIME = 3;
	
	Bundle bundle;
		
	NavigationControl navigation;
	double nextPing;
	/**
	 * Ticks left before a ping's focus is released.
	 */
	int keepPing;
	
	Method switchToNextNodeMethod;
	
	public PingAndBacking(NavigationControl navigation,Bundle bundle) {
		this.bundle = bundle;
		keepPing = -1;
		this.navigation = navigation; 
		nextPing = bundle.now() + PING_TIME;
		
		// the navigator's switchToNextNode is not public, so it is reached by reflection
		try {
			LoqueNavigator<ILocated> navigator = (LoqueNavigator<ILocated>) navigation.getPathExecutor().getNavigator();
			switchToNextNodeMethod = navigator.getClass().getDeclaredMethod("switchToNextNode");
			switchToNextNodeMethod.setAccessible(true);
		} catch (Exception e) {
			int i = 5;
		} 		
	}
	
	public void execute() {
		if(!navigation.isExecuting()) {
			// Outside path following the ping timer is pushed ahead, so the first ping comes
			// PING_TIME after a path starts.
			nextPing = bundle.now() + PING_TIME;			
			return;
		}
		
		UT2004PathExecutor<ILocated> pathExecutor = navigation.getPathExecutor();
		
		List<ILocated> path = pathExecutor.getPath();
		ILocated from = null, to = null, next = null;
		
		try {
			// At the first element the index -1 lookup throws, leaving from null, and the tick
			// ends. At the last element only next stays null, so the switch step below is skipped.
			from = path.get(pathExecutor.getPathElementIndex() - 1);
			to = path.get(pathExecutor.getPathElementIndex());
			next  = path.get(pathExecutor.getPathElementIndex() + 1);
		} catch (Exception e) {			
			if(from == null || to == null)
				return;
		}
										
		if(navigation.getFocus() == null) {
			// The ping tick sets keepPing to 1, the next tick decrements it to 0, and the tick
			// after that clears the focus. Afterwards the counter goes negative until the next
			// ping.
			if(nextPing <= bundle.now()) {
				keepPing = 1;
				pathExecutor.setFocus(from);
				nextPing = bundle.now() + PING_TIME;				
			} else
				if(keepPing-- == 0) pathExecutor.setFocus(null);
		}								
		
		if(next != null) {
			double meToNext = bundle.info.getLocation().getDistance(next.getLocation());
			Vector3d fromToTo = to.getLocation().sub(from.getLocation()).asVector3d();
			Vector3d toToNext = next.getLocation().sub(to.getLocation()).asVector3d();
			
			// Switches when within 150 units of next, or when nearer to next than the to-next leg
			// is long and that leg turns less than 90 degrees from the previous one. For example,
			// a leg of 400 with the bot 300 away and a 60 degree turn switches.
			if(meToNext < 150 || (meToNext < toToNext.length() && toToNext.angle(fromToTo) < Math.PI / 2)) {
				switchToNextNode();
			}
		}
	}

	private void switchToNextNode() {
		try {
			Boolean switched = (Boolean) switchToNextNodeMethod.invoke(navigation.getPathExecutor().getNavigator());
			assert(switched) : "Returned false";
		} catch (Exception e) {			
			int i = 10;
		} 		
	}
}
