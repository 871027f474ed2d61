/*
 * Runs an attack through a delegate: it engages when any enemy is visible and hunts otherwise.
 * Every query and logic call first runs refreshSubObjective, which swaps the delegate to match
 * current visibility and abandons or pursues it according to the pursuing flag. pursue and abandon
 * must alternate, as their asserts require. pursue also subscribes to kill events, and the first
 * one received marks the task finished for good.
 */
package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.task.ITask;

import java.util.List;

@SuppressWarnings("javadoc")
public class AttackTask implements ITask {
	/**
	 * Scales EngageSubTask's expected duel outcome, which lies in -1..1, so an engage benefit
	 * ranges from -3 to 3.
	 */
	protected static final double BASE_FRAG_PRIORITY = 3;
	protected static final double LOST_TARGET_LOCATION_TRACKING_TIME = 2.0d;
	
	protected Setup setup;
	
	protected boolean isPursuing;
	/**
	 * Set by the kill listener and never cleared; once true, check reports finished without
	 * refreshing.
	 */
	protected boolean isFinished;
	
	/**
	 * Null until the first refresh, which always creates one because null matches neither sub-task
	 * type.
	 */
	protected ISubObjective subObjective;
	
	public AttackTask(Setup setup) {
		this.setup = setup;
		this.isPursuing = false;
		this.isFinished = false;
	}
	
	/**
	 * Creates an attack task.
	 * @param agent bot setup
	 * @return attack task
	 */
	public static AttackTask tryCreate(Setup agent) {
		return new AttackTask(agent);
	}
	
	// ======
	// ITask
	// ======
	
	@Override
	public void pursue() {
		assert(!isPursuing);
		setup.getWorld().addEventListener(PlayerKilled.class, onPlayerKilled);
		// Refreshed before the flag is set, so a new sub-objective is pursued once, below.
		refreshSubObjective();
		isPursuing = true;
		subObjective.pursue();
	}
	
	@Override
	public void abandon() {
		assert(isPursuing);
		subObjective.abandon();
		isPursuing = false;
		setup.getWorld().removeEventListener(PlayerKilled.class, onPlayerKilled);
	}

	@Override
	public double getPriority() {
		refreshSubObjective();
		return subObjective.getPriority();
	}
	
	@Override
	public Plan getPlan() {
		refreshSubObjective();
		return subObjective.getPlan();
	}
	
	@Override
	public TaskViability check() {
		// Tested before refreshing so that no new sub-objective is created after a kill.
		if(isFinished) return TaskViability.createFinished();
		refreshSubObjective();
		return subObjective.check();
	}

	@Override
	public void logic() {
		assert(!isFinished);
		assert(isPursuing);
		refreshSubObjective();
		subObjective.logic();
	}
	
	@Override
	public boolean isTooSimilar(ITask that) {
		// Any other attack task counts as a duplicate, whatever its state.
		return that instanceof AttackTask;
	}
	
	@Override
	public List<? extends ILocated> getExpectedPath(Location from) {
		refreshSubObjective();
		return subObjective.getExpectedPath(from);
	}
	
	@Override
	public String toString() {
		return "Attack";
	}
	
	@Override
	public String getDescription() {
		return "Priority: " + getPriority() + "\n" + subObjective.getDescription();
	}
	
	// =======
	// Methods
	// =======
	
	void goToNavPointOrStop(NavPoint destination) {
		// A null path means the destination is unreachable, so navigation is stopped instead.
		List<ILocated> path = setup.getNavigation().computePathTo(setup.getInfo().getLocation(), destination);
		if(path != null) {
			setup.getNavigation().followPath(path);
		} else {
			setup.getNavigation().stop();
		}
	}

	protected void refreshSubObjective() {
		ISubObjective newSubObjective = null;
		// Swaps only when visibility disagrees with the current type. For example, an engage
		// delegate stays while enemies are visible and is replaced by a new hunt once none are.
		if(setup.getPlayers().canSeeEnemies() && !(subObjective instanceof EngageSubTask))
			newSubObjective = new EngageSubTask(setup, this);
		else if(!setup.getPlayers().canSeeEnemies() && !(subObjective instanceof HuntSubTask))
			newSubObjective = new HuntSubTask(setup, this);
		if(newSubObjective != null) {
			if(isPursuing && subObjective != null) subObjective.abandon();
			subObjective = newSubObjective;
			// The new delegate is pursued only if its own check reports viable; otherwise it is
			// held but not pursued until it is replaced.
			if(isPursuing && subObjective.check().viable) subObjective.pursue();
		}
	}
	
	// ===========
	// Event Listeners
	// ===========
	
	protected IWorldEventListener<PlayerKilled> onPlayerKilled = new IWorldEventListener<PlayerKilled>() {
        @Override
        public void notify(PlayerKilled event) {
			isFinished = true;
        }
    };
}
