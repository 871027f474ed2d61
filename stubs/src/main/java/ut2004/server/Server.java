// The UT2004 server stand-in: a plain simulated deathmatch in the same JVM, in place of UT2004 with GameBots2004.
// It moves every pawn by its commands in fixed ticks of game time, hands out pickups, applies fire, kills, scores
// and respawns, and tells each bot what it sees and hears. It prints one line per notable event and a scoreboard.
package ut2004.server;

import static cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearNoise;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearPickup;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Spawn;

public final class Server {

    private static volatile Server current;

    /** Run at the end of each tick, when set: lets a test set a scene up. */
    public static volatile java.util.function.Consumer<Server> tickHook;

    public final Settings settings;
    public final GameMap map;
    final Random random;
    public double time;
    public final List<Pawn> pawns = new ArrayList<Pawn>();
    final List<ItemSpot> itemSpots = new ArrayList<ItemSpot>();
    final List<Projectile> projectiles = new ArrayList<Projectile>();
    private final List<NativeBot> natives = new ArrayList<NativeBot>();
    public final List<Record> records = new ArrayList<Record>();
    private int projectileCount;
    private long startNanos;
    private int ticks;

    private Server(Settings settings) {
        this.settings = settings;
        try {
            map = GameMap.load(settings.map);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        random = new Random(settings.seed);
        Map<ItemType, Integer> counts = new HashMap<ItemType, Integer>();
        for (GameMap.Node node : map.nodes.values()) {
            if (node.item != null) {
                int n = counts.merge(node.item, 1, Integer::sum) - 1;
                String shortName = node.item.getName().substring(node.item.getName().indexOf('.') + 1);
                itemSpots.add(new ItemSpot(node, UnrealId.get(map.name + "." + shortName + n)));
            }
        }
    }

    /** Starts a match by the settings, with its native bots in and spawned. */
    public static Server start(Settings settings) {
        Server server = new Server(settings);
        current = server;
        System.out.println("UT2004 server stand-in: map " + server.map.name + ", " + settings.time + " s, "
                + settings.opponents + " opponent(s), seed " + settings.seed + (settings.paced ? "" : ", unpaced"));
        for (int i = 1; i <= settings.opponents; i++) {
            Pawn pawn = server.join("Native" + i, null, 6, true);
            server.natives.add(new NativeBot(server, pawn));
            server.spawn(pawn);
        }
        server.startNanos = System.nanoTime();
        return server;
    }

    /** The match being played, or the last one played. */
    public static Server current() {
        return current;
    }

    public double getTime() {
        return time;
    }

    public Pawn join(String name, String skin, int skill, boolean nativeBot) {
        Pawn pawn = new Pawn(this, name, skill, UnrealId.get(map.name + ".xPawn" + pawns.size()), nativeBot);
        pawns.add(pawn);
        record("join", pawn, null, "skill " + skill + (skin == null ? "" : ", skin " + skin), 0);
        return pawn;
    }

    /** Puts the pawn at a player start, preferring one nobody stands near. */
    public void spawn(Pawn pawn) {
        List<GameMap.Node> starts = new ArrayList<GameMap.Node>();
        List<GameMap.Node> free = new ArrayList<GameMap.Node>();
        for (GameMap.Node node : map.nodes.values()) {
            if (node.playerStart) {
                starts.add(node);
                boolean near = false;
                for (Pawn other : pawns) {
                    near |= other.alive && other.location.getDistance(node.location) < 500;
                }
                if (!near) {
                    free.add(node);
                }
            }
        }
        List<GameMap.Node> choice = free.isEmpty() ? starts : free;
        pawn.spawnAt(choice.get(random.nextInt(choice.size())).location);
        record("spawn", pawn, null, null, 0);
        pawn.inbox.add(new Spawn());
    }

    public boolean isOver() {
        return time >= settings.time;
    }

    /** Plays one tick. */
    public void step() {
        for (Pawn pawn : pawns) {
            for (CommandMessage command : pawn.takeCommands()) {
                if (pawn.alive) {
                    pawn.apply(command);
                }
            }
        }
        for (NativeBot bot : natives) {
            bot.think();
        }
        Map<Pawn, Location> before = new HashMap<Pawn, Location>();
        for (Pawn pawn : pawns) {
            if (pawn.alive) {
                before.put(pawn, pawn.location);
                for (int i = 0; i < 5; i++) {
                    pawn.physics(Rules.TICK / 5);
                }
                pawn.velocity = pawn.location.sub(before.get(pawn)).scale(1 / Rules.TICK);
                pawn.face();
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            // fired by a command before the move: it starts where its shooter stands
            Projectile fired = projectiles.get(i);
            if (fired.location == fired.origin) {
                projectiles.set(i, new Projectile(fired.id, fired.owner, fired.weapon, fired.mode, fired.owner.location, fired.target));
            }
        }
        time += Rules.TICK;
        for (Pawn pawn : pawns) {
            if (pawn.alive) {
                touch(pawn, before.get(pawn));
            }
        }
        for (Pawn pawn : pawns) {
            if (pawn.alive && pawn.firing) {
                fire(pawn);
            }
            if (pawn.alive && !(pawn.firing && pawn.altFiring && pawn.weapon == SHIELD_GUN)) {
                pawn.inventory.computeIfPresent(SHIELD_GUN_AMMO, (type, ammo) -> Math.min(100, ammo + 5));
            }
        }
        for (Projectile projectile : new ArrayList<Projectile>(projectiles)) {
            if (projectile.fly(Rules.TICK)) {
                projectiles.remove(projectile);
                explode(projectile);
            }
        }
        for (Pawn pawn : pawns) {
            if (pawn.combo != null && pawn.comboUntil <= time) {
                pawn.combo = null;
            }
            if (pawn.alive && "xGame.ComboDefensive".equals(pawn.combo)) {
                pawn.health = Math.min(199, pawn.health + 2);
            }
            if (!pawn.alive && pawn.respawnAt <= time) {
                spawn(pawn);
            }
            pawn.trail.add(pawn.location);
            if (pawn.nativeBot) {
                pawn.takeInbox();
            }
        }
        for (ItemSpot spot : itemSpots) {
            if (!spot.spawned && spot.respawnAt <= time) {
                spot.spawned = true;
            }
        }
        if (tickHook != null) {
            tickHook.accept(this);
        }
        flush();
        ticks++;
        if (settings.paced) {
            long wait = startNanos + (long) (ticks * Rules.TICK * 1e9) - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Ends the match and prints the scoreboard. */
    public void finish() {
        record("end", null, null, "match over", 0);
        flush();
        List<Pawn> board = new ArrayList<Pawn>(pawns);
        board.sort(Comparator.comparingInt((Pawn pawn) -> -pawn.frags).thenComparingInt(pawn -> pawn.deaths));
        System.out.println("Scoreboard of " + map.name + ":");
        for (Pawn pawn : board) {
            System.out.printf("  %-16s frags %3d  deaths %3d%n", pawn.name, pawn.frags, pawn.deaths);
        }
    }

    public List<Record> records(String kind, String actor) {
        List<Record> found = new ArrayList<Record>();
        for (Record record : records) {
            if (record.kind.equals(kind) && (actor == null || actor.equals(record.actor))) {
                found.add(record);
            }
        }
        return found;
    }

    public Pawn pawn(String name) {
        for (Pawn pawn : pawns) {
            if (pawn.name.equals(name)) {
                return pawn;
            }
        }
        return null;
    }

    public Pawn pawn(UnrealId id) {
        for (Pawn pawn : pawns) {
            if (pawn.id == id) {
                return pawn;
            }
        }
        return null;
    }

    /** Keeps a record; the hits of one player on another by one damage type in one tick make one damage record. */
    void record(String kind, Pawn actor, Pawn other, String what, double amount) {
        Record record = new Record(kind, time, actor == null ? "server" : actor.name, other == null ? null : other.name, what, amount,
                actor == null ? null : actor.location);
        for (int i = records.size() - 1; kind.equals("damage") && i >= printed && records.get(i).time == time; i--) {
            Record last = records.get(i);
            if (last.kind.equals("damage") && last.actor.equals(record.actor) && last.other.equals(record.other) && last.what.equals(what)) {
                records.set(i, new Record(kind, time, last.actor, last.other, what, last.amount + amount, last.location));
                return;
            }
        }
        records.add(record);
    }

    private int printed;

    /** Prints the records not printed yet, but for shots, jumps, dodges and noises; called at the end of each tick. */
    private void flush() {
        for (; printed < records.size(); printed++) {
            Record record = records.get(printed);
            if (!record.kind.equals("shot") && !record.kind.equals("jump") && !record.kind.equals("dodge") && !record.kind.equals("noise")) {
                System.out.println(record);
            }
        }
    }

    /** Whether the observer sees the point: in range and within its field of view; the stand-in has no walls. */
    boolean canSee(Pawn observer, Location point) {
        Location to = point.sub(observer.location);
        double distance = to.getLength();
        if (distance > Rules.SIGHT) {
            return false;
        }
        if (distance < 1) {
            return true;
        }
        double horizontal = Math.hypot(to.x, to.y);
        double yaw = observer.yaw * Math.PI / 32768;
        return horizontal < 1 || (Math.cos(yaw) * to.x + Math.sin(yaw) * to.y) / horizontal >= Rules.FIELD_OF_VIEW;
    }

    static Rotation rotationTo(Location from, Location to) {
        Location d = to.sub(from);
        return new Rotation(Math.atan2(d.z, Math.hypot(d.x, d.y)) * 32768 / Math.PI, Math.atan2(d.y, d.x) * 32768 / Math.PI, 0);
    }

    /** Every other pawn within earshot hears the pawn, once a tick. */
    void noise(Pawn source, String type) {
        if (source.lastNoise == time) {
            return;
        }
        source.lastNoise = time;
        for (Pawn listener : pawns) {
            double distance = listener.location.getDistance(source.location);
            if (listener != source && listener.alive && distance <= Rules.HEARING) {
                listener.inbox.add(new HearNoise(source.id, type, rotationTo(listener.location, source.location), distance));
                record("noise", source, listener, type, distance);
            }
        }
    }

    /** What the pawn touched on its way this tick: jump pads and items. */
    private void touch(Pawn pawn, Location from) {
        for (GameMap.Node node : map.nodes.values()) {
            if (node.jumpPad && !pawn.airborne && touches(from, pawn.location, node.location)) {
                pawn.airborne = true;
                pawn.vz = Rules.JUMP_PAD_Z;
            }
        }
        for (ItemSpot spot : itemSpots) {
            if (spot.spawned && touches(from, pawn.location, spot.node.location) && pickUp(pawn, spot.node.item)) {
                spot.spawned = false;
                spot.respawnAt = time + Rules.respawnTime(spot.node.item);
                record("pickup", pawn, null, spot.node.item.getName(), 0);
                pawn.inbox.add(new ItemPickedUp(spot.itemId, spot.node.location, 1));
                for (Pawn listener : pawns) {
                    double distance = listener.location.getDistance(pawn.location);
                    if (listener != pawn && listener.alive && distance <= Rules.HEARING) {
                        listener.inbox.add(new HearPickup(spot.itemId, spot.node.item.getName(), rotationTo(listener.location, pawn.location), distance));
                    }
                }
            }
        }
    }

    /** Whether a pawn going from one point to the other passed within touch of the point. */
    private static boolean touches(Location from, Location to, Location point) {
        Location way = new Location(to.x - from.x, to.y - from.y, 0);
        double length = way.getLength();
        double along = length == 0 ? 0 : Math.max(0, Math.min(length, ((point.x - from.x) * way.x + (point.y - from.y) * way.y) / length));
        Location nearest = length == 0 ? from : from.add(way.scale(along / length));
        return nearest.getDistance2D(point) < Rules.TOUCH && Math.abs(to.z - point.z) < 80;
    }

    /** Gives the pawn what the item holds; false when it can take none of it. */
    private boolean pickUp(Pawn pawn, ItemType type) {
        if (!Rules.canPickUp(type, pawn.health, pawn.lowArmor, pawn.highArmor, pawn.adrenaline, pawn.inventory)) {
            return false;
        }
        if (type == HEALTH_PACK || type == MINI_HEALTH_PACK || type == SUPER_HEALTH_PACK) {
            pawn.health = Math.min(type == HEALTH_PACK ? 100 : 199, pawn.health + Rules.amount(type));
        } else if (type == SHIELD_PACK) {
            pawn.lowArmor = Rules.amount(type);
        } else if (type == SUPER_SHIELD_PACK) {
            pawn.highArmor = Rules.amount(type);
        } else if (type == U_DAMAGE_PACK) {
            pawn.uDamageUntil = time + Rules.U_DAMAGE_TIME;
        } else if (type == ADRENALINE_PACK) {
            pawn.adrenaline = Math.min(100, pawn.adrenaline + Rules.amount(type));
        } else if (type.getCategory() == ItemType.Category.WEAPON) {
            pawn.inventory.put(type, 1);
            addAmmo(pawn, Rules.primaryAmmo(type), Rules.amount(type));
        } else if (type.getCategory() == ItemType.Category.AMMO) {
            addAmmo(pawn, type, Rules.amount(type));
        }
        return true;
    }

    private static int ammo(Pawn pawn, ItemType ammo) {
        return pawn.inventory.getOrDefault(ammo, 0);
    }

    private static void addAmmo(Pawn pawn, ItemType ammo, int amount) {
        pawn.inventory.put(ammo, Math.min(Rules.MAX_AMMO.get(ammo), ammo(pawn, ammo) + amount));
    }

    /** Fires the pawn's weapon as often as it is ready; out of ammo it takes the best weapon it has ammo for. */
    void fire(Pawn pawn) {
        Rules.Gun gun = Rules.GUNS.get(pawn.weapon);
        Rules.Mode mode = pawn.altFiring ? gun.secondary : gun.primary;
        ItemType ammoType = pawn.altFiring ? gun.secondaryAmmo : gun.primaryAmmo;
        boolean usesAmmo = !(pawn.weapon == SHIELD_GUN && !pawn.altFiring);
        while (pawn.nextFire.getOrDefault(pawn.weapon, 0.0) <= time) {
            if (usesAmmo && ammo(pawn, ammoType) < 1) {
                pawn.weapon = bestWeapon(pawn);
                return;
            }
            if (usesAmmo) {
                pawn.inventory.put(ammoType, ammo(pawn, ammoType) - 1);
            }
            double interval = "xGame.ComboBerserk".equals(pawn.combo) ? mode.interval / 2 : mode.interval;
            pawn.nextFire.put(pawn.weapon, Math.max(pawn.nextFire.getOrDefault(pawn.weapon, 0.0), time - Rules.TICK) + interval);
            shot(pawn, mode);
        }
    }

    /** The weapon with ammo it prefers, the shield gun at worst. */
    static ItemType bestWeapon(Pawn pawn) {
        for (ItemType type : new ItemType[] { ROCKET_LAUNCHER, FLAK_CANNON, MINIGUN, LINK_GUN, SHOCK_RIFLE, LIGHTNING_GUN, BIO_RIFLE, ASSAULT_RIFLE }) {
            if (pawn.inventory.containsKey(type) && ammo(pawn, Rules.GUNS.get(type).primaryAmmo) > 0) {
                return type;
            }
        }
        return SHIELD_GUN;
    }

    private void shot(Pawn pawn, Rules.Mode mode) {
        Pawn target = pawn.fireTarget == null ? null : pawn(pawn.fireTarget);
        boolean targetSeen = target != null && target.alive && canSee(pawn, target.location);
        Location aim = targetSeen ? target.location
                : pawn.fireLocation != null ? pawn.fireLocation : pawn.location.add(pawn.getRotation().toLocation().scale(1000));
        pawn.faceTowards(aim);
        record("shot", pawn, targetSeen ? target : null, Rules.inventoryName(pawn.weapon), pawn.altFiring ? 1 : 0);
        noise(pawn, Rules.inventoryName(pawn.weapon));
        if (mode.damage <= 0) {
            return;
        }
        if (mode.speed > 0) {
            projectiles.add(new Projectile(UnrealId.get(map.name + "." + mode.projectile.substring(9) + projectileCount++),
                    pawn, pawn.weapon, mode, pawn.location, aim));
            return;
        }
        for (Pawn victim : new ArrayList<Pawn>(pawns)) {
            double distance = victim.location.getDistance(pawn.location);
            boolean aimedAt = targetSeen ? victim == target : victim.location.getDistance(aim) < 150;
            // A hit here is a random roll whose chance falls with distance and is clamped between
            // 0.2 and 0.95, with no trace; for example, at 1000 units the chance is 0.95 -
            // 1000/5000 = 0.75. In UT2004, an instant-hit shot is traced against the level and the
            // pawns, so a wall stops it.
            if (victim != pawn && victim.alive && aimedAt && distance <= mode.range
                    && random.nextDouble() < Math.max(0.2, Math.min(0.95, 0.95 - distance / 5000))) {
                damage(victim, pawn, mode.damage, mode.damageType, pawn.weapon);
            }
        }
    }

    private void explode(Projectile projectile) {
        double radius = projectile.mode.radius > 0 ? projectile.mode.radius : 80;
        for (Pawn victim : new ArrayList<Pawn>(pawns)) {
            // Every pawn within the radius takes the full damage, once per hit of the mode,
            // however far from the centre it stands; in UT2004, splash damage falls off with
            // distance from the blast.
            for (int hit = 0; hit < projectile.mode.hits && victim != projectile.owner && victim.alive
                    && victim.location.getDistance(projectile.location) <= radius; hit++) {
                damage(victim, projectile.owner, projectile.mode.damage, projectile.mode.damageType, projectile.weapon);
            }
        }
    }

    private void damage(Pawn victim, Pawn instigator, double amount, String damageType, ItemType weapon) {
        int damage = (int) Math.round(amount * (instigator.hasUDamage() ? 2 : 1));
        int absorbed = Math.min(victim.armor(), damage / 2);
        int fromHigh = Math.min(victim.highArmor, absorbed);
        victim.highArmor -= fromHigh;
        victim.lowArmor -= absorbed - fromHigh;
        victim.health -= damage - absorbed;
        record("damage", instigator, victim, damageType, damage);
        victim.inbox.add(new BotDamaged(damage, damageType, canSee(victim, instigator.location) ? instigator.id : null));
        instigator.inbox.add(new PlayerDamaged(victim.id, damage, damageType));
        if (victim.health <= 0) {
            kill(victim, instigator, damageType);
        }
    }

    private void kill(Pawn victim, Pawn killer, String damageType) {
        victim.alive = false;
        victim.firing = false;
        // The dead pawn's weapons and ammo just vanish here; in UT2004, a killed player drops the
        // weapon in hand as a pickup that others can take.
        victim.inventory.clear();
        victim.deaths++;
        victim.respawnAt = time + Rules.RESPAWN_DELAY;
        if (killer != victim) {
            killer.frags++;
            killer.adrenaline = Math.min(100, killer.adrenaline + Rules.KILL_ADRENALINE);
        } else {
            killer.frags--;
        }
        record("kill", killer, victim, damageType, 0);
        victim.inbox.add(new BotKilled());
        for (Pawn pawn : pawns) {
            if (pawn != victim) {
                pawn.inbox.add(new PlayerKilled(victim.id));
            }
        }
    }

}
