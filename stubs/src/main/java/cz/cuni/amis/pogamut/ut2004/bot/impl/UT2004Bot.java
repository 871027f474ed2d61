// Stand-in for Pogamut's UT2004Bot: the agent. It joins the server stand-in with its controller, runs the
// controller's life cycle, and each tick brings its world view up to date before the controller's logic runs.
// While its pawn lies dead the bot still gets its events and world changes, but its navigation and logic wait.
package cz.cuni.amis.pogamut.ut2004.bot.impl;

import java.util.ArrayList;
import java.util.List;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base.utils.logging.AgentLogger;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.pogamut.ut2004.communication.worldview.FailureLog;
import cz.cuni.amis.pogamut.ut2004.communication.worldview.UT2004WorldView;
import ut2004.server.BotConnection;
import ut2004.server.Pawn;
import ut2004.server.Server;

public class UT2004Bot<WORLD_VIEW, ACT, CONTROLLER> {

    private final Server server;
    private final Class<?> controllerClass;
    private final String agentName;
    private final AgentLogger logger = new AgentLogger();
    private final FailureLog failures = new FailureLog(logger.getCategory("Logic"));
    private final UT2004WorldView worldView = new UT2004WorldView(failures);
    private final List<Runnable> beforeLogic = new ArrayList<Runnable>();
    private int graphVersion;
    private Pawn pawn;
    private BotConnection connection;
    @SuppressWarnings("rawtypes")
    private UT2004BotModuleController controller;

    private final IAct act = command -> {
        if (pawn != null) {
            pawn.command(command);
        }
    };

    public UT2004Bot(Server server, Class<?> controllerClass, String agentName) {
        this.server = server;
        this.controllerClass = controllerClass;
        this.agentName = agentName;
    }

    public AgentLogger getLogger() {
        return logger;
    }

    public IAct getAct() {
        return act;
    }

    public UT2004WorldView getWorldView() {
        return worldView;
    }

    public Location getLocation() {
        return getSelf().getLocation();
    }

    public Self getSelf() {
        return connection.getSelf();
    }

    @SuppressWarnings("rawtypes")
    public GameInfo getGameInfo() {
        return connection.getGameInfo();
    }

    public UT2004BotModuleController getController() {
        return controller;
    }

    /** The server stand-in this bot plays on. */
    public Server getServer() {
        return server;
    }

    /** Runs before each call of the controller's logic, after the world view is up to date. */
    public void addBeforeLogic(Runnable runnable) {
        beforeLogic.add(runnable);
    }

    /** Counts the edits of the navigation graph, so that path planning knows when to plan anew. */
    public int getGraphVersion() {
        return graphVersion;
    }

    public void graphChanged() {
        graphVersion++;
    }

    /** Joins the match and runs the controller's life cycle up to its first logic. */
    @SuppressWarnings("unchecked")
    public void start() {
        try {
            controller = (UT2004BotModuleController<UT2004Bot>) controllerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create the controller " + controllerClass, e);
        }
        controller.initializeController(this);
        controller.prepareBot(this);
        Initialize init = controller.getInitializeCommand();
        pawn = server.join(init.getName() == null ? agentName : init.getName(), init.getSkin(), init.getDesiredSkill() == null ? 3 : init.getDesiredSkill(), false);
        pawn.agent = this;
        connection = new BotConnection(server, pawn, worldView);
        controller.botInitialized(connection.getGameInfo(), new ConfigChange(), new InitedMessage());
        server.spawn(pawn);
        connection.sync();
        controller.botFirstSpawn(connection.getGameInfo(), new ConfigChange(), new InitedMessage(), connection.getSelf());
        controller.beforeFirstLogic();
    }

    /** One logic tick: what happened is delivered, then, while the pawn is alive, the controller thinks. */
    public void logic() {
        connection.sync();
        if (!pawn.alive) {
            return;
        }
        for (Runnable runnable : new ArrayList<Runnable>(beforeLogic)) {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                failures.failed("Navigation", e);
            }
        }
        try {
            controller.logic();
        } catch (RuntimeException e) {
            failures.failed("logic()", e);
        }
    }

}
