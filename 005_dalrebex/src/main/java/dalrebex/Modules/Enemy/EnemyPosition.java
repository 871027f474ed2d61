package dalrebex.Modules.Enemy;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import dalrebex.Bundle;
import dalrebex.C;
import dalrebex.Modules.Drawing.DrawCommand;

/**
 * Keeps details about possible enemy position. Works out this probabilities
 * regarding to our queries about enemy possibly being somewhere.
 */
public class EnemyPosition {
    private Bundle bundle;
    /**
     * Map of navigation points where enemy may be, and time when he may first
     * visit it
     */
    private HashMap<NavPoint,Double> area;
    /**
     * Points of movable-area edge.
     * @see addEdgePoint
     */
    private HashMap<NavPoint,Double> areaEdges;
    /**
     * Observed points (like areaEdges, but observation is once per more accurate)
     */
    private HashMap<NavPoint,Double> observedPoints;
    /**
     * All navpoints. Constant, for cache.
     */
    private Collection<NavPoint> allNavpoints;
    /**
     * All navpoints where enemy may respawn
     */
    private HashSet<NavPoint> respawnPoints;
    /**
     * Recently visible navpoints
     */
    private Collection<NavPoint> visibleNavpoints;
    /**
     * If the enemy is recently visible, we want to know who he was.
     */
    private Player visiblePlayer = null;
    
    /** Expiration time for observed navpoints. (new area edge points will
     added if the time expires, so we'll get points from which the player can
     go into newly unknown area) */
    private static final double OBSERVATION_EXPIRATION_TIME = 1.0;
    /** Agent's model speed (used for distance-time conversions) */
    private static final double AGENT_SPEED = 440;
    /** Max. observation distance (FIXME not real parameter, really should be
     response curve distance but is supposedly used when e.g. an enemy is
     localized - so to avoid problems, try to make this a wide value...) */
    private static final double OBSERVATION_DISTANCE = 500;
    
    /**
     * onInitialize must run before onRespawn or onLogic, because allNavpoints and visibleNavpoints
     * are null until then.
     */
    public EnemyPosition(Bundle bundle) {
        this.bundle = bundle;
        area = new HashMap<NavPoint,Double>();
        areaEdges = new HashMap<NavPoint,Double>();
        observedPoints = new HashMap<NavPoint,Double>();
        respawnPoints = new HashSet<NavPoint>();
    }
    
    /**
     * Starts all position methods.
     */
    public void onInitialize() {
        for (NavPoint np : bundle.navpoints.getNavPoints().values()) {
            if (np.isPlayerStart())
                respawnPoints.add(np);
        }
        // Read-only views. visibleNavpoints follows later visibility only if that map is updated
        // in place.
        allNavpoints = Collections.unmodifiableCollection(
                bundle.navpoints.getNavPoints().values());
        visibleNavpoints = Collections.unmodifiableCollection(
                bundle.navpoints.getVisibleNavPoints().values());
        // At start the enemy could be at any start point we cannot observe.
        onRespawn();
    }
    
    /**
     * On player respawn, fill area with observable points and expand it
     */
    public void onRespawn() {
        clear();
        // Start points in view are skipped, since an enemy there would be seen.
        for (NavPoint np : respawnPoints)
            if (!isObservablePoint(np))
                expandArea(np, 0);
    }
    
    /**
     * Empties the EnemyPosition
     */
    public void clear() {
        area.clear();
        areaEdges.clear();
        observedPoints.clear();
    }
    
    /**
     * Adds a new point to area, computes expansion points.
     * @param np navigation point to be added
     * @param overtime the inexact nature of the time computation means
     *        that the expanded point could have been visited previously -
     *        this is the time spare (i.e. the time which we subtract from the
     *        current simulation time to get our best simulated enter time)
     */
    private void expandArea(NavPoint np, double overtime) {
        // add to area
        area.put(np, bundle.now() - overtime);
        
        // compute & add points to which we can hop from the new point
        for (NavPointNeighbourLink link : np.getOutgoingEdges().values())
            addEdgePoint(link.getToNavPoint(), overtime);
    }
    
