// Part of the UT2004 server stand-in: a map read from a plain text file of nav points and links.
//
// The first line names the map. Then, one per line ('#' starts a comment):
//   N <id> <x> <y> <z> [start] [lift] [jumppad] [<item type>]   a nav point; the item type is a UT2004ItemType
//                                                                 constant, e.g. FLAK_CANNON, spawning there
//   L <from> <to> [jump]                                          a one-way link
//   B <a> <b> [jump]                                              a link each way
package ut2004.server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

public class GameMap {

    public static final class Node {
        public final String id;
        public final Location location;
        public final boolean playerStart, lift, jumpPad;
        public final ItemType item;
        public final List<Link> links = new ArrayList<Link>();

        Node(String id, Location location, boolean playerStart, boolean lift, boolean jumpPad, ItemType item) {
            this.id = id;
            this.location = location;
            this.playerStart = playerStart;
            this.lift = lift;
            this.jumpPad = jumpPad;
            this.item = item;
        }
    }

    public static final class Link {
        public final Node from, to;
        public final boolean jump;

        Link(Node from, Node to, boolean jump) {
            this.from = from;
            this.to = to;
            this.jump = jump;
        }
    }

    public final String name;
    public final Map<String, Node> nodes = new LinkedHashMap<String, Node>();

    private GameMap(String name) {
        this.name = name;
    }

    /** Reads the map file, or the default arena when the file is null. */
    public static GameMap load(String file) throws IOException {
        InputStream in = file == null ? GameMap.class.getResourceAsStream("DM-StandinArena.map") : new FileInputStream(file);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            GameMap map = new GameMap(reader.readLine().trim());
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replaceAll("#.*", "").trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] f = line.split("\\s+");
                if (f[0].equals("N")) {
                    List<String> flags = List.of(f).subList(5, f.length);
                    ItemType item = null;
                    for (String flag : flags) {
                        if (!flag.equals("start") && !flag.equals("lift") && !flag.equals("jumppad")) {
                            item = itemType(flag);
                        }
                    }
                    map.nodes.put(f[1], new Node(f[1], new Location(Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4])),
                            flags.contains("start"), flags.contains("lift"), flags.contains("jumppad"), item));
                } else {
                    boolean jump = f.length > 3 && f[3].equals("jump");
                    map.link(f[1], f[2], jump);
                    if (f[0].equals("B")) {
                        map.link(f[2], f[1], jump);
                    }
                }
            }
            return map;
        }
    }

    private void link(String from, String to, boolean jump) {
        Node a = node(from);
        a.links.add(new Link(a, node(to), jump));
    }

    private Node node(String id) {
        Node node = nodes.get(id);
        if (node == null) {
            throw new IllegalArgumentException("The map has no nav point " + id);
        }
        return node;
    }

    private static ItemType itemType(String name) {
        try {
            return (ItemType) UT2004ItemType.class.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown item type " + name);
        }
    }

    public Node nearest(Location location) {
        Node nearest = null;
        for (Node node : nodes.values()) {
            if (nearest == null || node.location.getDistance(location) < nearest.location.getDistance(location)) {
                nearest = node;
            }
        }
        return nearest;
    }

    /** The height of the floor at a point: that of the nav point nearest to it across. */
    public double groundAt(Location location) {
        Node nearest = null;
        for (Node node : nodes.values()) {
            if (nearest == null || node.location.getDistance2D(location) < nearest.location.getDistance2D(location)) {
                nearest = node;
            }
        }
        return nearest.location.z;
    }

    /** The shortest path over the links, from and to included, or null when there is none. */
    public List<Node> path(Node from, Node to) {
        Map<Node, Double> distance = new HashMap<Node, Double>();
        Map<Node, Node> previous = new HashMap<Node, Node>();
        PriorityQueue<Node> open = new PriorityQueue<Node>((a, b) -> Double.compare(distance.get(a), distance.get(b)));
        distance.put(from, 0.0);
        open.add(from);
        while (!open.isEmpty()) {
            Node node = open.poll();
            if (node == to) {
                break;
            }
            for (Link link : node.links) {
                double d = distance.get(node) + node.location.getDistance(link.to.location);
                if (d < distance.getOrDefault(link.to, Double.POSITIVE_INFINITY)) {
                    open.remove(link.to);
                    distance.put(link.to, d);
                    previous.put(link.to, node);
                    open.add(link.to);
                }
            }
        }
        if (!distance.containsKey(to)) {
            return null;
        }
        List<Node> path = new ArrayList<Node>();
        for (Node node = to; node != null; node = previous.get(node)) {
            path.add(node);
        }
        Collections.reverse(path);
        return path;
    }

}
