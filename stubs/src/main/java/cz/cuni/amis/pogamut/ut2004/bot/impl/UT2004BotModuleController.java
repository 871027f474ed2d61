// Stand-in for Pogamut's UT2004BotModuleController: the base of a bot's controller. It creates the modules
// before prepareBot (the path executor with time, position and distance stuck detectors), calls the methods
// annotated @EventListener
// and @ObjectClassEventListener with their events, and its life-cycle methods
// (prepareBot, getInitializeCommand, botInitialized, botFirstSpawn, beforeFirstLogic, logic, botKilled) are
// called by UT2004Bot in that order, logic once per tick, botKilled on the bot's own death.
package cz.cuni.amis.pogamut.ut2004.bot.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.EventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.ObjectClassEventListener;
import cz.cuni.amis.pogamut.base.utils.logging.LogCategory;
import cz.cuni.amis.pogamut.base3d.worldview.IVisionWorldView;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.AdrenalineCombo;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weaponry;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.Game;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.Items;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavPoints;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.Players;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.Senses;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPrefs;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.visibility.Visibility;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004Navigation;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004AStar;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004Navigation;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.floydwarshall.FloydWarshallMap;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.loquenavigator.LoqueNavigator;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.loquenavigator.LoqueRunner;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.navmesh.drawing.UT2004Draw;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004DistanceStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004PositionStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004TimeStuckDetector;
import cz.cuni.amis.pogamut.ut2004.bot.command.AdvancedLocomotion;
import cz.cuni.amis.pogamut.ut2004.bot.command.CompleteBotCommandsWrapper;
import cz.cuni.amis.pogamut.ut2004.bot.command.ImprovedShooting;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.translator.itemdescriptor.ItemDescriptors;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.utils.exception.PogamutException;

public class UT2004BotModuleController<BOT extends UT2004Bot> {

    protected BOT bot;
    protected LogCategory log;
    protected IVisionWorldView world;
    protected AgentInfo info;
    protected Game game;
    protected Players players;
    protected Items items;
    protected Weaponry weaponry;
    protected WeaponPrefs weaponPrefs;
    protected Senses senses;
    protected NavPoints navPoints;
    protected Visibility visibility;
    protected CompleteBotCommandsWrapper body;
    protected AdrenalineCombo combo;
    protected AdvancedLocomotion move;
    protected ImprovedShooting shoot;
    protected NavigationGraphBuilder navBuilder;
    protected FloydWarshallMap fwMap;
    protected UT2004AStar aStar;
    protected IAct act;
    protected UT2004PathExecutor<ILocated> pathExecutor;
    protected IUT2004Navigation navigation;
    protected Random random;
    protected ItemDescriptors descriptors;
    protected UT2004Draw draw;

    /** Creates the modules and registers the annotated listeners; called once, before prepareBot. */
    public void initializeController(BOT bot) {
        this.bot = bot;
        log = bot.getLogger().getCategory("Bot");
        world = bot.getWorldView();
        act = bot.getAct();
        info = new AgentInfo(bot);
        game = new Game(bot);
        players = new Players(bot);
        items = new Items(bot, info);
        weaponry = new Weaponry(bot);
        weaponPrefs = new WeaponPrefs(weaponry, bot);
        senses = new Senses(bot, info);
        navPoints = new NavPoints(bot, info);
        visibility = new Visibility(bot, info);
        draw = new UT2004Draw();
        body = new CompleteBotCommandsWrapper(bot);
        combo = new AdrenalineCombo(bot);
        move = new AdvancedLocomotion(bot, info);
        shoot = new ImprovedShooting(bot, weaponry, info);
        navBuilder = new NavigationGraphBuilder(bot);
        fwMap = new FloydWarshallMap(bot);
        aStar = new UT2004AStar(bot);
        UT2004PathExecutor<ILocated> executor = new UT2004PathExecutor<ILocated>(bot, info, move,
                new LoqueNavigator<ILocated>(bot, info, move, new LoqueRunner(bot, info), bot.getLogger().getCategory("Navigation")));
        executor.addStuckDetector(new UT2004TimeStuckDetector(bot, 3000, 10000));
        executor.addStuckDetector(new UT2004PositionStuckDetector(bot));
        executor.addStuckDetector(new UT2004DistanceStuckDetector(bot));
        pathExecutor = executor;
        navigation = new UT2004Navigation(bot, executor, fwMap, info, move);
        // Seeded from the server settings' seed plus one, so a run with the same seed gives the
        // same numbers; Pogamut's own controller seeds this generator from the current time.
        random = new Random(bot.getServer().settings.seed + 1);
        descriptors = new ItemDescriptors();
        for (final Method method : getClass().getMethods()) {
            EventListener annotation = method.getAnnotation(EventListener.class);
            if (annotation != null) {
                bot.getWorldView().addEventListener(annotation.eventClass(), event -> invoke(method, event));
            }
            ObjectClassEventListener objectAnnotation = method.getAnnotation(ObjectClassEventListener.class);
            if (objectAnnotation != null) {
                bot.getWorldView().addObjectListener(objectAnnotation.objectClass(), objectAnnotation.eventClass(), event -> invoke(method, event));
            }
        }
        bot.getWorldView().addEventListener(BotKilled.class, (IWorldEventListener<BotKilled>) event -> botKilled(event));
    }

    private void invoke(Method method, Object event) {
        try {
            method.invoke(this, event);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void prepareBot(BOT bot) {
    }

    public Initialize getInitializeCommand() {
        return new Initialize();
    }

    public void botInitialized(GameInfo gameInfo, ConfigChange config, InitedMessage init) {
    }

    public void botFirstSpawn(GameInfo gameInfo, ConfigChange config, InitedMessage init, Self self) {
    }

    public void beforeFirstLogic() {
    }

    public void logic() throws PogamutException {
    }

    public void botKilled(BotKilled event) {
    }

    public BOT getBot() {
        return bot;
    }

    public AgentInfo getInfo() {
        return info;
    }

    public FloydWarshallMap getFwMap() {
        return fwMap;
    }

    public IVisionWorldView getWorld() {
        return world;
    }

    public AdvancedLocomotion getMove() {
        return move;
    }

    public Weaponry getWeaponry() {
        return weaponry;
    }

    public ImprovedShooting getShoot() {
        return shoot;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public IAct getAct() {
        return bot.getAct();
    }

    public IVisionWorldView getWorldView() {
        return bot.getWorldView();
    }

}
