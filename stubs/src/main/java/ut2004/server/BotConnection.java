// Part of the UT2004 server stand-in: what GameBots2004 tells one bot. It fills the bot's world view with the
// map's nav points and items when the bot joins, and each tick updates what the bot sees and hands it what it heard.
package ut2004.server;

import java.util.LinkedHashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.pogamut.ut2004.communication.worldview.UT2004WorldView;

public final class BotConnection {

    private final Server server;
    private final Pawn pawn;
    private final UT2004WorldView world;
    private final Self self;
    private final GameInfo gameInfo;
    private final Map<GameMap.Node, NavPoint> navPoints = new LinkedHashMap<GameMap.Node, NavPoint>();
    private final Map<ItemSpot, Item> items = new LinkedHashMap<ItemSpot, Item>();
    private final Map<Pawn, Player> players = new LinkedHashMap<Pawn, Player>();

    public BotConnection(Server server, Pawn pawn, UT2004WorldView world) {
        this.server = server;
        this.pawn = pawn;
        this.world = world;
        gameInfo = new GameInfo(server.map.name);
        self = new Self(pawn.id, pawn.name);
        world.add(self);
        Map<GameMap.Node, Item> spawning = new LinkedHashMap<GameMap.Node, Item>();
        for (ItemSpot spot : server.itemSpots) {
            Item item = new Item(spot.itemId, spot.node.item, spot.node.location);
            items.put(spot, item);
            spawning.put(spot.node, item);
        }
        for (GameMap.Node node : server.map.nodes.values()) {
            NavPoint navPoint = new NavPoint(UnrealId.get(server.map.name + "." + node.id), node.location, spawning.get(node));
            navPoints.put(node, navPoint);
            if (spawning.containsKey(node)) {
                spawning.get(node).setNavPoint(navPoint);
            }
        }
        for (GameMap.Node node : server.map.nodes.values()) {
            for (GameMap.Link link : node.links) {
                NavPoint from = navPoints.get(node);
                NavPoint to = navPoints.get(link.to);
                NavPointNeighbourLink edge = new NavPointNeighbourLink(from, to, link.jump ? 1 | NavPointNeighbourLink.R_JUMP : 1);
                from.getOutgoingEdges().put(to.getId(), edge);
                to.getIncomingEdges().put(from.getId(), edge);
            }
        }
        for (NavPoint navPoint : navPoints.values()) {
            world.add(navPoint);
        }
        for (Item item : items.values()) {
            world.add(item);
        }
    }

    public Self getSelf() {
        return self;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /** Updates what the bot sees of itself and the world, then hands it the events of the last tick. */
    public void sync() {
        self.update(pawn.location, pawn.getRotation(), pawn.velocity, pawn.health, pawn.armor(), pawn.firing, pawn.weapon,
                new LinkedHashMap<>(pawn.inventory));
        world.notify(new WorldObjectUpdatedEvent<Self>(self));
        for (Map.Entry<GameMap.Node, NavPoint> entry : navPoints.entrySet()) {
            entry.getValue().update(pawn.alive && server.canSee(pawn, entry.getKey().location));
        }
        for (Map.Entry<ItemSpot, Item> entry : items.entrySet()) {
            entry.getValue().update(pawn.alive && entry.getKey().spawned && server.canSee(pawn, entry.getKey().node.location));
        }
        for (Pawn other : server.pawns) {
            if (other == pawn) {
                continue;
            }
            boolean visible = pawn.alive && other.alive && server.canSee(pawn, other.location);
            Player player = players.get(other);
            if (player == null && visible) {
                player = new Player(other.id, other.name);
                players.put(other, player);
                world.add(player);
            }
            if (player != null) {
                player.update(visible, other.location);
            }
        }
        for (Object event : pawn.takeInbox()) {
            world.notify(event);
        }
    }

}
