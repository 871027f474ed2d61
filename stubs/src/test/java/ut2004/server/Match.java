package ut2004.server;

import java.util.function.Consumer;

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

    /** Path of a map file among the test's resources. */
    public static String map(Class<?> test, String name) {
        return test.getResource("/" + name).getPath();
    }

    private Match() {
    }

}
