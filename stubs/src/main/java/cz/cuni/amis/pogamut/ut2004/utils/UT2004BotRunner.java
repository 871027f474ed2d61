// Stand-in for Pogamut's UT2004BotRunner: starts the server stand-in (in place of connecting to UT2004), plays
// one match with the bot and prints the scoreboard. The settings of the match are system properties, see
// ut2004.server.Settings.
package cz.cuni.amis.pogamut.ut2004.utils;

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

    /** Plays one match with the bot and returns it when the match is over. */
    public UT2004Bot startAgent() {
        Server server = Server.start(Settings.fromSystemProperties());
        UT2004Bot bot = new UT2004Bot(server, controllerClass, agentName);
        bot.start();
        while (!server.isOver()) {
            server.step();
            bot.logic();
        }
        server.finish();
        return bot;
    }

}
