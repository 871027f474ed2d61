// Stand-in for Pogamut's UT2004BotRunner: starts the server stand-in (in place of connecting to UT2004), plays
// one match with the bot and prints the scoreboard. The settings of the match are system properties, see
// ut2004.server.Settings.
package cz.cuni.amis.pogamut.ut2004.utils;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import cz.cuni.amis.pogamut.base.utils.logging.AgentLogger;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import ut2004.server.Server;
import ut2004.server.Settings;

public class UT2004BotRunner<BOT, PARAMS> {

    private final Class<?> controllerClass;
    private final String agentName;
    private String host = "localhost";

    public UT2004BotRunner(Class<?> controllerClass, String agentName) {
        this.controllerClass = controllerClass;
        this.agentName = agentName;
    }

    /** The address of the game server; the stand-in plays in this program and keeps it without connecting. */
    public UT2004BotRunner setHost(String host) {
        this.host = host;
        return this;
    }

    /** In Pogamut the runner then owns the platform; the stand-in plays one match and returns either way. */
    public UT2004BotRunner setMain(boolean main) {
        return this;
    }

    /** The level of the agents' log categories. */
    public UT2004BotRunner setLogLevel(Level level) {
        AgentLogger.ROOT.setLevel(level);
        return this;
    }

    /** Plays one match with the bot and returns it when the match is over. */
    public UT2004Bot startAgent() {
        return startAgents(1).get(0);
    }

    /** Plays one match with this many of the bots and returns them when the match is over, its windows closed. */
    public List<UT2004Bot> startAgents(int count) {
        Server server = Server.start(Settings.fromSystemProperties());
        System.out.println("(in place of the game server at " + host + ")");
        List<UT2004Bot> bots = new ArrayList<UT2004Bot>();
        for (int i = 0; i < count; i++) {
            UT2004Bot bot = new UT2004Bot(server, controllerClass, count == 1 ? agentName : agentName + (i + 1));
            bot.start();
            bots.add(bot);
        }
        // Pogamut's runner returns as soon as the bots are started, and their logic then runs on
        // threads of their own; in this stub the calling thread steps the server and every bot's
        // logic until the match ends.
        while (!server.isOver()) {
            server.step();
            for (UT2004Bot bot : bots) {
                bot.logic();
            }
        }
        server.finish();
        if (!GraphicsEnvironment.isHeadless()) {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        }
        return bots;
    }

}
