/*
 * Operations AttackTask forwards to its current sub-objective, engage or hunt, which it replaces
 * as visibility changes and pursues or abandons around each swap.
 */
package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.task.ITask;

import java.util.List;

public interface ISubObjective {
	public double getPriority();
	public void pursue();
	public void abandon();
	public ITask.TaskViability check();
	public void logic();
	List<? extends ILocated> getExpectedPath(Location from);
	public String getDescription();
	public Plan getPlan();
}
