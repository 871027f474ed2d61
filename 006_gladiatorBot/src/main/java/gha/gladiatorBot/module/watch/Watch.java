package gha.gladiatorBot.module.watch;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.component.bus.IComponentEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotDamaged;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.projectile.ProjectileDetectedEvent;
import gha.gladiatorBot.module.navigation.Direction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Coordinates calls to IWatchers.
 *
 */
public class Watch {
	
	/**
	 * The previous back check must have been detected less than 2.5 s ago.
	 */
	protected static final double FAST_BACK_WATCH_DURATION = 2.5;		// Within this time after the previous back check, a new one starts without delay

	protected Setup setup;
	protected List<IWatcher> watchers;
	/**
	 * Kept outside the list: the baseline, with priority 1.0, that any watcher must strictly
	 * exceed.
	 */
	protected PathWatcher defaultWatcher;
	protected BackCheckWatcher backWatcher;
	protected LostEnemySearcher lostEnemySearcher;
	protected OpponentWatcher opponentWatcher;

	protected Location lastWatchedLocation;
	
	public Watch(Setup setup) {
		this.setup = setup;
		this.watchers = new LinkedList<IWatcher>();
		defaultWatcher = new PathWatcher(setup);
		lostEnemySearcher = new LostEnemySearcher(setup);
		opponentWatcher = new OpponentWatcher(setup);
		// Origin until the first watchingLogic call.
		lastWatchedLocation = new Location(0.0, 0.0, 0.0);
		
		registerWatcher(lostEnemySearcher);
		registerWatcher(opponentWatcher);
		// Listeners added here stay registered until dispose is called.
		setup.getWorld().addEventListener(BotDamaged.class, onDamaged);
		setup.getWorld().getEventBus().addEventListener(ProjectileDetectedEvent.class, onProjectileDetected);
	}
	
	public void dispose() {
		setup.getWorld().removeEventListener(BotDamaged.class, onDamaged);
		setup.getWorld().getEventBus().removeEventListener(ProjectileDetectedEvent.class, onProjectileDetected);
	}
	
	/**
	 * Let watchers update internal state irrespective whether their watch location is used at current time.
	 */
	public void logic() {
		for (IWatcher watcher : watchers) {
			watcher.logic();
		}
	}
	
	/**
	 * Drops expired watchers and chooses the one with highest priority, setting the watched location.
	 */
	public void watchingLogic() {
		// Remove auto-forget-able watchers with negative priority
		for (Iterator<IWatcher> iterator = watchers.iterator(); iterator.hasNext();) {
			IWatcher watcher = iterator.next();
			// Only auto-forget watchers are removed; permanent ones may report negative priority
			// and stay.
			if (watcher.isAutoForget() && watcher.getPriority() < 0.0) {
				iterator.remove();
			}
		}
		
		// Find watch direction which evaluates to highest priority and delegate its next location
		IWatcher bestWatcher = defaultWatcher;
		double bestWatcherPriority = defaultWatcher.getPriority();
		for (IWatcher watcher : watchers) {
			double priority = watcher.getPriority();
			// Strict comparison: on ties, the default watcher and then earlier-registered watchers
			// win.
			if (priority > bestWatcherPriority) {
				bestWatcher = watcher;
				bestWatcherPriority = priority;
			}
		}
		lastWatchedLocation = bestWatcher.getNextLocation();
		setup.getNavigation().setFocus(lastWatchedLocation);
		// While navigation is executing, only its focus is set; an explicit turn happens only when
		// idle.
		if (!setup.getNavigation().isExecuting()) {
			setup.getMovement().turnTo(lastWatchedLocation);
		}
	}
	
	public void registerWatcher(IWatcher watcher) {
		this.watchers.add(watcher);
	}
	
	public void forgetWatcher(IWatcher watcher) {
		watchers.remove(watcher);
	}

	public Location getLastWatchedLocation() {
		return lastWatchedLocation;
	}
	
	/**
	 * Returns true iff given location is visible in bot's FOV.
	 */
	public boolean isWithinFov(Location location) {
		// Unit vector to the target, so the dot product below is the cosine of the angle.
		Location targetOffset = location.sub(setup.getInfo().getLocation()).getNormalized();
		Direction focusDirection = Direction.fromRotation(setup.getInfo().getRotation());
		Location focusOffset = focusDirection.makeVector(1.0);
		double angleBetweenFocusAndTarget = Math.acos(targetOffset.dot(focusOffset));
		// A half-angle, so the accepted cone is about 170 degrees wide.
		return angleBetweenFocusAndTarget < 1.48352986419518;	// about 85 degrees
	}

	/**
	 * Whenever bot is damaged (not by world), a delayed back check watcher is created.
	 */
	protected IWorldEventListener<BotDamaged> onDamaged = new IWorldEventListener<BotDamaged>() {
		@Override
		public void notify(BotDamaged event) {
			Double lastPinpointed = setup.getIntel().getOpponentIntel().getWhereabouts().getLastPinpointed();
			// Skipped when damage came from the world, or when the enemy was pinpointed within the
			// last 0.5 s.
			if (event.isCausedByWorld() || (lastPinpointed != null && lastPinpointed + 0.5 >= setup.getInfo().getTime())) {
				// Enemy location was pinpointed just before damage occurred; either seeing them or receiving vague information
				return;
			}
			BackCheckWatcher newBackWatcher = new BackCheckWatcher(setup, 6.0);
			if (backWatcher != null) {
				// Already performing back checks - no delay to make impression of constant check-looping
				if (setup.getInfo().getTime() < backWatcher.detectedTime + FAST_BACK_WATCH_DURATION) {
					// Back-to-back checks skip the activation delay, so the look-back starts at
					// once.
					newBackWatcher.delay = 0.0;
				}
				// The previous checker goes to negative infinity and is dropped on the next
				// watchingLogic call.
				backWatcher.enabled = false;
			}
			backWatcher = newBackWatcher;
			registerWatcher(newBackWatcher);
		}
	};
	
	protected IComponentEventListener<ProjectileDetectedEvent> onProjectileDetected = new IComponentEventListener<ProjectileDetectedEvent>() {
		@Override
		public void notify(ProjectileDetectedEvent event) {
			// Projectiles not attributed to an enemy are ignored.
			if (!event.getIntel().isEnemy()) return;
			// Watches the projectile's origin at priority 5.5, which decays and auto-forgets like
			// other delayed threats.
			registerWatcher(new DelayedThreatWatcher(setup, event.getProjectile().getOrigin(), 5.5));
		}
	};
}
