/*
 * Exercises the outgoing links of reachable nav points and counts how often each one is traversed
 * successfully or fails. A static map, shared by all instances, holds the per-link counts. Each
 * test run picks the least tested link, preferring the nearest on ties, paths to that link's start
 * node and appends its end node. logic waits until the objective check on the end node reports
 * non-viable, then credits the links along the walked path and starts the next run. getDescription
 * reports the lowest traversal count and every link that has failed.
 */
package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.BlurredNavPoint;
import gha.gladiatorBot.module.navigation.Navigation;
import gha.gladiatorBot.module.plan.Plan;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestNavGraphTask implements ITask {


  public TestNavGraphTask(Setup setup) {
    // The map is static and built only while it is null, so later instances reuse both the counts
    // and the set of links found by the first instance.
    if (TestNavGraphTask.testedLinks == null) {
      TestNavGraphTask.testedLinks = new HashMap<NavPointNeighbourLink, LinkTestProgress>();

      Set<NavPoint> reachables = setup.getNavigation().getAllReachable();
      for (NavPoint navPoint: reachables) {
        for (NavPointNeighbourLink link: navPoint.getOutgoingEdges().values()) {
          testedLinks.put(link, new LinkTestProgress());
        }
      }
    }

    this.setup = setup;
    this.path = null;
  }
  
  
  protected static Map<NavPointNeighbourLink, LinkTestProgress> testedLinks;
  protected Setup setup;
  protected NavPointNeighbourLink target;
  protected List<ILocated> path;
  

  @Override
  public double getPriority() {
    return 10000.;
  }


  @Override
  public void pursue() {
    setup.getNavigation().followPath(setup.getNavigation().computePathTo(
      setup.getInfo().getLocation(), setup.getNavigation().getAllReachable().iterator().next()
    ));
    path = new LinkedList<ILocated>();
    target = setup.getNavigation().getAllReachable().iterator().next().getIncomingEdges().values().iterator().next();
  }


  @Override
  public void abandon() {
    // NOOP
  }


  @Override
  public TaskViability check() {
    return TaskViability.createViable();
  }


  @Override
  public void logic() {
    TaskViability viability = setup.getNavigation().objectivePathingComponentCheck(target.getToNavPoint());
    // A viable result means the run is still in progress; any non-viable result ends the run.
    if (viability.viable) return;

    if (viability.problem.equals("NavPoint reached.")) {
      // On reaching the goal, each consecutive pair of path nodes is looked up as a link and its
      // success count is raised. Pairs whose link is not in the map are skipped.
      if (path.size() > 0) {
        Iterator<ILocated> iterator = path.iterator();
        NavPoint prev = extractNavPoint(iterator.next());

        while (iterator.hasNext()) {
          NavPoint cur = extractNavPoint(iterator.next());
          NavPointNeighbourLink link = prev.getOutgoingEdges().get(cur.getId());

          if (testedLinks.containsKey(link)) {
            testedLinks.get(link).successCount++;
          }
          prev = cur;
        }
      }
      startTestRun();
    } else {
      // Links along the path before the element the executor was heading to each gain a success,
      // and the link into that element gains a failure, where scanning stops. For example, with
      // path A,B,C,D and the executor at index 2 (C), A→B gains a success and B→C a failure.
      if (path.size() > 0) {
        NavPoint navPoint = null;
        
        try {
          // The path executor is private in Navigation; read it to find the
          // path element the bot was heading to when the run failed.
          Field peField = Navigation.class.getDeclaredField("pathExecutor");
          peField.setAccessible(true);
          UT2004PathExecutor<ILocated> pathExecutor = (UT2004PathExecutor) peField.get(setup.getNavigation());
          navPoint = extractNavPoint(path.get(pathExecutor.getPathElementIndex()));
        } catch (Exception e) {
          // Reflection errors are rethrown as unchecked exceptions.
          throw new RuntimeException(e);
        }
        
        Iterator<ILocated> iterator = path.iterator();
        NavPoint prev = extractNavPoint(iterator.next());

        while (iterator.hasNext()) {
          NavPoint cur = extractNavPoint(iterator.next());
          LinkTestProgress linkTestProgress = testedLinks.get(prev.getOutgoingEdges().get(cur.getId()));

          if (cur == navPoint) {
            if (linkTestProgress != null) linkTestProgress.failureCount++;

            break;
          }

          if (linkTestProgress != null) linkTestProgress.successCount++;
          
          prev = cur;
        }
      }
      
      startTestRun();
    }
  }


  @Override
  public boolean isTooSimilar(ITask that) {
    return that instanceof TestNavGraphTask;
  }


  @Override
  public String toString() {
    return "NavGraph test";
  }


  /**
   * Holds the counts for one link; their sum is the test count that refreshTarget and
   * getDescription rank links by.
   */
  protected class LinkTestProgress {
    public LinkTestProgress() {
    }

    public int successCount = 0;
    public int failureCount = 0;

    public int getTestCount() {
      return successCount + failureCount;
    }
  }


  @Override
  public String getDescription() {
    StringBuilder description = new StringBuilder();

    // -1 marks that no link has been seen yet. The counter resets whenever a lower count appears,
    // so it ends as the number of links sharing the minimum. Counts 2,1,1,3 give "2 edges
    // traversed only 1 times."; an empty map gives 0 edges and -1.
    int minTraverseCount = -1;
    int edgeWithMinCount = 0;
    for (LinkTestProgress progress: testedLinks.values()) {
      if (minTraverseCount == -1 || progress.getTestCount() < minTraverseCount) {
        minTraverseCount = progress.getTestCount();
        edgeWithMinCount = 0;
      }
      if (progress.getTestCount() == minTraverseCount) edgeWithMinCount++;
    }
    description.append("" + edgeWithMinCount + " edges traversed only " + minTraverseCount + " times.\n");
    
    for (Map.Entry<NavPointNeighbourLink, LinkTestProgress> link: testedLinks.entrySet()) {
      // Only links that have failed at least once are listed.
      if (link.getValue().failureCount > 0) {
        description.append(
          link.getKey().getFromNavPoint().getId().getStringId().split("\\.")[1] + " " +
          link.getKey().getFromNavPoint().getLocation() + " -> " +
          link.getKey().getToNavPoint().getId().getStringId().split("\\.")[1] + "\n" +
          " successes: " + link.getValue().successCount + "\n" +
          " failures: " + link.getValue().failureCount + "\n"
        );
      }
    }

    return description.toString();
  }


  @Override
  public List<? extends ILocated> getExpectedPath(Location from) {
    return null;
  }
  
  
  protected NavPoint extractNavPoint(ILocated wayPoint) {
    if (wayPoint instanceof NavPoint) return ((NavPoint) wayPoint);
    else if (wayPoint instanceof BlurredNavPoint) return ((BlurredNavPoint) wayPoint).getNavPoint();
    else throw new AssertionError();
  }
  
  
  protected void startTestRun() {
    refreshTarget();
    path = setup.getNavigation().computePathTo(
      setup.getInfo().getLocation(), target.getFromNavPoint()
    );
    // Appending the link's end node after the path to its start makes the run finish by crossing
    // the link itself.
    path.add(target.getToNavPoint());
    setup.getNavigation().followPath(path);
  }
  
  
  protected void refreshTarget() {
    NavPointNeighbourLink leastTestedLink = null;
    int leastTestLinkTestCount = Integer.MAX_VALUE;
    double bestLinkDistance = Double.POSITIVE_INFINITY;
    
    for (Map.Entry<NavPointNeighbourLink, LinkTestProgress> link: testedLinks.entrySet()) {
      double linkDistance = setup.getInfo().getDistance(link.getKey().getFromNavPoint());
      int linkTestCount = link.getValue().getTestCount();
      
      // The lowest test count wins, and ties go to the link whose start node is closest to the
      // bot. If the map is empty, target becomes null.
      if (linkTestCount < leastTestLinkTestCount || (
        linkTestCount == leastTestLinkTestCount && linkDistance < bestLinkDistance
      )) {
        leastTestedLink = link.getKey();
        leastTestLinkTestCount = link.getValue().getTestCount();
        bestLinkDistance = linkDistance;
      }
    }
    
    target = leastTestedLink;
  }

  @Override
  public Plan getPlan() {
    return null;
  }

}
