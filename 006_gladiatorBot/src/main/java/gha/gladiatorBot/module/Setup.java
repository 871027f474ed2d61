/*
 * Holds one reference to each platform sensor and command module and to each of the bot's own
 * modules, acting as the registry every module receives and reads its collaborators from. Each
 * field starts null and is set once through its init method. The getters just return the field, so
 * a getter called before its init returns null. The order in which the controller calls the init
 * methods therefore decides which references a module can use while its constructor runs.
 */
package gha.gladiatorBot.module;

import cz.cuni.amis.pogamut.base.utils.logging.LogCategory;
import cz.cuni.amis.pogamut.base3d.worldview.IVisionWorldView;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.AdrenalineCombo;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.Game;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.Items;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.Players;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.visibility.Visibility;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.floydwarshall.FloydWarshallMap;
import cz.cuni.amis.pogamut.ut2004.bot.command.CompleteBotCommandsWrapper;
import cz.cuni.amis.pogamut.ut2004.bot.command.ImprovedShooting;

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
import gha.gladiatorBot.module.watch.Watch;

public class Setup {

	/**
	 * Platform-supplied modules. LiveDisplay reads info directly as a field, since it is in the
	 * same package.
	 */
	protected CompleteBotCommandsWrapper body = null;
	protected AgentInfo info = null;
	/**
	 * This field and several below hold the bot's own modules, which are built with this Setup and
	 * then stored back into it.
	 */
	protected Movement movement = null;
	protected FloydWarshallMap fwMap = null;
	protected GunStockpile gunStockpile = null;
	protected Game game = null;
	protected IVisionWorldView world = null;
	protected LogCategory log = null;
	protected Items items = null;
	protected ImprovedShooting shooting = null;
	protected Intel intel = null;
	protected Navigation navigation = null;
	protected Offense offense = null;
	protected Players players = null;
	protected Defense defense = null;
	protected Brain brain = null;
	protected LiveDisplay liveDisplay = null;
	protected Visibility visibility = null;
	protected AdrenalineCombo stimpak = null;
	protected Configuration configuration = null;
	protected Watch watch = null;
	protected DefenseCalculator defenseCalculator = null;
	protected OffenseCalculator offenseCalculator = null;
	protected AttributeSheet attributeSheet = null;
	
	
	/** INIT ................................................................................. **/
	
	public void initBody(CompleteBotCommandsWrapper value) {
		// Each init asserts that its field is still unset and the value is non-null. These checks
		// run only when the JVM has assertions enabled; without them, a second call replaces the
		// reference and a null is stored as given.
		assert (body == null && value != null);
		body = value;
	}
	
	public void initInfo(AgentInfo value) {
		assert (info == null && value != null);
		info = value;
	}
	
	public void initMovement(Movement value) {
		assert (movement == null && value != null);
		movement = value;
	}
	
	public void initFwMap(FloydWarshallMap value) {
		assert (fwMap == null && value != null);
		fwMap = value;
	}
	
	/**
	 * Stored as gunStockpile and read back through getGunStockpile, despite the init method's
	 * name.
	 */
	public void initWeaponry(GunStockpile value) {
		assert (gunStockpile == null && value != null);
		gunStockpile = value;
	}
	
	public void initGame(Game value) {
		assert (game == null && value != null);
		game = value;
	}
	
	public void initWorld(IVisionWorldView value) {
		assert (world == null && value != null);
		world = value;
	}
	
	public void initLog(LogCategory value) {
		assert (log == null && value != null);
		log = value;
	}
	
	public void initItems(Items value) {
		assert (items == null && value != null);
		items = value;
	}
	
	public void initShooting(ImprovedShooting value) {
		assert (shooting == null && value != null);
		shooting = value;
	}
	
	public void initIntel(Intel value) {
		assert (intel == null && value != null);
		intel = value;
	}
	
	public void initNavigation(Navigation value) {
		assert (navigation == null && value != null);
		navigation = value;
	}
	
	public void initOffense(Offense value) {
		assert (offense == null && value != null);
		offense = value;
	}
	
	public void initPlayers(Players value) {
		assert (players == null && value != null);
		players = value;
	}
	
	public void initDefense(Defense value) {
		assert (defense == null && value != null);
		defense = value;
	}
	
	/**
	 * The controller sets the brain after every other module except LiveDisplay, so getBrain
	 * returns null inside those modules' constructors.
	 */
	public void initBrain(Brain value) {
		assert (brain == null && value != null);
		brain = value;
	}
	
	/**
	 * Set last, so getLiveDisplay returns null while every other module is being constructed.
	 */
	public void initLiveDisplay(LiveDisplay value) {
		assert (liveDisplay == null && value != null);
		liveDisplay = value;
	}
	
	public void initVisibility(Visibility value) {
		assert (visibility == null && value != null);
		visibility = value;
	}
	
	/**
	 * The AdrenalineCombo is stored as stimpak and read back through getStimpak.
	 */
	public void initStimpak(AdrenalineCombo value) {
		assert (stimpak == null && value != null);
		stimpak = value;
	}
	
	/**
	 * Configuration carries the same skill and skin the controller sends in its Initialize
	 * command.
	 */
	public void initConfiguration(Configuration value) {
		assert (configuration == null && value != null);
		configuration = value;
	}
	
	public void initWatch(Watch value) {
		assert (watch == null && value != null);
		watch = value;
	}
	
	public void initDefenseCalculator(DefenseCalculator value) {
		assert (defenseCalculator == null && value != null);
		defenseCalculator = value;
	}
	
	public void initOffenseCalculator(OffenseCalculator value) {
		assert (offenseCalculator == null && value != null);
		offenseCalculator = value;
	}
	
	public void initAttributeSheet(AttributeSheet value) {
		assert (attributeSheet == null && value != null);
		attributeSheet = value;
	}
	
	/**
	 * Getters do no checks; a null result means the matching init has not run yet.
	 */
	public CompleteBotCommandsWrapper getBody() {
		return body;
	}

	public AgentInfo getInfo() {
		return info;
	}

	public Movement getMovement() {
		return movement;
	}

	public FloydWarshallMap getFwMap() {
		return fwMap;
	}

	public GunStockpile getGunStockpile() {
		return gunStockpile;
	}

	public Game getGame() {
		return game;
	}

	/**
	 * LiveDisplay scans this world view for nav points on each refresh.
	 */
	public IVisionWorldView getWorld() {
		return world;
	}

	public LogCategory getLog() {
		return log;
	}

	public Items getItems() {
		return items;
	}

	public ImprovedShooting getShooting() {
		return shooting;
	}

	public Intel getIntel() {
		return intel;
	}

	public Navigation getNavigation() {
		return navigation;
	}

	public Offense getOffense() {
		return offense;
	}

	public Players getPlayers() {
		return players;
	}

	public Defense getDefense() {
		return defense;
	}

	/**
	 * The controller calls this every tick and on each death, so the brain has to be set before
	 * the first logic tick.
	 */
	public Brain getBrain() {
		return brain;
	}

	/**
	 * Dereferenced after the brain on every logic tick, so it too must be set before the first
	 * tick.
	 */
	public LiveDisplay getLiveDisplay() {
		return liveDisplay;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public AdrenalineCombo getStimpak() {
		return stimpak;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
	
	public Watch getWatch() {
		return watch;
	}
	
	public DefenseCalculator getDefenseCalculator() {
		return defenseCalculator;
	}
	
	public OffenseCalculator getOffenseCalculator() {
		return offenseCalculator;
	}

	public AttributeSheet getAttributeSheet() {
		return attributeSheet;
	}

}
