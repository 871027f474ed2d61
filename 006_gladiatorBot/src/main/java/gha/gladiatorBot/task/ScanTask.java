/*
 * Keeps the bot in place and looking around. pursue stops navigation and sets isPursuing, logic
 * hands each tick to the watch module's watching logic, and abandon clears the flag. Its priority
 * is always zero, and check always reports it viable.
 */
package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.plan.Plan;

import java.util.List;

public class ScanTask implements ITask {
  
  
  public ScanTask(Setup setup) {
    this.setup = setup;
    isPursuing = false;
  }
  
  
  protected Setup setup;
  /**
   * Set by pursue and cleared by abandon; nothing in this class reads it.
   */
  protected boolean isPursuing;
  
  
  @Override
  public void abandon() {
    isPursuing = false;
  }

  @Override
  public ITask.TaskViability check() {
    return TaskViability.createViable();
  }

  @Override
  public double getPriority() {
    return 0.;
  }

  @Override
  public Plan getPlan() {
    return null;
  }


  @Override
  public boolean isTooSimilar(ITask that) {
    return that instanceof ScanTask;
  }

  @Override
  public void logic() {
    setup.getWatch().watchingLogic();
  }


  @Override
  public void pursue() {
    isPursuing = true;
    setup.getNavigation().stop();
  }

  @Override
  public List<? extends ILocated> getExpectedPath(Location from) {
    return null;
  }

  @Override
  public String getDescription() {
    // The description carries only the priority, which getPriority fixes at 0.0.
    return "Priority: " + getPriority();
  }
  
  
  @Override
  public String toString() {
    return "Scan";
  }
}
