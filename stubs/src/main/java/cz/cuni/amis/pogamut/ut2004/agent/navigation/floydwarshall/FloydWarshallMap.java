// Stand-in for Pogamut's FloydWarshallMap: shortest paths between all nav points of the bot's navigation graph.
// It plans anew whenever the graph was edited since it last planned.
package cz.cuni.amis.pogamut.ut2004.agent.navigation.floydwarshall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

public class FloydWarshallMap {

    private final UT2004Bot bot;
    private int plannedVersion = -1;
    private final Map<NavPoint, Integer> indices = new HashMap<NavPoint, Integer>();
    private NavPoint[] navPoints;
    private float[][] distances;
    private int[][] next;

    public FloydWarshallMap(UT2004Bot bot) {
        this.bot = bot;
    }

    /** Path length from one nav point to the other, +infinity when there is no path or a nav point is null. */
    public float getDistance(NavPoint from, NavPoint to) {
        plan();
        Integer i = from == null ? null : indices.get(from);
        Integer j = to == null ? null : indices.get(to);
        return i == null || j == null ? Float.POSITIVE_INFINITY : distances[i][j];
    }

    /** The nav points of the shortest path, both ends included, or null when there is none. */
    public List<NavPoint> getPath(NavPoint from, NavPoint to) {
        if (getDistance(from, to) == Float.POSITIVE_INFINITY) {
            return null;
        }
        List<NavPoint> path = new ArrayList<NavPoint>();
        int j = indices.get(to);
        for (int i = indices.get(from); i != j; i = next[i][j]) {
            path.add(navPoints[i]);
        }
        path.add(to);
        return path;
    }

    private void plan() {
        int version = bot.getGraphVersion();
        int count = bot.getWorldView().getAll(NavPoint.class).size();
        if (version == plannedVersion && navPoints != null && navPoints.length == count) {
            return;
        }
        plannedVersion = version;
        navPoints = bot.getWorldView().getAll(NavPoint.class).values().toArray(new NavPoint[0]);
        int n = navPoints.length;
        indices.clear();
        for (int i = 0; i < n; i++) {
            indices.put(navPoints[i], i);
        }
        distances = new float[n][n];
        next = new int[n][n];
        for (int i = 0; i < n; i++) {
            Arrays.fill(distances[i], Float.POSITIVE_INFINITY);
            distances[i][i] = 0;
            for (NavPointNeighbourLink link : navPoints[i].getOutgoingEdges().values()) {
                Integer j = indices.get(link.getToNavPoint());
                if (j != null && j != i) {
                    distances[i][j] = (float) navPoints[i].getLocation().getDistance(navPoints[j].getLocation());
                    next[i][j] = j;
                }
            }
        }
        for (int k = 0; k < n; k++) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    if (distances[i][k] + distances[k][j] < distances[i][j]) {
                        distances[i][j] = distances[i][k] + distances[k][j];
                        next[i][j] = next[i][k];
                    }
                }
            }
        }
    }

}
