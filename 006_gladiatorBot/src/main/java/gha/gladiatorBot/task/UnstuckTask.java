/*
 * Tries to free a stuck bot by cycling through movement modes until it comes within 100 units of
 * the nearest nav point, at which point check reports the task finished. The modes run in the
 * order to-nearest, turn, move, and each lasts about three seconds. A turn rotates the heading by
 * 45 degrees and immediately gives way to the next mode. The initial heading points horizontally
 * toward the nearest nav point. The task claims infinite priority and runs the shooting logic
 * every tick.
 */
package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.Direction;
import gha.gladiatorBot.module.plan.Plan;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UnstuckTask implements ITask {


  protected static enum Mode {
    MOVE,
    TURN,
    TO_NEAREST,
  }
  
  protected static final double REQUIRED_PROXIMITY_TO_NAVPOINT = 100.;
  
  /**
   * TURN is never a timed phase because logic replaces it at once with MOVE. Each cycle is
   * therefore TO_NEAREST followed by MOVE, with the heading rotated before each MOVE.
   */
  protected static final List<Mode> MODE_ITINERARY = Arrays.asList(
    new Mode[] {
      Mode.TO_NEAREST,
      Mode.TURN,
      Mode.MOVE,
    }
  );
  
  protected static final double SECONDS_PER_MOVE_MODE = 3.;
  
  


  public UnstuckTask(Setup setup) {
    this.setup = setup;
    Location nearestNavPoint = setup.getNavigation().getNearestNavPoint().getLocation();
    direction = Direction.fromVector(nearestNavPoint.sub(setup.getInfo().getLocation()))
      .withElevation(0);
    
    modeIterator = MODE_ITINERARY.iterator();
    currentMode = null;
    // Together with the null mode, this makes the first logic call choose a mode immediately.
    currentModeStartTime = -SECONDS_PER_MOVE_MODE;
  }
  
  
  Setup setup;
  Direction direction;
  Mode currentMode;
  Iterator<Mode> modeIterator;
  double currentModeStartTime;
  

  @Override
  public double getPriority() {
    return Double.POSITIVE_INFINITY;
  }


  @Override
  public Plan getPlan() {
    return Plan.createUnstuckPlan(setup.getNavigation().getNearestNavPoint());
  }


  @Override
  public void pursue() {
    setup.getNavigation().stop();
    // Runs logic at once so that the first mode starts without waiting for the next tick.
    logic();
  }


  @Override
  public void abandon() {
    setup.getNavigation().stop();
  }


  @Override
  public TaskViability check() {
    Location nearestNavPoint = setup.getNavigation().getNearestNavPoint().getLocation();
    if (nearestNavPoint.getDistance(setup.getInfo().getLocation()) < REQUIRED_PROXIMITY_TO_NAVPOINT) {
      return TaskViability.createFinished();
    }
    else return TaskViability.createViable();
  }


  @Override
  public void logic() {
    // A new mode starts when none is set, or when more than SECONDS_PER_MOVE_MODE has passed on
    // getTime's clock since the current mode began.
    if (currentMode == null || currentModeStartTime + SECONDS_PER_MOVE_MODE < setup.getInfo().getTime()) {
      currentMode = nextMode();
      currentModeStartTime = setup.getInfo().getTime();
      
      if (currentMode == Mode.TURN) {
        // Adds π/4 to the azimuth with zero elevation, so eight turns bring the heading back to
        // where it started.
        direction = new Direction(direction.getAzimuth() + (Math.PI / 4), 0);
        
        currentMode = nextMode();
      }

      switch (currentMode) {
      case MOVE:
        // Builds a single-point path 10000 units along the heading, so the bot keeps walking
        // straight until the mode ends.
        Location movementOffset = direction.makeVector(10000.);
        Location destination = setup.getInfo().getLocation().add(movementOffset);
        List<ILocated> path = new LinkedList<ILocated>();
        path.add(destination);
        setup.getNavigation().followPath(path);
        
        break;

      case TO_NEAREST:
        path = new LinkedList<ILocated>();
        // Heads to the nav point that navigation judges most reachable, which need not be the
        // nearest one that check measures against.
        path.add(setup.getNavigation().getMostReachableNavPoint());
        setup.getNavigation().followPath(path);
        
        break;

      case TURN:
        // Unreachable from the itinerary, because a TURN is always replaced by the mode after it
        // before the switch runs.
        throw new AssertionError("Impossible branch.");
      }
    }

    setup.getOffense().shootingLogic();
  }
  
  
  @Override
  public boolean isTooSimilar(ITask that) {
    return that instanceof UnstuckTask;
  }
  
  
  @Override
  public String toString() {
    return "Unstuck";
  }


  @Override
  public String getDescription() {
    return "Mode: " + currentMode;
  }


  @Override
  public List<? extends ILocated> getExpectedPath(Location from) {
    return null;
  }
  
  
  protected Mode nextMode() {
    Mode retval = modeIterator.next();
    // The iterator is reset as soon as the last mode has been handed out, so next() never runs
    // past the end.
    if (! modeIterator.hasNext()) modeIterator = MODE_ITINERARY.iterator();
    return retval;
  }

}
