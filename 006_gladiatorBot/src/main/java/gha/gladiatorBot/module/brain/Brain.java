/*
 * Runs one decision tick by refreshing the lower layers in a fixed order and dropping the current
 * objective if its check fails. It then gathers candidate tasks, lets the priority scheme pick
 * which to pursue, and runs the chosen task's logic. It tracks two tasks: the current one and an
 * estimate of the next, whose path other code reads through getPathToNextExpectedObjective. A
 * proposal that loses to the current task can become the estimate, and so can a displaced current
 * task.
 */
package gha.gladiatorBot.module.brain;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.prediction.Prediction;
import gha.gladiatorBot.task.CollectNavPointTask;
import gha.gladiatorBot.task.DodgeProjectileTask;
import gha.gladiatorBot.task.ITask;
import gha.gladiatorBot.task.attack.AttackTask;

import java.util.List;

/**
 * Manages lower layers and the current objective.
 * 
 *
 */
public class Brain {
	protected Setup setup;
	protected Evaluator evaluator;

	/**
	 * Null before the first tick and after reset(); a logic() run that reaches the dodge proposal
	 * always leaves it set.
	 */
	protected ITask task; // currently pursued objective
	/**
	 * Dropped when its check fails; here it is only read for its path and priority, never pursued.
	 */
	protected ITask nextTaskEstimate; // expected next objective
	
	protected String lastDeclineMessage; // last decline message, kept to recognise repeated ones

	public Brain(Setup setup) {
		this.setup = setup;
		this.evaluator = new Evaluator(setup);
		
		this.task = null;
		
		this.nextTaskEstimate = null;
		this.lastDeclineMessage = "";
	}
	
	public void logic() {
		// Lower layers update before any task is checked, so checks and proposals see this tick's
		// data.
		try {			
			/* CALL THE LOGIC METHODS OF LOWER LAYERS */
			
			setup.getAttributeSheet().logic();
			setup.getGunStockpile().logic();
			
			setup.getIntel().logic();
			setup.getWatch().logic();			
			
			setup.getNavigation().logic();
			setup.getMovement().logic();
			
			setup.getDefense().passiveDefense();
			
			/* EVALUATE EXISTING OBJECTIVE */
			
			if (task != null) {
				// A failed check abandons the task and may offer a recommended alternative; with
				// task now null, that alternative is adopted at once.
				ITask.TaskViability viability = task.check();
				if (!viability.viable) {
					task.abandon();
					task = null;
				
					if (viability.recommendedAlternative != null) {
						proposeObjective(viability.recommendedAlternative);
					}
				}
			}
			
			if (nextTaskEstimate != null) {
				ITask.TaskViability viablity = nextTaskEstimate.check();
				if (!viablity.viable) {
					nextTaskEstimate = null;
				}
			}

			/* CREATE POSSIBLE NEW OBJECTIVE */
			
			// create AttackTask obj if there are opponents visible
			AttackTask attackTask = AttackTask.tryCreate(setup);
			// Proposals go in order: attack, nav-point collection, then dodge; proposing with no
			// current task always adopts the proposal, so the dodge proposal guarantees task is
			// non-null when task.logic() runs.
			if (attackTask != null) {
				proposeObjective(attackTask);
			}
			
			// create NavPoint collection objectives
			for (CollectNavPointTask collectNavPointTask : CollectNavPointTask.tryCreate(setup, 2L)) {
				proposeObjective(collectNavPointTask);
			}
			
			// dodge projectile with immediate priority
			proposeObjective(new DodgeProjectileTask(setup));
			
			/* LOGIC FOR THE CURRENT OBJECTIVE */
			
			task.logic();			
		}
		catch (Exception e) {
			// An exception from any layer or task is printed and ends this tick, skipping the
			// remaining steps until the next call.
			System.out.println(e);
		}		
	}
	
	/**
	 * Stops shooting and resets movement even when no task is set; the next-task estimate is kept.
	 */
	public void reset() {
		if (task != null) {
			task.abandon();
			setup.getNavigation().stop();
			task = null;
		}
		setup.getShooting().stopShooting();
		setup.getMovement().reset();
	}
	
	/**
	 * Returns null when there is no estimate.
	 */
	public List<? extends ILocated> getPathToNextExpectedObjective(Location currentLocation) {
		if (nextTaskEstimate != null) {
			return nextTaskEstimate.getExpectedPath(currentLocation);
		}
		return null;
	}
	
	public ITask getCurrentObjective() {
		return task;
	}	
	
	/**
	 * Routes every proposal to the priority scheme.
	 */
	protected void proposeObjective(ITask proposed) {
		proposeObjective_priority(proposed);
	}

	/* PLAN-BASED SYSTEM FOR OBJECTIVE EVALUATION */
	
	protected void proposeObjective_plan(ITask proposed) {	
		// Adopts the proposal only if its plan's predicted win chance is strictly higher than the
		// current plan's and it is not too similar to the current task; with no current task it is
		// adopted directly.
		if (task != null) {
			double proposedWinChance = evaluator.evaluateWinChance(new Prediction(setup, proposed.getPlan()));
			double currentWinChance = evaluator.evaluateWinChance(new Prediction(setup, task.getPlan()));
			boolean isLessLikelyToWin = proposedWinChance <= currentWinChance;

			if (proposed.isTooSimilar(task) || isLessLikelyToWin) {
				return;
			}		
		}
		if (task != null) {
			task.abandon();
		}
		task = proposed;
		task.pursue();
	}

	/* SIMPLE PRIORITY-BASED SYSTEM FOR OBJECTIVE EVALUATION */
	
	protected void proposeObjective_priority(ITask proposed) {	
		if (task != null) {
			double proposedPriority = proposed.getPriority();
			double currentPriority = task.getPriority();
			// Ties count as less important, so an equal-priority proposal never replaces the
			// current task.
			boolean isLessImportant = proposedPriority <= currentPriority;
			
			if (proposed.isTooSimilar(task)) {
				return;
			}
			
			if (isLessImportant) {
				// && binds before ||: the estimate is replaced when empty, or when its priority is
				// below the proposal's and the two are not too similar; e.g. estimate 3 vs
				// proposal 5 replaces it, estimate 5 vs proposal 3 does not.
				if (nextTaskEstimate == null || nextTaskEstimate.getPriority() < proposedPriority && !nextTaskEstimate.isTooSimilar(proposed)) {
					nextTaskEstimate = proposed;
				}
				return;
			}			
		}
		
		if (task != null) {
			// The displaced task becomes the estimate when there is none, when the estimate ranks
			// lower, or when the estimate resembles the incoming task that is about to become
			// current.
			task.abandon();
			
			// if there isn't an objective associated with end of current one or less important, remember current one
			if (nextTaskEstimate == null || nextTaskEstimate.getPriority() < task.getPriority() || nextTaskEstimate.isTooSimilar(proposed)) {
				nextTaskEstimate = task; 
			}
		}
		
		task = proposed;
		task.pursue();
	}

	/**
	 * Only remembers the message when it differs from the last one; nothing is printed here.
	 */
	protected void printDeclinedObjective(ITask proposed, String reason) {
		String declineMessage = "Objective " + proposed.toString() + " declined - " + reason + ".";
		if (!declineMessage.equals(lastDeclineMessage)) {
			lastDeclineMessage = declineMessage;
		}
	}	
}