    /**
     * Adds navpoint to "edge" (equivalent time from early area)
     * @param np navpoint to add
     * @param overtime see expandArea description
     */
    private void addEdgePoint(NavPoint np, double overtime) {
        // no unobservable points, no areaEdges (actually the isObservablePoint
        // test should be sufficient for the no-area-adjacent test since areaEdge
        // points are either all observable or all unobservable. But better be
        // safe than sorry.)
        if (!area.containsKey(np) && !observedPoints.containsKey(np)
                && !isObservablePoint(np)) {
            // minimum time : distance from an area node / AGENT_SPEED
            Double dist = C.from(np.getIncomingEdges().values()).select(
                    new C.Selector<NavPointNeighbourLink, NavPoint>() {
                        @Override public NavPoint select(NavPointNeighbourLink e) {
                            return e.getFromNavPoint(); } }).
                where(new C.Filter<NavPoint>() {
                        @Override public boolean filter(NavPoint e) {
                            return area.containsKey(e); } }).
                select(new C.Selector<NavPoint, Double>() {
                        @Override public Double select(NavPoint e) {
                            return np.getLocation().getDistance(e.getLocation()); } }).
                min(new C.Evaluator<Double>() {
                        @Override public int evaluate(Double e) {
                            return e.intValue(); } });
            // null when no incoming neighbour is in the area, so the point cannot be reached yet.
            if (dist == null) return;
            
            // record the minimum time (earlier beats later)
            double enterTime = bundle.now() + dist / AGENT_SPEED - overtime;
            Double prevEnterTime = areaEdges.get(np);
            // An edge reachable from several area points keeps the earliest time.
            if (prevEnterTime == null || prevEnterTime > enterTime)
                areaEdges.put(np, enterTime);
        }
    }
    
    /**
     * Returns whether or not is the point observable by our agent - FIXME uses
     * the distance and not response curve (which might not be a problem if
     * this is used for e.g. an enemy is localized, but still might be...)
     * @param np point to check
     * @return false if it isn't, true otherwise
     */
    private boolean isObservablePoint(NavPoint np) {
        // A point counts as observable when it is visible or within 500 units.
        return visibleNavpoints.contains(np) ||
                bundle.info.getLocation().getDistance(np.getLocation()) < OBSERVATION_DISTANCE;
    }
    
    /**
     * Records that a point was observed for the purposes of not adding any of
     * its neighbours if they haven't been observed and confirming that enemy
     * isn't there currently
     * @param np point to be "observed"
     * @param time time of the observation
     */
    private void pointObserved(NavPoint np, double time) {
        area.remove(np);
        areaEdges.remove(np);
        // Observed points block re-expansion for 1s, then rejoin as edges.
        observedPoints.put(np, time + OBSERVATION_EXPIRATION_TIME);
    }
    
    /**
     * Scratch map reused each tick. Expansion is deferred because expandArea writes areaEdges,
     * which would break the iterator below with ConcurrentModificationException.
     */
    private HashMap<NavPoint,Double> toExpand = new HashMap<NavPoint,Double>();
    
    public void onLogic() {
        // if enemy currently visible, don't even bother to calculate anything
        if (visiblePlayer != null) return;
        
        double now = bundle.now();
        
        // expand "expanding" points
        for (Iterator<Map.Entry<NavPoint,Double>> it = areaEdges.entrySet().iterator();
                it.hasNext(); ) {
            Map.Entry<NavPoint,Double> e = it.next();
            if (e.getValue() <= now) {
                it.remove();
                // The value stored is how late the expansion is, passed on as overtime.
                toExpand.put(e.getKey(), now - e.getValue());
            }
        }
        for (Map.Entry<NavPoint,Double> e : toExpand.entrySet())
            expandArea(e.getKey(), e.getValue());
        toExpand.clear();
        // add expiring points to "edge" (probably a more consistent way, yes...)
        for (Iterator<Map.Entry<NavPoint,Double>> it = observedPoints.entrySet().iterator();
                it.hasNext(); ) {
            Map.Entry<NavPoint,Double> e = it.next();
            if (e.getValue() <= now) {
                it.remove();
                // The expired point becomes an edge again only if it is adjacent to the area and
                // out of view.
                addEdgePoint(e.getKey(), now - e.getValue());
            }
        }
        // record observed points (the observing-once-per-navpoint (not frame)
        // feature, together with this whole infosys-free game design, makes
        // this so awful...)
        for (NavPoint np : C.from(allNavpoints).where(new C.Filter<NavPoint>() {
                @Override public boolean filter(NavPoint np) {
                    return isObservablePoint(np); } }).get())
            pointObserved(np, now);
    }

