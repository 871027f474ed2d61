// Part of the UT2004 server stand-in: what GameBots2004 tells one bot. It fills the bot's world view with the
// map's nav points and items when the bot joins, and each tick updates what the bot sees and hands it what it heard.
package ut2004.server;

import java.util.LinkedHashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.base3d.worldview.object.event.WorldObjectAppearedEvent;
import cz.cuni.amis.pogamut.base3d.worldview.object.event.WorldObjectDisappearedEvent;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.pogamut.ut2004.communication.worldview.UT2004WorldView;

/**
 * Builds and updates the bot's Pogamut objects directly in memory, where GameBots2004 sends text
 * messages over a socket for Pogamut to parse. Each connection makes its own nav points, items,
 * players and projectiles, so no two bots share an object.
 */
public final class BotConnection {

    private final Server server;
    private final Pawn pawn;
    private final UT2004WorldView world;
    private final Self self;
    private final GameInfo gameInfo;
    private final Map<GameMap.Node, NavPoint> navPoints = new LinkedHashMap<GameMap.Node, NavPoint>();
    private final Map<ItemSpot, Item> items = new LinkedHashMap<ItemSpot, Item>();
    private final Map<Pawn, Player> players = new LinkedHashMap<Pawn, Player>();
    private Map<Projectile, IncomingProjectile> projectiles = new LinkedHashMap<Projectile, IncomingProjectile>();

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
            NavPoint navPoint = new NavPoint(UnrealId.get(server.map.name + "." + node.id), node.location, node.playerStart, node.lift, spawning.get(node));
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
        self.update(pawn.location, pawn.getRotation(), new Velocity(pawn.velocity.x, pawn.velocity.y, pawn.velocity.z), pawn.health, pawn.lowArmor,
                pawn.highArmor, pawn.adrenaline, pawn.firing, pawn.weapon, new LinkedHashMap<>(pawn.inventory), pawn.frags, pawn.deaths,
                Math.max(0, pawn.uDamageUntil - server.time), pawn.combo);
        world.notify(new WorldObjectUpdatedEvent<Self>(self));
        // Items and nav points change their visibility here with no appeared, disappeared or
        // updated event, while Pogamut raises appeared and disappeared events for every viewable
        // object. Only players and projectiles get such events below.
        for (Map.Entry<ItemSpot, Item> entry : items.entrySet()) {
            entry.getValue().update(pawn.alive && entry.getKey().spawned && server.canSee(pawn, entry.getKey().node.location));
        }
        for (NavPoint navPoint : world.getAll(NavPoint.class).values()) {
            Item item = navPoint.getItemInstance();
            navPoint.update(pawn.alive && server.canSee(pawn, navPoint.getLocation()), item != null && item.isVisible());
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
                boolean wasVisible = player.isVisible();
                player.update(visible, other.location, other.getRotation(), new Velocity(other.velocity.x, other.velocity.y, other.velocity.z), server.time,
                        Rules.inventoryName(other.weapon));
                if (visible && !wasVisible) {
                    world.notify(new WorldObjectAppearedEvent<Player>(player));
                } else if (!visible && wasVisible) {
                    world.notify(new WorldObjectDisappearedEvent<Player>(player));
                }
            }
        }
        Map<Projectile, IncomingProjectile> seen = new LinkedHashMap<Projectile, IncomingProjectile>();
        for (Projectile projectile : server.projectiles) {
            if (pawn.alive && server.canSee(pawn, projectile.location)) {
                IncomingProjectile incoming = projectiles.remove(projectile);
                boolean appeared = incoming == null;
                if (appeared) {
                    incoming = new IncomingProjectile(projectile.id, projectile.origin, projectile.mode.projectile);
                    world.add(incoming);
                }
                incoming.update(projectile.location, new Velocity(projectile.velocity.x, projectile.velocity.y, projectile.velocity.z), server.time);
                if (appeared) {
                    world.notify(new WorldObjectAppearedEvent<IncomingProjectile>(incoming));
                }
                seen.put(projectile, incoming);
                world.notify(new WorldObjectUpdatedEvent<IncomingProjectile>(incoming));
                world.notify(incoming);
            }
        }
        for (IncomingProjectile gone : projectiles.values()) {
            gone.lost();
            world.remove(gone);
        }
        projectiles = seen;
        for (Object event : pawn.takeInbox()) {
            world.notify(event);
        }
    }

}
