/*
 * Contract for an engage tactic: EngageSubTask ranks tactic classes, creates the best one and
 * forwards pursue, logic, abandon, check and path queries to it.
 */
package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.task.ITask;

import java.util.List;

public interface ITactic {
	public void pursue();
	public void logic();
	public void abandon();
	public ITask.TaskViability check();
	List<? extends ILocated> getExpectedPath(Location from);
}
