/*
 * Drives the bot repeatedly around a fixed course of two named nav points while shooting. The
 * constructor resolves the nav points and, if the bot already stands within 100 units of the
 * first, starts at the next one. pursue computes and follows a path to the current destination.
 * When logic finds the bot at that destination, it follows a path through it to the next point and
 * advances the index, wrapping around. currentPath is kept only so getDescription can list the
 * waypoints.
 */
package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.BlurredNavPoint;
import gha.gladiatorBot.module.plan.Plan;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TestCourseTask implements ITask {


  public TestCourseTask(Setup setup) {
    this.setup = setup;
    
    course = new ArrayList<NavPoint>();
    // getNavPoint resolves each id against the current map name, so "PathNode96" is looked up as
    // the map name, a dot, then "PathNode96".
    course.add(getNavPoint("PathNode96"));
    course.add(getNavPoint("PathNode10"));
    destination = 0;
    
    // 100 units is the same arrival radius that logic uses.
    if (setup.getInfo().getLocation().getDistance(
      course.get(destination).getLocation()
    ) < 100.) destination = getNextCourseIndex(destination);
  }
  
  
  Setup setup;
  ArrayList<NavPoint> course;
  int destination;
  List<ILocated> currentPath;
  

  @Override
  public double getPriority() {
    return 10000.;
  }

  @Override
  public Plan getPlan() {
    // Computes a fresh path on every call and does not store it in currentPath.
    List<ILocated> path = setup.getNavigation().computePathTo(
      setup.getInfo().getLocation(), course.get(destination)
    );
    
    return new Plan(path);
  }

  @Override
  public void pursue() {
    currentPath = setup.getNavigation().computePathTo(
      setup.getInfo().getLocation(), course.get(destination)
    );
    setup.getNavigation().followPath(currentPath);
  }

  @Override
  public void abandon() { /* NOOP */ }

  @Override
  public ITask.TaskViability check() {
    // Checks that the current destination, which pursue() paths to, can be pathed to.
    return setup.getNavigation().objectivePathingComponentCheck(
      course.get(destination)
    );
  }


  @Override
  public void logic() {
    // On arrival, the path from here to the reached point and the path from it to the next point
    // are joined, so the bot moves on without stopping. For example, with destination 0 reached,
    // the path runs via point 0 to point 1, and destination becomes 1.
    if (setup.getInfo().getLocation().getDistance(
      course.get(destination).getLocation()
    ) < 100.) {
      List<ILocated> path = new LinkedList<ILocated>();
      
      path.addAll(setup.getNavigation().computePathTo(
        setup.getInfo().getLocation(), course.get(destination)
      ));
      path.addAll(setup.getNavigation().computePathTo(
        course.get(destination).getLocation(), course.get(getNextCourseIndex(destination))
      ));
      
      currentPath = path;
      
      setup.getNavigation().followPath(path);
      destination = getNextCourseIndex(destination);
    }

    // Shooting runs on every tick, whether or not the destination changed.
    setup.getOffense().shootingLogic();
  }
  
  
  @Override
  public boolean isTooSimilar(ITask that) {
    return that instanceof TestCourseTask;
  }
  
  
  @Override
  public String toString() {
    return "TestCourse";
  }


  @Override
  public String getDescription() {
    StringBuilder description = new StringBuilder();
    // Ids carry the map name as a prefix; splitting on "." and taking the second part turns
    // "Map.PathNode10" into "PathNode10".
    description.append("Destination: " + course.get(destination).getId().getStringId().split("\\.")[1] + "\n");
    if (currentPath != null) for (ILocated wayPoint: currentPath) {
      if (wayPoint instanceof NavPoint) {
        description.append("  " + ((NavPoint) wayPoint).getId().getStringId().split("\\.")[1] + "\n");
      } else if (wayPoint instanceof BlurredNavPoint) {
        description.append("  blurred " + ((BlurredNavPoint) wayPoint).getNavPoint().getId().getStringId().split("\\.")[1] + "\n");
      } else {
        // Waypoints that are neither NavPoint nor BlurredNavPoint are listed as unknown.
        description.append("  unknown" + "\n");
      }
    }
    
    return description.toString();
  }


  @Override
  public List<? extends ILocated> getExpectedPath(Location from) {
    return null;
  }


  protected NavPoint getNavPoint(String id) {
    return (NavPoint) setup.getWorld().get(
      WorldObjectId.get(setup.getGame().getMapName() + "." + id),
      NavPoint.class
    );
  }
  
  
  protected int getNextCourseIndex(int i) {
    // Wraps the index around the course; with two points, 0 goes to 1 and 1 goes to 0.
    return (i + 1) % course.size();
  }

}
