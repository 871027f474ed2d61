/*
 * Runs a single UT2004 bot. main launches the agent. botInitialized wires the platform sensors and
 * commands, together with the bot's own modules, into one shared Setup. Each logic tick then asks
 * the Brain to act and redraws the LiveDisplay. Setup is the only state the modules share, and
 * each module after the platform ones is constructed with it, so the order of the init calls
 * decides what is already set when each constructor runs. A death resets only the Brain.
 */
package gha.gladiatorBot;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.utils.guice.AgentScoped;
import cz.cuni.amis.pogamut.base.utils.logging.LogCategory;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.loquenavigator.LoqueNavigator;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004PositionStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004TimeStuckDetector;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotModuleController;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.utils.UT2004BotRunner;
import cz.cuni.amis.utils.exception.PogamutException;

import gha.gladiatorBot.module.LiveDisplay;
import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.attribute.AttributeSheet;
import gha.gladiatorBot.module.brain.Brain;
import gha.gladiatorBot.module.configuration.Configuration;
import gha.gladiatorBot.module.defense.Defense;
import gha.gladiatorBot.module.defense.DefenseCalculator;
import gha.gladiatorBot.module.intel.Intel;
import gha.gladiatorBot.module.movement.Movement;
import gha.gladiatorBot.module.navigation.Navigation;
import gha.gladiatorBot.module.offense.GunStockpile;
import gha.gladiatorBot.module.offense.Offense;
import gha.gladiatorBot.module.offense.OffenseCalculator;
import gha.gladiatorBot.module.runner.TrickJumpRunner;
import gha.gladiatorBot.module.watch.Watch;

import java.util.Random;
import java.util.logging.Level;

@AgentScoped
public class GladiatorBot<BOT extends UT2004Bot<?,?,?>> extends UT2004BotModuleController<BOT> {

	/**
	 * Skill level sent in the Initialize command and also handed to Configuration, so both hold
	 * the same value.
	 */
	protected static final int SKILL = 6;
	protected static final String SKIN = "Axon";
	
	/**
	 * main draws a random entry from this array; with a single entry the name is always this one.
	 */
	protected static final String[] NAMES = {"GladiatorBot"};
	
	protected Setup setup;

    public static void main(String args[]) throws PogamutException {
    	// The runner is built from the bot class and a name picked uniformly from NAMES.
    	UT2004BotRunner<?, ?> botRunner = new UT2004BotRunner(GladiatorBot.class, NAMES[new Random().nextInt(NAMES.length)]);
    	// An optional first command-line argument overrides the server host; with no arguments the
    	// runner keeps its own default.
    	if (args.length > 0) {
    		botRunner.setHost(args[0]);
    	}
    	botRunner.setMain(true).startAgent();
    }

	@Override
	public Initialize getInitializeCommand() {
		return new Initialize().setDesiredSkill(SKILL).setSkin(SKIN);
	}

	@Override
	public void botInitialized(GameInfo gameInfo, ConfigChange config, InitedMessage init) {
		// Turns the "Yylex" log category off completely.
		bot.getLogger().getCategory("Yylex").setLevel(Level.OFF);
		// Platform modules go into setup first, before any module that receives setup in its
		// constructor.
		setup = new Setup();
		setup.initBody(body);
		setup.initInfo(info);
		setup.initFwMap(fwMap);
		setup.initGame(game);
		setup.initWorld(world);
		setup.initItems(items);
		setup.initShooting(shoot);
		setup.initPlayers(players);
		setup.initVisibility(visibility);
		setup.initStimpak(combo);
		setup.initConfiguration(new Configuration(SKILL, SKIN));
		LogCategory movementLog = new LogCategory("Movement", null);
		// The navigator gets a TrickJumpRunner built on the partly filled setup. pathExecutor has
		// to exist before Navigation is built, since Navigation is given it.
		pathExecutor = new UT2004PathExecutor(bot, info, move, new LoqueNavigator(bot, info, move, new TrickJumpRunner(setup, act), movementLog));
		// Setting the level after construction still takes effect, because the navigator holds
		// this same LogCategory object.
		movementLog.setLevel(Level.WARNING);
		setup.initMovement(new Movement(setup, move, act));
		LogCategory log = new LogCategory("Controller", this.log);
		log.setLevel(Level.WARNING);
		// The log is stored before AttributeSheet and the later modules are created, so it is
		// already set when they are handed setup.
		setup.initLog(log);
		setup.initAttributeSheet(new AttributeSheet(setup));
		setup.initWatch (new Watch(setup));
		setup.initNavigation(new Navigation(setup, pathExecutor, navBuilder));
		setup.initIntel(new Intel(setup));
		setup.initDefenseCalculator(new DefenseCalculator(setup));
		setup.initWeaponry(new GunStockpile(setup, weaponry));
		setup.initDefense(new Defense(setup));
		// This armory log category is passed only to Offense and is not stored in setup.
		LogCategory armoryLog = new LogCategory("Armory", log);
		setup.initOffenseCalculator(new OffenseCalculator(setup));
		setup.initOffense(new Offense(setup, armoryLog));
		setup.initBrain(new Brain(setup));
		// LiveDisplay is created last and opens its window immediately; from then on logic
		// refreshes it every tick.
		setup.initLiveDisplay(new LiveDisplay(setup));
		// The stuck detectors are added after Navigation already holds pathExecutor; they attach
		// to that same executor object.
		pathExecutor.addStuckDetector(new UT2004TimeStuckDetector(bot, 1500, 10000));
		pathExecutor.addStuckDetector(new UT2004PositionStuckDetector(bot));
		this.getWorldView().addEventListener(BotDamaged.class, onDamaged);
	}
	
	protected IWorldEventListener<BotDamaged> onDamaged = new IWorldEventListener<BotDamaged>() {

		@Override
		public void notify(BotDamaged event) {
		}
		
	};

	@Override
	public void logic() throws PogamutException {
		// Brain runs before the refresh, so the display shows the objective and state produced in
		// this tick.
		setup.getBrain().logic();
		setup.getLiveDisplay().refresh();
	}

	@Override
	public void botKilled(BotKilled event) {
		// On death only the Brain is reset; no other module in setup is touched here.
		setup.getBrain().reset();
	}

}
