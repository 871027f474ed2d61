// Stand-in for Pogamut's UT2004BotRunner: starts the server stand-in (in place of connecting to UT2004), plays
// one match with the bot and prints the scoreboard. The settings of the match are system properties, see
// ut2004.server.Settings.
package cz.cuni.amis.pogamut.ut2004.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import cz.cuni.amis.pogamut.base.utils.logging.AgentLogger;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import ut2004.server.Server;
import ut2004.server.Settings;

public class UT2004BotRunner {

    private final Class<?> controllerClass;
    private final String agentName;

    public UT2004BotRunner(Class<?> controllerClass, String agentName) {
        this.controllerClass = controllerClass;
        this.agentName = agentName;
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

    /** Plays one match with this many of the bots and returns them when the match is over. */
    public List<UT2004Bot> startAgents(int count) {
        Server server = Server.start(Settings.fromSystemProperties());
        List<UT2004Bot> bots = new ArrayList<UT2004Bot>();
        for (int i = 0; i < count; i++) {
            UT2004Bot bot = new UT2004Bot(server, controllerClass, count == 1 ? agentName : agentName + (i + 1));
            bot.start();
            bots.add(bot);
        }
        while (!server.isOver()) {
            server.step();
            for (UT2004Bot bot : bots) {
                bot.logic();
            }
        }
        server.finish();
        return bots;
    }

}
