// Stand-in for Pogamut's NavigationGraphBuilder: edits the bot's navigation graph, which path planning then
// uses. Ids are given without the map's prefix and get "<map name>."; ids that already carry it are kept.
// Removing a link that is not there changes nothing; linking to or modifying a nav point that does not exist
// is an error naming its id.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import cz.cuni.amis.utils.exception.PogamutException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NavigationGraphBuilder {

    private final UT2004Bot bot;

    public NavigationGraphBuilder(UT2004Bot bot) {
        this.bot = bot;
    }

    public String getMapName() {
        return bot.getServer().map.name;
    }

    /** Whether the map is of this name, in any case. */
    public boolean isMapName(String name) {
        return bot.getServer().map.name.equalsIgnoreCase(name);
    }

    /** Removes the one-way link from one nav point to the other. */
    public void removeEdge(String fromNavPointId, String toNavPointId) {
        NavPoint from = (NavPoint) bot.getWorldView().get(id(fromNavPointId));
        NavPoint to = (NavPoint) bot.getWorldView().get(id(toNavPointId));
        if (from == null || to == null) {
            return;
        }
        NavPointNeighbourLink link = from.getOutgoingEdges().remove(to.getId());
        to.getIncomingEdges().remove(from.getId());
        if (link != null) {
            bot.graphChanged();
        }
    }

    /** Adds a one-way link from one nav point to the other. */
    public void createSimpleEdge(String fromNavPointId, String toNavPointId) {
        link(existing(fromNavPointId), existing(toNavPointId), 1);
    }

    /** Adds links both ways between the two nav points. */
    public void createSimpleEdgesBetween(String navPointId1, String navPointId2) {
        createSimpleEdge(navPointId1, navPointId2);
        createSimpleEdge(navPointId2, navPointId1);
    }

    public NewNavPointBuilder newNavPoint(String navPointId) {
        return new NewNavPointBuilder(navPointId);
    }

    public ExistingNavPointModifier modifyNavPoint(String navPointId) {
        return new ExistingNavPointModifier(existing(navPointId));
    }

    /** A new nav point, with links to existing ones, made by createNavPoint(). */
    public class NewNavPointBuilder {

        private String navPointId;
        private Location location;
        private final List<String> edgesTo = new ArrayList<String>();

        NewNavPointBuilder(String navPointId) {
            this.navPointId = navPointId;
        }

        public NewNavPointBuilder setLocation(double x, double y, double z) {
            location = new Location(x, y, z);
            return this;
        }

        public NewNavPointBuilder setId(String navPointId) {
            this.navPointId = navPointId;
            return this;
        }

        public NewNavPointEdgeBuilder newEdgeTo(String navPointId) {
            return new NewNavPointEdgeBuilder(this, navPointId);
        }

        public void createNavPoint() {
            NavPoint navPoint = new NavPoint(id(navPointId), location, false, false, null);
            List<NavPoint> targets = new ArrayList<NavPoint>();
            for (String to : edgesTo) {
                targets.add(existing(to));
            }
            bot.getWorldView().add(navPoint);
            for (NavPoint to : targets) {
                link(navPoint, to, 1);
            }
            bot.graphChanged();
        }

    }

    public class NewNavPointEdgeBuilder {

        private final NewNavPointBuilder navPoint;
        private final String to;

        NewNavPointEdgeBuilder(NewNavPointBuilder navPoint, String to) {
            this.navPoint = navPoint;
            this.to = to;
        }

        public NewNavPointBuilder createEdge() {
            navPoint.edgesTo.add(to);
            return navPoint;
        }

    }

    /** Changes an existing nav point; each createEdge() takes effect at once. */
    public class ExistingNavPointModifier {

        private final NavPoint navPoint;

        ExistingNavPointModifier(NavPoint navPoint) {
            this.navPoint = navPoint;
        }

        public ExistingNavPointEdgeBuilder createEdgeTo(String navPointId) {
            return new ExistingNavPointEdgeBuilder(this, existing(navPointId));
        }

        /** Changes the existing link to the nav point. */
        public ExistingNavPointEdgeModifier modifyEdgeTo(String navPointId) {
            NavPointNeighbourLink link = navPoint.getOutgoingEdges().get(existing(navPointId).getId());
            if (link == null) {
                throw new PogamutException("There is no link from " + navPoint.getId() + " to " + id(navPointId));
            }
            return new ExistingNavPointEdgeModifier(this, link);
        }

    }

    public class ExistingNavPointEdgeBuilder {

        private final ExistingNavPointModifier modifier;
        private final NavPoint to;
        private int flags = 1;

        ExistingNavPointEdgeBuilder(ExistingNavPointModifier modifier, NavPoint to) {
            this.modifier = modifier;
            this.to = to;
        }

        /** The link needs a jump. */
        public ExistingNavPointEdgeBuilder setJumpFlag() {
            flags |= NavPointNeighbourLink.R_JUMP;
            return this;
        }

        /** The jump the link needs; the stand-in's runners jump by the rise they meet, so only the jump flag is kept. */
        public ExistingNavPointEdgeBuilder setNeededJump(double x, double y, double z) {
            return setJumpFlag();
        }

        public ExistingNavPointModifier createEdge() {
            link(modifier.navPoint, to, flags);
            return modifier;
        }

    }

    public class ExistingNavPointEdgeModifier {

        private final ExistingNavPointModifier modifier;
        private final NavPointNeighbourLink link;
        private int collisionR;

        ExistingNavPointEdgeModifier(ExistingNavPointModifier modifier, NavPointNeighbourLink link) {
            this.modifier = modifier;
            this.link = link;
            collisionR = link.getCollisionR();
        }

        public ExistingNavPointEdgeModifier setCollisionRadius(int collisionR) {
            this.collisionR = collisionR;
            return this;
        }

        public ExistingNavPointModifier modifyEdge() {
            link(link.getFromNavPoint(), link.getToNavPoint(), link.getFlags(), collisionR);
            return modifier;
        }

    }

    /**
     * Reads a graph exported to a file, in this form:
     * <pre>
     * &lt;MapExport&gt;
     *   &lt;NavPointExport Id="PathNode1" x="0" y="0" z="0"&gt;
     *     &lt;NavPointLinkExport Id="PathNode2" FromNavPoint="PathNode1" ToNavPoint="PathNode2"/&gt;
     *   &lt;/NavPointExport&gt;
     * &lt;/MapExport&gt;
     * </pre>
     */
    public MapExport importFromXML(File file) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            MapExport map = new MapExport();
            NodeList points = root.getElementsByTagName("NavPointExport");
            for (int i = 0; i < points.getLength(); i++) {
                Element point = (Element) points.item(i);
                NavPointExport navPoint = new NavPointExport();
                navPoint.Id = point.getAttribute("Id");
                navPoint.Location = new Location(Double.parseDouble(point.getAttribute("x")), Double.parseDouble(point.getAttribute("y")),
                        Double.parseDouble(point.getAttribute("z")));
                NodeList links = point.getElementsByTagName("NavPointLinkExport");
                for (int j = 0; j < links.getLength(); j++) {
                    Element link = (Element) links.item(j);
                    NavPointLinkExport edge = new NavPointLinkExport();
                    edge.Id = link.getAttribute("Id");
                    edge.FromNavPoint = link.getAttribute("FromNavPoint");
                    edge.ToNavPoint = link.getAttribute("ToNavPoint");
                    navPoint.outgoingEdges.add(edge);
                }
                map.navPoints.add(navPoint);
            }
            return map;
        } catch (Exception e) {
            throw new PogamutException("Can't read the graph from " + file + ": " + e);
        }
    }

    /** Adds the graph's nav points that are not in the world yet, then its links. */
    public void apply(MapExport map) {
        for (NavPointExport navPoint : map.navPoints) {
            if (bot.getWorldView().get(id(navPoint.Id)) == null) {
                bot.getWorldView().add(new NavPoint(id(navPoint.Id), navPoint.Location, false, false, null));
            }
        }
        for (NavPointExport navPoint : map.navPoints) {
            for (NavPointLinkExport link : navPoint.outgoingEdges) {
                createSimpleEdge(link.FromNavPoint, link.ToNavPoint);
            }
        }
        bot.graphChanged();
    }

    private void link(NavPoint from, NavPoint to, int flags) {
        link(from, to, flags, 50);
    }

    private void link(NavPoint from, NavPoint to, int flags, int collisionR) {
        NavPointNeighbourLink link = new NavPointNeighbourLink(from, to, flags, collisionR);
        from.getOutgoingEdges().put(to.getId(), link);
        to.getIncomingEdges().put(from.getId(), link);
        bot.graphChanged();
    }

    private NavPoint existing(String navPointId) {
        NavPoint navPoint = (NavPoint) bot.getWorldView().get(id(navPointId));
        if (navPoint == null) {
            throw new PogamutException("There is no nav point " + id(navPointId));
        }
        return navPoint;
    }

    private UnrealId id(String navPointId) {
        String prefix = bot.getServer().map.name + ".";
        return UnrealId.get(navPointId.startsWith(prefix) ? navPointId : prefix + navPointId);
    }

}
