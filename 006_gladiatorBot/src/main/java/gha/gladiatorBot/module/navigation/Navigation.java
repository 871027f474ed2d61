/*
 * Wraps the path executor and the distance map from setup.getFwMap. Tasks ask it for paths, which
 * start at the nav point nearest a location, and pass the way point lists to followPath. The
 * constructor runs the current map's revamper first, which fills traverseHintMap for
 * getTraverseHint to read. It then fixes the set of nav points reachable from player starts. logic
 * must be called regularly so that a STUCK executor state sets the stuck flag.
 * objectivePathingComponentCheck turns that flag into an UnstuckTask alternative until the next
 * followPath clears it.
 */
package gha.gladiatorBot.module.navigation;

import cz.cuni.amis.pogamut.base.agent.navigation.PathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.impl.PrecomputedPathFuture;
import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.database.AlbatrossRevamper;
import gha.gladiatorBot.module.navigation.database.AntalusRevamper;
import gha.gladiatorBot.module.navigation.database.BackspaceRevamper;
import gha.gladiatorBot.module.navigation.database.IronicRevamper;
import gha.gladiatorBot.module.navigation.database.Osiris2Revamper;
import gha.gladiatorBot.module.navigation.database.RoughineryRevamper;
import gha.gladiatorBot.module.navigation.database.SolitudeRevamper;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;
import gha.gladiatorBot.module.runner.traverseHint.RunHint;
import gha.gladiatorBot.task.ITask;
import gha.gladiatorBot.task.UnstuckTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plans paths over the navigation graph and has the path executor follow them. On construction it
 * revamps the graph of the current map, so everything built after it plans over the edited graph.
 */
public class Navigation {

	/**
	 * Within this distance of a nav point the bot has reached it.
	 */
	protected static final double REACHED_DISTANCE = 100;

	protected Setup setup;
	/**
	 * Read by TestNavGraphTask through reflection under this name.
	 */
	protected UT2004PathExecutor<ILocated> pathExecutor;
	/**
	 * Field initialisers run before the constructor body, so this map already exists when
	 * createRevamper passes it on.
	 */
	protected Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap = new HashMap<NavPointNeighbourLink, ITraverseHint>();
	/**
	 * Filled only in the constructor; getAllReachable hands out this same set.
	 */
	protected Set<NavPoint> allReachable = new HashSet<NavPoint>();
	/**
	 * Set when the executor got stuck on the path, cleared by the next path.
	 */
	protected boolean isStuck;

	public Navigation(Setup setup, UT2004PathExecutor<ILocated> pathExecutor, NavigationGraphBuilder navBuilder) {
		this.setup = setup;
		this.pathExecutor = pathExecutor;

		AbstractNavigationRevamper revamper = createRevamper(setup.getGame().getMapName(), setup.getWorld().getAll(NavPoint.class), navBuilder);
		if (revamper != null) {
			revamper.execute();
		}

		// Reachable is what a player starting anywhere can run to.
		Collection<NavPoint> navPoints = setup.getWorld().getAll(NavPoint.class).values();
		// Only player-start nav points seed the check. A nav point counts as reachable when its
		// distance from any start is finite, so every start is compared with every nav point,
		// itself included.
		for (NavPoint start : navPoints) {
			if (!start.isPlayerStart()) continue;
			for (NavPoint navPoint : navPoints) {
				if (setup.getFwMap().getDistance(start, navPoint) < Double.POSITIVE_INFINITY) {
					allReachable.add(navPoint);
				}
			}
		}
	}

	/**
	 * The revamper whose map's name the current map's name holds, or null.
	 */
	protected AbstractNavigationRevamper createRevamper(String mapName, Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder) {
		// The tests run in order and the first name found in the map name wins. Every revamper
		// gets this object's traverseHintMap.
		if (mapName.contains("Albatross")) return new AlbatrossRevamper(navPoints, navBuilder, traverseHintMap);
		if (mapName.contains("Antalus")) return new AntalusRevamper(navPoints, navBuilder, traverseHintMap);
		if (mapName.contains("Backspace")) return new BackspaceRevamper(navPoints, navBuilder, traverseHintMap);
		if (mapName.contains("Ironic")) return new IronicRevamper(navPoints, navBuilder, traverseHintMap);
		if (mapName.contains("Osiris2")) return new Osiris2Revamper(navPoints, navBuilder, traverseHintMap);
		if (mapName.contains("Roughinery")) return new RoughineryRevamper(navPoints, navBuilder, traverseHintMap);
		if (mapName.contains("Solitude")) return new SolitudeRevamper(navPoints, navBuilder, traverseHintMap);
		return null;
	}

