/*
 * A task that does nothing. Its priority is fixed at construction, it always reports itself
 * viable, and it has no plan or path, so the caller sets its rank when using it as a fallback.
 */
package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.plan.Plan;

import java.util.List;

public class IdleTask implements ITask {


  protected double priority;


  public IdleTask(double priority) {
    this.priority = priority;
  }
  
  
  @Override
  public double getPriority() {
    return priority;
  }


  @Override
  public Plan getPlan() {
    return null;
  }

  @Override
  public void pursue() { /* NOOP */ }


  @Override
  public void abandon() { /* NOOP */ }


  @Override
  public TaskViability check() {
    return TaskViability.createViable();
  }


  @Override
  public void logic() { /* NOOP */ }


  @Override
  public boolean isTooSimilar(ITask that) {
    // Never similar to any task, not even another IdleTask, so no two idle tasks are treated as
    // duplicates.
    return false;
  }


  @Override
  public String getDescription() {
    return "Idle";
  }


  @Override
  public List<? extends ILocated> getExpectedPath(Location from) {
    return null;
  }
  
}
