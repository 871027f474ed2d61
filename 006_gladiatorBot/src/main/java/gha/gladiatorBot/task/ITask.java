package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.plan.Plan;

import java.util.List;

public interface ITask {


  /**
   * Result of check(). A non-viable result carries a problem text and may suggest an alternative
   * task, which can be null.
   */
  class TaskViability {
    public TaskViability(boolean viable, String problem, ITask recommendedAlternative) {
      this.viable = viable;
      this.recommendedAlternative = recommendedAlternative;
      this.problem = problem;
    }

    public final boolean viable;
    public final String problem;
    public final ITask recommendedAlternative;

    public static TaskViability createViable() {
      return new TaskViability(true, "OK", null);
    }

    public static TaskViability createFailed(String problem, ITask recommendation) {
      return new TaskViability(false, problem, recommendation);
    }

    /**
     * Also has viable false. Callers can tell finished from failed only by the problem text
     * "finished".
     */
    public static TaskViability createFinished() {
      return new TaskViability(false, "finished", null);
    }
  }


  /**
   * The priority of the task grows from negative to positive as the necessity of
   * executing the task grows. The exact algorithm by which the priority is
   * estimated is left to the task.
   * 
   * @return priority of the task (between negative infinity and positive infinity)
   */
  public double getPriority();
  
  
  /**
   * Returns the plan for the current task.
   */
  public Plan getPlan();


  /**
   * Pursues the task. Delegates task processing to the logic() method.
   */
  public void pursue();


  /**
   * Abandons the task.
   */
  public void abandon();
  
  
  
  /**
   * Checks whether the task can be pursued.
   */
  public TaskViability check();
  
  
  
  
  /**
   * Does the active part of task execution.
   */
  public void logic();
  

      

  /**
   * Checks whether that other task belongs to the same equivalence class as this
   * task.
   */
  public boolean isTooSimilar(ITask that);
  
  
  
  
  /**
   * Returns a description of the task for the user.
   */
  public String getDescription();




  
  /**
   * Path the task expects to follow from the given location. May be null.
   */
  public List<? extends ILocated> getExpectedPath(Location from);
}