	/**
	 * Notes a path the executor got stuck on.
	 */
	public void logic() {
		// Only ever sets the flag. Leaving the STUCK state does not clear it; only followPath
		// does.
		if (pathExecutor.getState().getFlag().getState() == PathExecutorState.STUCK) {
			isStuck = true;
		}
	}

	public void followPath(List<? extends ILocated> path) {
		isStuck = false;
		// The path is copied, so later changes to the caller's list do not reach the executor.
		pathExecutor.followPath(new PrecomputedPathFuture<ILocated>(null, null, new ArrayList<ILocated>(path)));
	}

	/**
	 * Appends the way points to the rest of the path being followed.
	 */
	public void extendPath(List<ILocated> extension) {
		if (!isExecuting()) return;
		List<ILocated> path = pathExecutor.getPath();
		// The sublist starts at the current element index, so the way point being run to stays
		// first. followPath then restarts the executor and clears the stuck flag.
		List<ILocated> extendedPath = new ArrayList<ILocated>(path.subList(pathExecutor.getPathElementIndex(), path.size()));
		extendedPath.addAll(extension);
		followPath(extendedPath);
	}

	public void stop() {
		pathExecutor.stop();
	}

	public boolean isExecuting() {
		return pathExecutor.isExecuting();
	}

	public boolean isStuck() {
		return isStuck;
	}

	/**
	 * Where the bot looks while it runs.
	 */
	public void setFocus(ILocated focus) {
		pathExecutor.setFocus(focus);
	}

	/**
	 * The way point the bot is running to, or null when it is not navigating.
	 */
	public ILocated getNavigationFocus() {
		if (!isExecuting()) return null;
		return pathExecutor.getPath().get(pathExecutor.getPathElementIndex());
	}

	/**
	 * The shortest path over the graph from the nav point nearest to the location, or null when
	 * there is none.
	 */
	public List<ILocated> computePathTo(Location from, NavPoint to) {
		if (to == null) return null;
		// The search starts from the nav point nearest to from, not from the location itself. The
		// result is copied into a new list, which callers such as computePathPast may extend.
		List<NavPoint> path = setup.getFwMap().getPath(getNearestNavPointTo(from), to);
		if (path == null) return null;
		return new ArrayList<ILocated>(path);
	}

	/**
	 * The path to the nav point, going on past it by the given distance in the direction of the
	 * last leg.
	 */
	public List<ILocated> computePathPast(Location from, NavPoint to, double pastDistance) {
		List<ILocated> path = computePathTo(from, to);
		if (path == null) return null;
		// With a single nav point in the path, the leg starts at from instead. For a leg from (0,
		// 0, 0) to (100, 0, 0) and a pastDistance of 50, the extra way point is (150, 0, 0).
		Location lastLegStart = path.size() > 1 ? path.get(path.size() - 2).getLocation() : from;
		Location lastLeg = to.getLocation().sub(lastLegStart);
		// A zero-length leg has no direction to normalise, so the path then just ends at the nav
		// point.
		if (lastLeg.getLength() > 0) {
			path.add(new BlurredNavPoint(to, to.getLocation().add(lastLeg.getNormalized().scale(pastDistance))));
		}
		return path;
	}

	public static double computePathLengthWithLeadIn(Location from, List<ILocated> path) {
		// The first leg runs from from to the first way point. From (0, 0, 0) over (30, 40, 0) and
		// (30, 40, 10) the length is 50 + 10 = 60; an empty path gives 0.
		double length = 0;
		Location previous = from;
		for (ILocated wayPoint : path) {
			length += previous.getDistance(wayPoint.getLocation());
			previous = wayPoint.getLocation();
		}
		return length;
	}

