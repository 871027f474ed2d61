package ut2004.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import cz.cuni.amis.pogamut.base.utils.logging.AgentLogger;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

/**
 * Test helper: plays one short unpaced match with a fixed seed by a bot's own main, with a hook run at the
 * end of each tick, and hands back the server with what it recorded.
 */
public final class Match {

    public interface Main {
        void run() throws Exception;
    }

    public static Server play(Main main, String map, double time, int opponents, Consumer<Server> hook) throws Exception {
        if (map == null) {
            System.clearProperty("ut2004.map");
        } else {
            System.setProperty("ut2004.map", map);
        }
        System.setProperty("ut2004.time", String.valueOf(time));
        System.setProperty("ut2004.opponents", String.valueOf(opponents));
        System.setProperty("ut2004.seed", "1");
        System.setProperty("ut2004.paced", "false");
        Server.tickHook = hook;
        try {
            main.run();
        } finally {
            Server.tickHook = null;
        }
        return Server.current();
    }

    /** Runs the match and hands back the records its agents logged at this level or above. */
    public static List<LogRecord> logged(Level level, Main match) throws Exception {
        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel().intValue() >= level.intValue()) {
                    records.add(record);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        AgentLogger.ROOT.addHandler(handler);
        try {
            match.run();
        } finally {
            AgentLogger.ROOT.removeHandler(handler);
        }
        return records;
    }

    /** Puts the opponent this far ahead of the bot (behind it when negative) on the floor, facing the bot, unhurt,
     * holding the shield gun and the weapons given, with ammo for them, the first in hand. Does nothing while either is dead. */
    public static Location place(Server server, String bot, String opponent, double distance, ItemType... weapons) {
        Pawn me = server.pawn(bot);
        Pawn other = server.pawn(opponent);
        Location facing = me.getRotation().toLocation();
        Location at = me.location.add(new Location(facing.x, facing.y, 0).getNormalized().scale(distance));
        at = new Location(at.x, at.y, 0);
        if (me.alive && other.alive) {
            other.teleport(at);
            other.yaw = yawTo(other, me.location);
            other.health = 100;
            other.inventory.keySet().removeIf(type -> type.getCategory() == ItemType.Category.WEAPON && type != UT2004ItemType.SHIELD_GUN);
            give(other, weapons);
            other.weapon = weapons.length > 0 ? weapons[0] : UT2004ItemType.SHIELD_GUN;
        }
        return at;
    }

    /** Gives the weapons, with full ammo. */
    public static void give(Pawn pawn, ItemType... weapons) {
        for (ItemType weapon : weapons) {
            pawn.inventory.put(weapon, 1);
            pawn.inventory.put(Rules.primaryAmmo(weapon), Rules.maxAmmo(Rules.primaryAmmo(weapon)));
        }
    }

    /** The yaw of the way from the pawn to the point. */
    public static double yawTo(Pawn pawn, Location point) {
        return Server.rotationTo(pawn.location, point).yaw;
    }

    /** The value of a field of the object, declared in its class or a superclass, whatever its access. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) {
        try {
            return (T) declaredField(object, name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field of the object, declared in its class or a superclass, whatever its access. */
    public static void setField(Object object, String name, Object value) {
        try {
            declaredField(object, name).set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.lang.reflect.Field declaredField(Object object, String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        throw new IllegalArgumentException("No field " + name);
    }

    /** Path of a map file among the test's resources. */
    public static String map(Class<?> test, String name) {
        return test.getResource("/" + name).getPath();
    }

    private Match() {
    }

}