    public void onEnemyLocalized(final Location loc) {
        // The old estimate is dropped; the report replaces it.
        clear();
        // expand from the nearest point we cannot observe
        NavPoint nearest = C.from(allNavpoints).where(new C.Filter<NavPoint>() {
                @Override public boolean filter(NavPoint np) {
                    return !isObservablePoint(np); } }).
                min(new C.Evaluator<NavPoint>() {
                    @Override public int evaluate(NavPoint np) {
                        return (int)loc.getDistance(np.getLocation()); } } );
        // The area restarts from one hidden point near the report, with no overtime.
        expandArea(nearest, 0);
    }

    public void onEnemySpoted(Player enemy) {
        clear();
        // A non-null visiblePlayer stops all area updates in onLogic.
        visiblePlayer = enemy;
    }

    public void onEnemyLost() {
        // A loss without an earlier sighting is ignored.
        if (visiblePlayer == null) return;
        // the nearest hidden point
        final Location loc = visiblePlayer.getLocation();
        NavPoint nearest = C.from(allNavpoints).where(new C.Filter<NavPoint>() {
                @Override public boolean filter(NavPoint np) {
                    return !isObservablePoint(np); } }).
                min(new C.Evaluator<NavPoint>() {
                    @Override public int evaluate(NavPoint np) {
                        return (int)loc.getDistance(np.getLocation()); } } );
        expandArea(nearest, 0);
        // Cleared last, because the location above is read from it.
        visiblePlayer = null;
    }

    /**
     * Check if the given navigation point in the given amount of time from
     * now is in our enemy's area
     * @param where to test
     * @param when when will the agent be at it (FIXME mooooooooore
     *        precise time calculations needed)
     * @return false if he definitely won't be there (can be on inaccuracy
     * of calcula-tions)
     */
    public boolean couldBe(NavPoint where, double when) {
        // True only if the point is in the area and was entered by when from now. Edge points not
        // yet expanded give false.
        Double t = area.get(where);
        return t != null && t <= bundle.now() + when;
    }

    /**
     * Returns whether or not is the navpoint in our enemy's area
     * @param where point to test
     * @return false if it isn't
     */
    public boolean is(NavPoint where) {
        return area.containsKey(where);
    }

    /**
     * Returns an unmodifiable Set<NavPoint> of the area
     */
    public Set<NavPoint> getArea() {
        return Collections.unmodifiableSet(area.keySet());
    }
    
    public void debugRender() {
        if (visiblePlayer != null) {
            // draw last seen position
            new DrawCommand(bundle.drawing, Color.MAGENTA)
                    .addCross(visiblePlayer).send();
        } else {
            // draw guesses where he may be
            double now = bundle.now();
            DrawCommand arrows = new DrawCommand(bundle.drawing, Color.GREEN);
            for (Map.Entry<NavPoint,Double> e : areaEdges.entrySet()) {
                final NavPoint np = e.getKey();
                final Location loc = np.getLocation();
                NavPoint nearest = C.from(np.getIncomingEdges().values()).
                        select(new C.Selector<NavPointNeighbourLink, NavPoint>() {
                            @Override public NavPoint select(NavPointNeighbourLink e) {
                                return e.getFromNavPoint(); } }).
                        where(new C.Filter<NavPoint>() {
                            @Override public boolean filter(NavPoint e) {
                            return area.containsKey(e); } }).
                        min(new C.Evaluator<NavPoint>() {
                            @Override public int evaluate(NavPoint e) {
                                return (int)loc.getDistance(e.getLocation()); } });
                if (nearest == null) continue;
                Location nearestLoc = nearest.getLocation();
                // The remaining time to the edge's enter time is turned into distance. E.g. 0.5s
                // left gives 220 units.
                double remDist = (e.getValue() - now) * AGENT_SPEED;
                double dist = e.getKey().getLocation().getDistance(nearestLoc);
                arrows.addArrow(nearestLoc, loc.interpolate(nearestLoc, remDist / dist));
            }
            arrows.send();
        }
    }
}