	/**
	 * Failed with "NavPoint reached." once the bot is at the target; when the path to it got stuck,
	 * failed with UnstuckTask as the alternative.
	 */
	public ITask.TaskViability objectivePathingComponentCheck(NavPoint target) {
		if (target == null) {
			return ITask.TaskViability.createFailed("No target.", null);
		}
		// Arrival is checked before the stuck flag, so reaching the target wins even after a stuck
		// path.
		if (setup.getInfo().getLocation().getDistance(target.getLocation()) < REACHED_DISTANCE) {
			return ITask.TaskViability.createFailed("NavPoint reached.", null);
		}
		if (isStuck) {
			return ITask.TaskViability.createFailed("Stuck.", new UnstuckTask(setup));
		}
		// Every call that gets this far runs a full path search.
		if (computePathTo(setup.getInfo().getLocation(), target) == null) {
			return ITask.TaskViability.createFailed("No path.", null);
		}
		return ITask.TaskViability.createViable();
	}

	public Set<NavPoint> filterNavPoints(Set<NavPoint> navPoints) {
		// Works on a copy, so the argument set is left unchanged.
		Set<NavPoint> reachable = new HashSet<NavPoint>(navPoints);
		reachable.retainAll(allReachable);
		return reachable;
	}

	public Set<NavPoint> getAllReachable() {
		return allReachable;
	}

	/**
	 * The next nav point of the path being followed, else the nav point nearest to the bot.
	 */
	public NavPoint getNextPathNavPointOrNearest() {
		if (isExecuting()) {
			List<ILocated> path = pathExecutor.getPath();
			// Elements that are neither kind are skipped. If none of the remaining elements maps
			// to a nav point, the nearest nav point is used.
			for (int i = pathExecutor.getPathElementIndex(); i < path.size(); ++i) {
				if (path.get(i) instanceof NavPoint) return (NavPoint) path.get(i);
				if (path.get(i) instanceof BlurredNavPoint) return ((BlurredNavPoint) path.get(i)).getNavPoint();
			}
		}
		return getNearestNavPoint();
	}

	public NavPoint getNearestNavPoint() {
		return setup.getInfo().getNearestNavPoint();
	}

	public NavPoint getNearestNavPointTo(ILocated located) {
		return setup.getInfo().getNearestNavPoint(located);
	}

	/**
	 * The nav point the bot can get to most easily: the nearest, with height differences counted
	 * twice, as climbing is harder than running.
	 */
	public NavPoint getMostReachableNavPoint() {
		Location botLocation = setup.getInfo().getLocation();
		NavPoint best = null;
		double bestCost = Double.POSITIVE_INFINITY;
		for (NavPoint navPoint : setup.getWorld().getAll(NavPoint.class).values()) {
			// A nav point 300 away on the level costs 300. One 100 away and 150 higher costs 100 +
			// 300 = 400, so the first one wins. Ties keep the nav point seen first, and with no
			// nav points the result is null.
			double cost = botLocation.getDistance2D(navPoint.getLocation()) + 2 * Math.abs(botLocation.getDistanceZ(navPoint.getLocation()));
			if (cost < bestCost) {
				best = navPoint;
				bestCost = cost;
			}
		}
		return best;
	}

	public Set<NavPoint> getNearNavPoints(double radius) {
		return getNearNavPointsTo(setup.getInfo().getLocation(), radius);
	}

	public Set<NavPoint> getNearNavPointsTo(ILocated center, double radius) {
		Set<NavPoint> near = new HashSet<NavPoint>();
		for (NavPoint navPoint : setup.getWorld().getAll(NavPoint.class).values()) {
			// Uses the full 3D distance with a strict bound, so a nav point exactly at the radius
			// is left out.
			if (navPoint.getLocation().getDistance(center.getLocation()) < radius) {
				near.add(navPoint);
			}
		}
		return near;
	}

	/**
	 * How to cross the link: the revamper's hint, else a plain run.
	 */
	public ITraverseHint getTraverseHint(NavPointNeighbourLink link) {
		ITraverseHint hint = traverseHintMap.get(link);
		// A new RunHint is made on every miss.
		return hint != null ? hint : new RunHint();
	}

	/**
	 * Distance from the point to the line segment between a and b.
	 */
	public static double distanceToLineSegment(Location point, Location a, Location b) {
		Location segment = b.sub(a);
		double lengthSquared = segment.dot(segment);
		// t is the projection of the point onto the segment, clamped to [0, 1] so the nearest
		// point stays between a and b; a zero-length segment uses a. With a = (0, 0, 0) and b =
		// (10, 0, 0), the point (5, 5, 0) gives t = 0.5 and distance 5. The point (15, 0, 0) gives
		// t = 1.5, clamped to 1, and distance 5.
		double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, point.sub(a).dot(segment) / lengthSquared));
		return point.getDistance(a.add(segment.scale(t)));
	}
}
