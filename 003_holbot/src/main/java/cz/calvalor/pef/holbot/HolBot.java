package cz.calvalor.pef.holbot;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.PathExecutorState;
import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.EventListener;
import cz.cuni.amis.pogamut.base.utils.guice.AgentScoped;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPref;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPrefs;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathAutoFixer;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004DistanceStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004PositionStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004TimeStuckDetector;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotModuleController;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearPickup;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.pogamut.ut2004.utils.UT2004BotRunner;
import cz.cuni.amis.utils.Cooldown;
import cz.cuni.amis.utils.exception.PogamutException;
import cz.cuni.amis.utils.flag.FlagListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JTextArea;

@AgentScoped
public class HolBot extends UT2004BotModuleController {

		/**
		 * BOT SETTINGS
		 */
		// BASIC SETUP
		private final String BOT_NAME = "HolBot";					// My bot's name
		private final int BOT_SKILL = 6;							// Desired bot skill
		private final String BOT_SKIN = "Jugg.JuggMaleB";			// Bot skin
		private final String WELCOME_MESSAGE = "Good Luck & Have Fun";	// Greeting message (empty = no message)
		private final String LOG_FILE_PATH = "HolBot.log";			// The name of my log file
		private final boolean ENABLE_STATUS_WINDOW = false;         // True: status window is shown

		// ADVANCED SETUP
		private final boolean ENABLE_FILE_LOG = false;				// Log: file logging (HolBot.log)
		private final boolean ENABLE_SHOOTING = true;	            // True: whole shooting logic is enabled
		private final boolean ENABLE_MOVEMENT = true;	               // True: whole movement logic is enabled
		private final boolean ENABLE_HUNTING = false;					// Attempts to increase my gain of hunting enemies in his reach
		private final boolean ENABLE_FORBIDDEN_PROJECTILES_HEIGHT = true;        // Disallows the use of projectile weapons (rockets/flak) if the difference in our height is more than X
		private final boolean ENABLE_PRESUME_ENEMY_PICKUP_ON_KILL = true;        // When killing enemy I will presume his next target item based on the distance
		private final boolean ENABLE_PROJECTILE_DODGING = false;      // True: dodge incoming projectiles
		private final boolean ENABLE_DROP_PICKUP = false;             // True: drops not needed pickups
		private final boolean ENABLE_WEAPON_AUTO_SWITCH = true;       // True: switches weapon if additional are found on the ground
		private final boolean ENABLE_ADREBALINE_COMBO = true;         // True: invokes combos (berserk/defensive)
		private final boolean ENABLE_WALLHACK = false;                 // True: using "global" wallhack - it remembers where the enemy was last seen
		private final boolean ENABLE_SAVE_DISTANCE = false;            // True: using wallhack, I will keep maximal distance from last know position of enemy based on a weapon type
		private final long STUCK_TIMEOUT = 3000;                       // How long will the bot virtually stay in "stuck" position if he is not able to move in a timely fashion
		private final long STUCK_TIMEOUT_WAITING = 10000;              // How long will the bot virtually stay in "stuck" position if he is not able to move in a timely fashion [when waiting for other target]
		private final int HEIGHT_DONT_USE_PROJECTILES = 200;      // Above this height difference I disallow using projectile weapons

		// FOCUS REDEFINITION
		private final double ENEMY_FOCUS_STAY_TIME = 2.0;       // How long with stay focused on his enemy after it was out of my sight
		private final double IGNORE_NOISE_DISTANCE = 160;       // Ignore pickup noises which are closer than X from me
		private final long PICKUP_NOISE_FOCUS_TIME = 6000;      // How long am I going to stay focused at the spot an enemy has been a move ago
		private final long LAST_ENEMY_FOCUS_TIME = 6000;        // When the enemy is out of sight I look at place where he had been
		private final long MISSING_PICKUP_FOCUS_TIME = 2500;    // When missing item is not spawned then I look at it for X ms
		/**
		 * Seconds, added to game time; the focus times above are in milliseconds for Cooldown.
		 */
		private final long WAIT_FOR_PICKUP = 2;             // How long (s) I wait at an item for it to respawn

		// MOVEMENT
		private final double PICKUP_PATH_TIME_RESERVE = 0.2;    // Time reserve added to the travelling time (0.2 = 20%)

		private final double PICKUP_MIN_TIMING_RESERVE = 0.5;   // Minimal time reserve for reaching a pickup
		private final double PICKUP_MAX_TIMING_RESERVE = 2;     // Maximal time reserve for reaching a pickup
		private final int CRITICAL_HEALTH = 40;                 // Below this health I consider running away
		private final int LOW_HEALTH = 90;                      // Below this health I go for health packs
		private final int LOW_ARMOR = 45;                       // Minimal armor for performing a combo
		private final int HIGH_HEALTH = 130;                    // Occasional collection allowed
		private final int HIGH_ARMOR = 120;                     // Occasional collection allowed
		private final int CLOSE_DISTANCE_TO_CONTINUE = 850;     // If the remaining distance to my target is below this, I continue on my way
		private final int ENEMY_CRITICAL_HEALTH = 25;           // Pursue enemy if his health is lower than that
		private final int ENEMY_LOW_HEALTH = 45;                // Focus on enemy if his health is lower than that
		private final double BOT_DISTANCE_TO_HUNT = 1000;       // Attempts to hunt enemy if it is reachable without big travel
		private final double NEAR_ITEMS_DISTANCE = 1500;        // Max distance of a visible item I go for when there is nothing else to do
		private final double NEAR_PICKUP_DISTANCE = 500;        // Distance considered near a pickup
		private final double ENEMY_DISTANCE_TO_RUNAWAY = 850;   // ... this is how far enemy should be for me to know I can run away safely (and come back later)
		private final double ENEMY_CLOSE_DISTANCE = 650;        // Below this distance the aim tolerance is relaxed
		private final double SHIELD_GUN_EMPTY = 5;              // If my amm on shieldgun goes below this value I will wait (for charge)
		private final double SHIELDGUN_MINIMUM = 60;            // If my ammo goes below this value during waiting for charge, I will automatically wait for it to reach this value before shooting

		private final float DISTANCE_AT_ITEM = 50;              // Within this range I will start waiting for a pickup
		/**
		 * Seconds remaining until the estimated respawn.
		 */
		private final double ENEMY_PICKUP_RESET_REMAINING_TIME = 6;    // How much time is remaining in the current respawn interval so that I start to mark the item as already taken by an enemy
		private final float ENEMY_PICKUP_RESET_DISTANCE = 1000;    // How far is the item from the last known position where I will start to reset respawn counters of item so I do not keep wating for something spawned by an enemy

		// SHOOTING
		private final double ENEMY_AIM_ROTATION_DIFFERENCE = 29;    // Minimal accepted Y rotation for shooting
		/**
		 * Example: an aim value of 50 becomes 25 within ENEMY_CLOSE_DISTANCE, which passes the 29
		 * limit.
		 */
		private final double CLOSE_ENEMY_AIM_ROTATION_DIVISOR = 2;  // If enemy is closer than defined value I change ENEMY_AIM_ROTATION_DIFFERENCE to ENEMY_AIM_ROTATION_DIFFERENCE / CLOSE_ENEMY_AIM_ROTATION_DIVISOR

		// DODGING
		private final double DODGE_PROJECTILE_RESERVE = 10;         // Distance among bot and a projectile in flight in Uu in which I start to consider dodging it
		private final int MINIMUM_DODGE_MOVE = 80;                  // How much at least I have to move if I was hit by something or I detected incoming projectile
		private final int ROTATE_ON_UNKNOWN_HIT = 180;              // On unknown hit me rotate

		// TIME CONTROL
		private Cooldown pickupFocusCooldown;
		private Cooldown lastEnemyFocusCooldown;
		private Cooldown missingPickupFocusCooldown;
		private Cooldown statusWindowRefreshCooldown;
		private Cooldown rechargeShieldGun;                  // Use shield gun recharge

		/**
		 * BOT's INTERNALS - do not touch!
		 */
		// WEAPONS
		private Map<State, WeaponPrefs> weaponPreferences;          // Weapon preference sorted to match individual distances and situation States

		// ITEMS
		private Map<UnrealId, Item> allItems;                   // List of all pickup I know where they are
		/**
		 * Values are absolute game times in seconds, not durations.
		 */
		private HashMap<UnrealId, Double> allItemsTimes;    // List of items and their next projected respawn time
		private ArrayList<UT2004ItemType> importantItems = new ArrayList<>();   // List of high-priority items (things I need to get)
		private ArrayList<Item> nearestItems;                        // Nearest object in minimum distance
		private ArrayList<UT2004ItemType> itemsInStatusWindow;	// List of items visible in statusWindow

		// TEMPORARY VARIABLES
		State state;											// Current state of the bot
		private Player lastPlayer;									// Last player I saw (needed for aiming and stuff)
		private Item lastItem;                                      // Item I am currently picking
		private Item lastMissingItem;                               // Item I was hunting for but it is not spawned
		private boolean waitingForShieldgun;                        // True if I stopped shooting from ShieldGun due to low ammo capacity
		private double shieldgunAmmo;										// My current shieldgun ammo
		private int enemyHealth;                                	// My estimate on my enemy health
		private int enemyShield;										// My estimate on my enemy shield
		/**
		 * -1 means no uDamage expected; otherwise an absolute game time in seconds.
		 */
		private double enemyDoubleDammage;									// Time of enemy Super attack prediction
		/**
		 * -1 means not waiting; otherwise an absolute deadline in game seconds.
		 */
		private double waitForPickup;										// Time to wait for present item (pickup)

		// STATUS WINDOW
		private final int STATUS_WINDOW_FONT_SIZE = 14;         // Status window font size
		private final long STATUS_WINDOW_REFRESH_TIME = 450;    // How often will status window be refreshed
		private JTextArea enemyTextArea;
		private JTextArea meTextArea;
		private JTextArea statisticsTextArea;

		// STATISTICS
		private long damageDone;        // How much damage have I done
		private long damageTaken;        // How much damage I have taken
		private double lastKill;        // Time of last kill (for statistics)
		private double lastDeath;        // Time of last death (for statistics)

		UT2004PathAutoFixer autoFixer;

		private final double SUPER_PICKUP_INIT_RESPAWN = 25;      // Super pickup respawn time when they appear in the map
		/**
		 * Milliseconds, used as a Cooldown.
		 */
		private final long SHIELD_GUN_RECHARGE_TIME = 600;      // Interval in ms between shield gun recharges
		private final double SHIELD_GUN_RECHARGE_VALUE = 3;      // Amount of "volts" to recharge in given intervals
		/**
		 * Treated as an absolute game time when an item has no timer entry.
		 */
		private final double DEFAULT_RESPAWN_TIME = 27.5;      // If the item is not yet in my list of pickups I use this time

		/**
		 * MY STATES
		 */
		protected enum State {

				respawn,            // Initial respawned (includes shield gun use while waiting)
				collect,            // Collecting items
				finishHim,          // Having higher health and better stuff
				pursuit,            // Having uDamage or fast fire

				// >>>>> ANTI RUSH MODELS
				lowHealth,          // Having low health, I will try to reduce the danger while still looking for legit items
				runAway,            // Running away from the enemy

				// MISC
				enemyRespawn        // Enemy just respawned
		}

		private void setImportantItems() {
				// Re-sets my important items which I want to prioritize above other
				importantItems.add(UT2004ItemType.SHIELD_PACK);
				importantItems.add(UT2004ItemType.SHOCK_RIFLE);
				importantItems.add(UT2004ItemType.FLAK_CANNON);
				importantItems.add(UT2004ItemType.LIGHTNING_GUN);
				importantItems.add(UT2004ItemType.ROCKET_LAUNCHER);
				importantItems.add(UT2004ItemType.MINIGUN);
		}

		private void setItemsInStatusWindow() {
				// Adds necessary items to the status window type
				itemsInStatusWindow.add(UT2004ItemType.U_DAMAGE_PACK);
				itemsInStatusWindow.add(UT2004ItemType.SUPER_SHIELD_PACK);
				itemsInStatusWindow.addAll(importantItems);
		}

		/******************************************************************************************************************************************************
		 * AGENT PREPARATION
		 *******************************************************************************************************************************************************/

		/**
		 * Method allows the preparation of the bot - e.g., register custom modules.
		 */
		@Override
		public void prepareBot(UT2004Bot bot) {
				// Stuck detectors for the path executor
				pathExecutor.addStuckDetector(new UT2004TimeStuckDetector(bot, STUCK_TIMEOUT, STUCK_TIMEOUT_WAITING));
				pathExecutor.addStuckDetector(new UT2004PositionStuckDetector(bot));
				pathExecutor.addStuckDetector(new UT2004DistanceStuckDetector(bot));
				// Path execution state changes go to pathExecutorStateChange
				pathExecutor.getState().addStrongListener(new FlagListener<IPathExecutorState>() {
						@Override
						public void flagChanged(IPathExecutorState changedValue) {
								pathExecutorStateChange(changedValue.getState());
						}
				});
		}

		/**
		 * Sets up the bot's name, skin and skill.
		 *
		 * @return
		 */
		@Override
		public Initialize getInitializeCommand() {
				return new Initialize().setName(BOT_NAME).setDesiredSkill(BOT_SKILL).setSkin(BOT_SKIN);
		}

		/******************************************************************************************************************************************************
		 * LOGIC
		 *******************************************************************************************************************************************************/

		/**
		 * Initialization, resetting of all vital variables <b>at the first spawn only</b>
		 * <p>
		 * It's called when the {@link HolBot} bot is initialized (in agent terminology
		 * the {@link Initialize} command is acknowledged by the Gamebots).
		 */
		@Override
		public void botInitialized(GameInfo gameInfo, ConfigChange currentConfig, InitedMessage init) {
				bot.getLogger().getCategory("Yylex").setLevel(Level.OFF);

				// Re-correct navigation "blind points" (paths)
				correctPaths(navBuilder);

				// Prepare initial variables (navigation, etc.)
				prepareVariables();
				initWeaponPreference();             // general weapon preference scheme (see WeaponPref for details)
				// Needs allItems, which prepareVariables has just set.
				initItemRespawnTimes();            // respawn times of all the items me knows and their estimate respawn time
				setImportantItems();               // list of important items throughout the game
				// Copies importantItems, so it must follow setImportantItems.
				setItemsInStatusWindow();          // adds items to which I will be looking at in status message
				createStatusWindow();              // creates the status window if it is enabled

				// Use shield gun first
				changeState(State.respawn);
		}

		/**
		 * Called when the bot spawns for the first time; greets the other players.
		 */
		@Override
		public void botFirstSpawn(GameInfo gameInfo, ConfigChange config, InitedMessage init, Self self) {
				// Greet the crowd
				if (!WELCOME_MESSAGE.isEmpty()) {
						body.getCommunication().sendGlobalTextMessage(WELCOME_MESSAGE);
				}
		}

		@Override
		public void beforeFirstLogic() {
				log.info("---------- BOT STARTING ----------");
		}

		/**
		 * Handled on bot being damaged -- tallies the damage taken and turns around on hits from an unknown source
		 *
		 * @param event
		 */
		@EventListener(eventClass = BotDamaged.class)
		public void botDamaged(BotDamaged event) {

				try {

						// Tally damage taken
						final int damage = event.getDamage();
						damageTaken = damageTaken + damage;

						// Turn if hurt from UNKNOWN source (near the wall for example)
						if (event.getInstigator() == null && !event.isCausedByWorld()) {
								move.turnHorizontal(ROTATE_ON_UNKNOWN_HIT);
						}
				} catch (Exception e) {
						log.severe(e.getMessage());
				}
		}

		/**
		 * Handled when bot fell in void/was killed
		 *
		 * @param event
		 */
		@Override
		public void botKilled(BotKilled event) {

				try {

						// Respawn state makes shootLogic switch to the shield gun after the next
						// spawn.
						changeState(State.respawn);
						// Must run before resetLastPlayer and resetLastItem, because it reads both
						// values.
						presumeEnemyPickUpTargetItem();
						resetLastPlayer();
						resetLastItem();
						setLastMissingItem(null);
						resetShieldGun();

						// Count when was last time bot died
						lastDeath = info.getTime();

				} catch (Exception e) {
						log.severe(e.getMessage());
				}
		}

		@EventListener(eventClass = PlayerDamaged.class)
		public void playerDamaged(PlayerDamaged event) {

				try {

						// Assign damage
						int damage = event.getDamage();

						// Assign damage to shield
						if (enemyShield > 0) {
								if (enemyShield >= damage) {
										enemyShield = enemyShield - damage;
										damage = 0;
								} else {
										damage = damage - enemyShield;
										enemyShield = 0;
								}
						}

						// Assign damage to damage
						damageDone = damageDone + damage;
						enemyHealth = enemyHealth - damage;

				} catch (Exception e) {
						log.severe(e.getMessage());
				}
		}

		/**
		 * Handles situation when I kill enemy
		 *
		 * @param event
		 */
		@EventListener(eventClass = PlayerKilled.class)
		public void playerKilled(PlayerKilled event) {

				try {

						// The enemy estimate returns to start health, no shield and no uDamage.
						resetEnemy();

						// Reset focus if I got distracted and killed the player on the way
						if (navigation.getFocus() instanceof Player) {
								final Player enemy = (Player) navigation.getFocus();
								// Focus is cleared only if the focused player is the one killed.
								if (enemy.getId().equals(event.getId())) {
										resetFocus();
								}
						}

						// If I was not running for a pickup, go to the pickup
						if (navigation.isNavigatingToPlayer() && lastItem != null) {
								navigation.navigate(lastItem);
						}

						// If I was hunting enemy to finish him, tell to collect the pickups
						if (state == State.finishHim) {
								changeState(State.collect);
						}

						// Kill history
						lastKill = info.getTime();

				} catch (Exception e) {
						log.severe(e.getMessage());
				}

		}

		/**
		 * Handled when I hear someone picking up an item
		 */
		@EventListener(eventClass = HearPickup.class)
		public void hearPickup(HearPickup event) {

				try {

						// Is the noise from someone picking an item?
						final Item item = items.getItem(event.getSource());
						if (!(item == null) && !ignoreNoise(item.getId())) {

								log.info("Enemy pickup: " + senses.getPickupNoiseType() + " [dist: " + info.getDistance(item) + "]");

								// Change immediate focus to the item
								if (!(navigation.getFocus() instanceof Player)) {
										navigation.setFocus(item);
										pickupFocusCooldown.use();
								}

								// Updates the enemy estimate, retimes the item from now, and drops
								// it as my target, since it has just been taken.
								enemyPickup(item);                          // show me what was picked by my enemy
								updatePickup(item.getId());                // tell me this item has been "respawned"
								if (item == lastItem) resetLastItem();

						}

				} catch (Exception e) {
						log.severe(e.getMessage());
				}

		}

		/**
		 * Handles situation when I've picked up an item
		 *
		 * @param event
		 */
		@EventListener(eventClass = ItemPickedUp.class)
		public void itemPickedUp(ItemPickedUp event) {

				try {

						// Item picked
						updatePickup(event.getId());

						// If item was the one I was waiting for
						if (lastItem != null && event.getId() == lastItem.getId()) resetLastItem();
						if (lastMissingItem != null && event.getId() == lastMissingItem.getId()) setLastMissingItem(null);

				} catch (Exception e) {
						log.severe(e.getMessage());
				}
		}

		/**
		 * Handled when a projectile is fired close to the bot; only logs it.
		 */
		@EventListener(eventClass = IncomingProjectile.class)
		public void incomingProjectile(IncomingProjectile event) {

				try {
						log.info("INCOMING!!");
				} catch (Exception e) {
						log.severe(e.getMessage());
				}
		}

		/**
		 * Called when current path execution changes state. When the path can't be computed,
		 * the current item is dropped and a new one is chosen. When the target is reached,
		 * moveLogic decides: it waits at an item that is due but not there, or chooses anew.
		 */
		protected void pathExecutorStateChange(PathExecutorState state) {
				try {
						switch (state) {
								case PATH_COMPUTATION_FAILED: {
										resetLastItem();
										setLastMissingItem(null);
										moveLogic();
										return;
								}
								case TARGET_REACHED: {
										setLastMissingItem(null);
										moveLogic();
										break;
								}
								default:
										break;
						}
				} catch (Exception e) {
						log.severe(e.getMessage());
				}

		}

		/**
		 * Computes and returns nearest item from given collection
		 *
		 * @param locations
		 * @return
		 */
		protected <T extends Item> T getNearestItem(Collection<T> locations, NavPoint target) {
				if (locations == null) {
						return null;
				}
				if (target == null) {
						return null;
				}
				T nearest = null;
				double minDistance = Double.MAX_VALUE;
				double d;
				for (T l : locations) {
						// empty locations
						if (l.getLocation() == null) {
								continue;
						}
						// visible dropped items are measured directly, others over the navigation graph
						if (l.isDropped() && l.isVisible()) {
								d = getDistance(target, l);
						} else {
								d = fwMap.getDistance(target, l.getNavPoint());
						}
						if (d < minDistance) {
								minDistance = d;
								nearest = l;
						}
				}
				return nearest;
		}

		/**
		 * Computes and returns nearest item from given collection not too far (given <i>maxDistance</i>)
		 *
		 * @param locations
		 * @return
		 */
		protected <T extends Item> T getNearestItem(Collection<T> locations, NavPoint target, double maxDistance) {
				if (locations == null) {
						return null;
				}
				if (target == null) {
						return null;
				}
				T nearest = null;
				double minDistance = Double.MAX_VALUE;
				double d;
				for (T l : locations) {
						// empty locations
						if (l.getLocation() == null) {
								continue;
						}
						// visible dropped items are measured directly, others over the navigation graph
						if (l.isDropped() && l.isVisible()) {
								d = getDistance(target, l);
						} else {
								d = fwMap.getDistance(target, l.getNavPoint());
						}
						// Items exactly at maxDistance are still accepted.
						if (d > maxDistance) continue;
						if (d < minDistance) {
								minDistance = d;
								nearest = l;
						}
				}
				return nearest;
		}

		/**
		 * getDistance used in getNearestItem when root item is near/dropped
		 *
		 * @param from from which navpoint should compute distance
		 * @param item to which item should compute distance
		 * @return
		 */
		protected float getDistance(NavPoint from, Item item) {
				// If either argument is null, the result is infinity, which callers use to mean
				// "unreachable".
				if (!(from == null) && !(item == null) && item.isDropped() && item.isVisible()) {
						return info.getDistance(item).floatValue();

				} else if (!(from == null) && !(item == null)) {
						return fwMap.getDistance(from, item.getNavPoint());
				} else {
						return Float.POSITIVE_INFINITY;
				}
		}

		/**
		 * Main logic, called periodically.
		 */
		@Override
		public void logic() throws PogamutException {
				try {

						changeStateLogic();					    // state change logic (use weapons, fight)
						dodgeProjectile();						// dodge incoming projectiles
						focusLogic();							// focus view on enemies
						shootLogic();               	        // logic of shooting part
						moveLogic();						    // logic of movement part
						performCombo();							// combo functions
						showStatusWindow();                	    // shows status window if enabled
						rechargeShieldGun();                	// "recharges" my shield gun volts

						// Normalize the enemy uDamage time
						if (enemyDoubleDammage < 0) enemyDoubleDammage = -1;

				} catch (Exception e) {
						log.severe(e.getMessage());
				}
		}

		/**
		 * Handles state changes in bot, usage of special items, when to switch weapon, etc.
		 */
		private void changeStateLogic() {

				// State me after respawn/initial spawn
				if (state == State.respawn && weaponry.getWeapons().size() > 2) {
						changeState(State.collect);
				}

				// Stop collecting items when I got UBER
				if ((info.hasUDamage() || info.hasFastFire()) && state != State.pursuit) {
						changeState(State.pursuit);
				}

				// Change state when I stopped to possess pursuit combos
				if (state == State.pursuit && !info.hasUDamage() && !info.hasFastFire()) {
						changeState(State.collect);
				}

				// My health proposes danger
				if (info.getHealth() < CRITICAL_HEALTH && enemyHealth > ENEMY_LOW_HEALTH) {
						if (lastPlayer != null && lastPlayer.isVisible()) {
								// Enemy is far enough, run away
								if (state != State.runAway && info.getDistance(lastPlayer.getLocation()) > ENEMY_DISTANCE_TO_RUNAWAY && !waitingForShieldgun) {
										changeState(State.runAway);
								}
						} else {
								// Enemy is not seen so I think we should be safe to restore to default run
								if (state == State.runAway) {
										changeState(State.collect);
								}
						}
				}

				// Restore default state after... safe sneak
				if (state == State.runAway && info.getHealth() >= CRITICAL_HEALTH) {
						changeState(State.collect);
				}

		}

		/**
		 * Reacts on player, looks at the enemy (if visible)
		 * *
		 * Look at the enemy, do not waste time
		 */
		private void focusLogic() {
				// Check every x seconds if I shouldn't be looking at something else
				if (pickupFocusCooldown.isCool() &&
								lastEnemyFocusCooldown.isCool() &&
								missingPickupFocusCooldown.isCool() &&
								navigation.getFocus() != null &&
								!(navigation.getFocus() instanceof Player)) {
						// Stop focusing on it to divert attention to better fields of sight
						resetFocus();
						setLastMissingItem(null);

				}

				// The item which I have been waiting for has not spawned yet but I decided to wait for it a bit
				if (waitForPickup > 0 && waitForPickup <= info.getTime() && navigation.getFocus() == null) {
						navigation.setFocus(lastItem);
						log.info("Start looking at missing item");
						missingPickupFocusCooldown.use(); 		// reuse the counter to do what it was originally designed for
				}

				if (players.canSeeEnemies()) {

						// I see an enemy, configure the correct focus on him
						Player enemy = players.getNearestEnemy(ENEMY_FOCUS_STAY_TIME);
						lastPlayer = enemy;

						// Configure navigation focus on the player
						navigation.setFocus(enemy);

				} else {
						// Enemy was in my focus but he is not here anymore, look at the last player location just for case
						if (navigation.getFocus() instanceof Player && lastPlayer != null) {

								// Attempts to avoid enemy visually so I do not get completely lost from him
								navigation.setFocus(lastPlayer.getLocation());

								// There is little chance I would be seeing him now
								lastPlayer = null;

								// Use this cooldown, at least.  I will know at least something about nearest enemy's position
								lastEnemyFocusCooldown.use();

						}

				}
		}

		/**
		 * Shooting logic, handles currently selected weapon and reloading of my weapon each time I change weapon defensively/offensively
		 */
		private void shootLogic() {

				// On respawn change to shield gun and recharge it while running a while
				if (state == State.respawn && !weaponry.getCurrentWeapon().getType().equals(UT2004ItemType.SHIELD_GUN) && !waitingForShieldgun) {
						weaponry.changeWeapon(UT2004ItemType.SHIELD_GUN);
				}

				if (players.canSeeEnemies()) {

						// canSeeEnemies() can be true while lastPlayer is null if focusLogic found
						// no enemy within its 2 s window; the tick's shooting is skipped then.
						if (lastPlayer == null) {
								log.warning("Enemy is not set!");
								return;
						}

						// Get ItemTypes of forbidden weapons based on "current" situation (distance, etc.)
						ItemType[] forbidden = getForbiddenWeapons(info, lastPlayer);

						// Get rotation difference to allow shooting
						double rotationDiff = getEnemyRotationDifference(lastPlayer);

						// Set the difference in rotations for close range enemy to allow shooting
						if (info.getDistance(lastPlayer.getLocation()) < ENEMY_CLOSE_DISTANCE) {
								// Halving the value makes the fixed threshold easier to meet close
								// up. Example: 50 becomes 25, which is under 29 within 650 units.
								rotationDiff /= CLOSE_ENEMY_AIM_ROTATION_DIVISOR;
						}

						// The shield gun fires regardless of aim, because the rotation check is
						// bypassed for it.
						if (rotationDiff < ENEMY_AIM_ROTATION_DIFFERENCE || weaponry.getCurrentWeapon().getType().equals(UT2004ItemType.SHIELD_GUN)) {

								// Aimed well enough, shoot
								shoot.shoot(getWeaponPreferences(state), lastPlayer, forbidden);

						} else {

								// Can't shoot, must rotate first
								shoot.changeWeapon(getWeaponPreferences(state), navigation.getFocus(), forbidden);
								log.info("Can't shoot, must rotate first | " + rotationDiff + " >= " + ENEMY_AIM_ROTATION_DIFFERENCE);
						}

				} else {

						// Stop shooting, no enemy in sight
						if (info.isShooting()) shoot.stopShooting();

						// Auto switch weapon if I'm marching for some interesting point
						autoWeaponSwitch(navigation.getFocus());

				}
		}

		/**
		 * Movement-related stuff -- illuminates movement logic from the handler method (logic method)
		 * <p>
		 * Overall, this method selects best possible item which is currently available, reachable in
		 * its respawn time and quite safe to reach. ...
		 */
		private void moveLogic() {

				// With navigation stopped and a target still set, the bot either waits at the item
				// or re-paths to it.
				if (!navigation.isNavigating() && lastItem != null) {
						// There is no navigation going on, so check if I am close enough to item
						// which I went towards to
						float distanceToItem = getDistance(info.getNearestNavPoint(), lastItem);

						// Distance is measured from my nearest nav point, not my exact position,
						// so "at the item" means that nav point is within 50 units.
						if (distanceToItem < DISTANCE_AT_ITEM) {

								// Is the item still alive?
								if (waitForPickup < 0 && getItemRemainingRespawnTime(lastItem.getId()) <= 0) {
										waitForPickup = info.getTime() + WAIT_FOR_PICKUP;
										log.info("Start waiting for item");
								}

								// Waiting is over, remove the proposed pickup item
								if (waitForPickup > 0 && waitForPickup <= info.getTime()) {
										// If the pickup has not spawned even after x seconds, reset respawn time of the item
										updatePickupFromLastRespawn(lastItem.getId());
										resetLastItem();
								}

						} else {

								// Refresh path to the item
								navigation.navigate(lastItem);
						}

				}

				// In case there is something I focus on but the item is missing, repath
				if (navigation.getFocus() != null && navigation.getFocus() instanceof Item) {

						Item focusItem = (Item) navigation.getFocus();

						// When focus is on an item other than the one that went missing and an
						// item of that type is visible, the bot retargets that focused item.
						if (focusItem != null && lastMissingItem != null && lastMissingItem != focusItem && items.getVisibleItems(focusItem.getType()).size() > 0) {
								lastItem = focusItem;
								navigation.navigate(focusItem);
								log.info("Missing item just respawned [" + focusItem.getType().getName() + "]");
						}

				}

				// Remove those pending pickups I see as visible (which they should not)
				Collection<Item> visibleItems = items.getVisibleItems().values();
				// Any visible item whose timer says it should still be missing is marked as
				// spawned now.
				for (Item item : visibleItems)
						updatePickupIsVisible(item.getId());

				// Keep going if the current target is already close
				if (navigation.getRemainingDistance() > 0 && navigation.getRemainingDistance() < CLOSE_DISTANCE_TO_CONTINUE) {
						return;
				}

				// Target priority is uDamage, then super shield, then shield, then health. Each
				// later block runs only if the current target is not already of a higher or equal
				// tier, so a lower tier never replaces a higher one.
				if (lastItem == null || lastItem.getType() != UT2004ItemType.U_DAMAGE_PACK) {

						// uDamage
						Collection<Item> itemsCol = items.getKnownPickups(UT2004ItemType.U_DAMAGE_PACK).values();
						// If several pickups of this type are available, the last one in iteration
						// order wins, not the nearest one.
						for (Item item : itemsCol) {
								if (pickupAvailable(item)) {
										navigation.navigate(item);
										lastItem = item;
								}
						}

				}

				if ((lastItem == null) || (lastItem != null && (lastItem.getType() != UT2004ItemType.U_DAMAGE_PACK && lastItem.getType() != UT2004ItemType.SUPER_SHIELD_PACK))) {

						// Super Shield
						Collection<Item> itemsCol = items.getKnownPickups(UT2004ItemType.SUPER_SHIELD_PACK).values();
						for (Item item : itemsCol) {
								if (pickupAvailable(item)) {
										navigation.navigate(item);
										lastItem = item;
								}
						}

				}

				// Shield packs are not sought while running away.
				if (state != State.runAway && ((lastItem == null) || (lastItem != null && (lastItem.getType() != UT2004ItemType.U_DAMAGE_PACK && lastItem.getType() != UT2004ItemType.SUPER_SHIELD_PACK && lastItem.getType() != UT2004ItemType.SHIELD_PACK)))) {

						// Shield
						Collection<Item> itemsCol = items.getKnownPickups(UT2004ItemType.SHIELD_PACK).values();
						for (Item item : itemsCol) {
								if (pickupAvailable(item)) {
										navigation.navigate(item);
										lastItem = item;
								}
						}

				}

				// Health packs are sought only below 90 health, and only ones currently spawned,
				// choosing the nearest by graph distance.
				if (((lastItem == null) || (lastItem != null && (lastItem.getType() != UT2004ItemType.U_DAMAGE_PACK && lastItem.getType() != UT2004ItemType.SUPER_SHIELD_PACK && lastItem.getType() != UT2004ItemType.SHIELD_PACK && lastItem.getType() != UT2004ItemType.HEALTH_PACK))) && info.getHealth() < LOW_HEALTH) {

						// Health bandage
						Collection<Item> itemsCol = items.getSpawnedItems(UT2004ItemType.HEALTH_PACK).values();
						Item item = getNearestItem(itemsCol, info.getNearestNavPoint());

						if (item != null) {
								navigation.navigate(item);
								lastItem = item;
						}

				}

				/*
				 * IMPORTANT ITEMS
				 */

				// Keep safe distance
				keepSaveDistance(lastPlayer);

				// Hunt enemy if close enough, prefer weapons
				huntEnemy(lastPlayer);

				// Clear previous list of nearests and prepare a clean one
				nearestItems.clear();

				// Set right available upgrades in the range
				if (lastItem == null) {

						for (UT2004ItemType itemType : importantItems) {

								// Get all available items of given type (if more than sinle)
								Collection<Item> itemsCol = items.getAllItems(itemType).values();
								for (Item item : itemsCol) {

										boolean shouldPickup = true;

										// With weapon stay on, weapons I already have are not worth it
										if (!(game.getWeaponsStay() == null) && game.getWeaponsStay() && weaponry.hasWeapon(item.getType())) {
												shouldPickup = false;
										}

										if (pickupAvailable(item) && shouldPickup) {
												nearestItems.add(item);
										}

								}

						}

						// Now I have all pickups possible to choose, I select the best one for me particularly
						if (!(nearestItems == null)) {

								// Get best possible item from my nearest list
								Item interestingItem = getNearestItem(nearestItems, info.getNearestNavPoint());

								// Go for it
								if (interestingItem != null && lastItem == null) {
										navigation.navigate(interestingItem);
										lastItem = interestingItem;
								}

						}

				}

				// Go to nearest item if nothing major is standing around
				if (!navigation.isNavigating() && waitForPickup < 0) {
						Item nearItem = getNearestItem(items.getVisibleItems().values(), info.getNearestNavPoint(), NEAR_ITEMS_DISTANCE);
						if (nearItem != null && pickupAvailable(nearItem)) {
								navigation.navigate(nearItem);
								log.info("Nothing to do");
						}
				}
		}

		/**
		 * Sets up all the variables me bot needs to run around
		 */
		private void prepareVariables() {
				// Initialize ITEMS
				allItems = items.getKnownPickups();                                 // initial set of items
				allItemsTimes = new HashMap<UnrealId, Double>();                    // initial set of items with timers
				importantItems = new ArrayList<UT2004ItemType>();
				itemsInStatusWindow = new ArrayList<UT2004ItemType>();
				nearestItems = new ArrayList<Item>();
				enemyHealth = game.getStartHealth();                                // default starting health
				enemyShield = 0;                                                    // default starting shield
				enemyDoubleDammage = -1;

				// Init STATISTICS
				damageDone = 0;
				damageTaken = 0;
				lastKill = info.getTime();
				lastDeath = info.getTime();

				// Automatic path fixer preparation - this can be used to re-search tricky paths
				autoFixer = new UT2004PathAutoFixer(bot, pathExecutor, fwMap, aStar, navBuilder);

				// COOLDOWNS
				pickupFocusCooldown = new Cooldown(PICKUP_NOISE_FOCUS_TIME);
				lastEnemyFocusCooldown = new Cooldown(LAST_ENEMY_FOCUS_TIME);
				statusWindowRefreshCooldown = new Cooldown(STATUS_WINDOW_REFRESH_TIME);
				missingPickupFocusCooldown = new Cooldown(MISSING_PICKUP_FOCUS_TIME);
				rechargeShieldGun = new Cooldown(SHIELD_GUN_RECHARGE_TIME);

				// Map to hold all weapon preferences in various distances and states
				weaponPreferences = new EnumMap<State, WeaponPrefs>(State.class);

				// Default settings
				resetFocus();
				resetLastItem();
				resetLastPlayer();
				resetShieldGun();
		}

		/**
		 * Paths corrections (fixing errors during navigation)
		 */
		private void correctPaths(NavigationGraphBuilder navBuilder) {
				// Correct Roughinery blunders
				if (navBuilder.isMapName("DM-1on1-Roughinery-FPS")) {
						// Disconnect wrong paths
						navBuilder.removeEdge("PathNode26", "PathNode15");
						navBuilder.removeEdge("PathNode90", "PathNode75");
						navBuilder.removeEdge("PathNode79", "PathNode75");
						navBuilder.removeEdge("PathNode123", "PathNode12");
						navBuilder.removeEdge("PathNode119", "PathNode116");
						// Some blind spots
						navBuilder.removeEdge("PlayerStart12", "PathNode106");
						navBuilder.removeEdge("PlayerStart12", "PathNode111");
						navBuilder.removeEdge("PathNode112", "InventorySpot2");
						navBuilder.removeEdge("PathNode112", "PathNode116");
						navBuilder.removeEdge("PathNode126", "InventorySpot28");
						navBuilder.removeEdge("PathNode1", "InventorySpot31");
						navBuilder.removeEdge("PathNode48", "InventorySpot30");
						navBuilder.removeEdge("PathNode25", "PathNode46");
						navBuilder.removeEdge("PathNode48", "PathNode9");
						// These are impossible to reach from here if I am falling down "by accident" from one side
						navBuilder.removeEdge("PathNode117", "PathNode75");
						navBuilder.removeEdge("JumpSpot0", "PathNode74");
				}

				// Correct DM-1on1-Solitude blunders
				else if (navBuilder.isMapName("DM-1on1-Solitude")) {
						// Disconnect wrong paths
						navBuilder.removeEdge("PathNode2", "InventorySpot152");
						navBuilder.removeEdge("PathNode2", "InventorySpot148");
						navBuilder.removeEdge("PathNode93", "InventorySpot134");
						navBuilder.removeEdge("PathNode93", "InventorySpot161");
						navBuilder.removeEdge("PathNode147", "PathNode151");
				}

				// Correct DM-1on1-Backspace blunders
				else if (navBuilder.isMapName("DM-1on1-Backspace")) {
						// Disconnect stair lift from the ground
						navBuilder.removeEdge("LiftCenter0", "LiftExit1");
						navBuilder.removeEdge("LiftCenter0", "LiftExit2");
						navBuilder.removeEdge("LiftCenter0", "LiftExit3");
						// Map navigation correction
						navBuilder.removeEdge("JumpSpot5", "PathNode35");
				}
		}

		/**
		 * Fills the weapon preferences for each state
		 *
		 * @return
		 */
		private WeaponPrefs initWeaponPreference() {
				// RESPAWN
				WeaponPrefs prefs = new WeaponPrefs(weaponry, bot);
				// A range applies to targets up to the given distance. Within a range, weapons are
				// listed in order of preference, and the flag picks primary (true) or secondary
				// fire. 100000 acts as a catch-all for any distance.
				prefs.newPrefsRange(500).add(UT2004ItemType.ASSAULT_RIFLE, true);
				prefs.newPrefsRange(100000).add(UT2004ItemType.SHIELD_GUN, false);
				weaponPreferences.put(State.respawn, prefs);

				// COLLECT
				prefs = new WeaponPrefs(weaponry, bot);
				prefs.addGeneralPref(UT2004ItemType.BIO_RIFLE, true);
				prefs.newPrefsRange(350).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.LINK_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.ASSAULT_RIFLE, true).add(UT2004ItemType.SHIELD_GUN, true);
				prefs.newPrefsRange(750).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LINK_GUN, false).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHIELD_GUN, false);
				prefs.newPrefsRange(1250).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.MINIGUN, false).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.SHIELD_GUN, false);
				prefs.newPrefsRange(4000).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHIELD_GUN, false);
				prefs.newPrefsRange(100000).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.SHIELD_GUN, false);
				weaponPreferences.put(State.collect, prefs);
				// The same WeaponPrefs instance is shared by collect, lowHealth and enemyRespawn,
				// so changing it affects all three states.
				weaponPreferences.put(State.lowHealth, prefs);
				weaponPreferences.put(State.enemyRespawn, prefs);

				// FINISH HIM
				prefs = new WeaponPrefs(weaponry, bot);
				prefs.addGeneralPref(UT2004ItemType.BIO_RIFLE, true);
				prefs.newPrefsRange(350).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.LINK_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.ASSAULT_RIFLE, true).add(UT2004ItemType.SHIELD_GUN, true);
				prefs.newPrefsRange(750).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.LINK_GUN, false).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.ASSAULT_RIFLE, true).add(UT2004ItemType.SHIELD_GUN, true);
				prefs.newPrefsRange(1500).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.MINIGUN, false).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.SHIELD_GUN, false);
				prefs.newPrefsRange(4000).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.MINIGUN, false).add(UT2004ItemType.SHIELD_GUN, false);
				prefs.newPrefsRange(100000).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHIELD_GUN, false);
				weaponPreferences.put(State.finishHim, prefs);

				// PURSUIT
				prefs = new WeaponPrefs(weaponry, bot);
				prefs.addGeneralPref(UT2004ItemType.BIO_RIFLE, true);
				prefs.newPrefsRange(350).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.LINK_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.ASSAULT_RIFLE, true).add(UT2004ItemType.SHIELD_GUN, true);
				prefs.newPrefsRange(750).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.LINK_GUN, false).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHIELD_GUN, true);
				prefs.newPrefsRange(1500).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.MINIGUN, false).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.SHIELD_GUN, false);
				prefs.newPrefsRange(4000).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.MINIGUN, false).add(UT2004ItemType.SHIELD_GUN, false);
				prefs.newPrefsRange(100000).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.SHIELD_GUN, false);
				weaponPreferences.put(State.pursuit, prefs);

				// RUN AWAY
				prefs = new WeaponPrefs(weaponry, bot);
				// In runAway, the shield gun is listed first in every range, using secondary fire.
				prefs.newPrefsRange(350).add(UT2004ItemType.SHIELD_GUN, false).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.LINK_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.ASSAULT_RIFLE, true);
				prefs.newPrefsRange(750).add(UT2004ItemType.SHIELD_GUN, false).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LINK_GUN, false).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.LIGHTNING_GUN, true);
				prefs.newPrefsRange(1250).add(UT2004ItemType.SHIELD_GUN, false).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.MINIGUN, false).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.LINK_GUN, false).add(UT2004ItemType.ASSAULT_RIFLE, true);
				prefs.newPrefsRange(100000).add(UT2004ItemType.SHIELD_GUN, false).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, true);
				weaponPreferences.put(State.runAway, prefs);

				return weaponPrefs;
		}

		/**
		 * Fills the initial respawn times of all known items
		 */
		private void initItemRespawnTimes() {
				// Add initial respawn times to all items
				for (Map.Entry<UnrealId, Item> entry : allItems.entrySet()) {
						// Only pickups known at initialisation get a timer; updatePickup ignores
						// any id added later.
						allItemsTimes.put(entry.getKey(), getItemInitRespawnTime(entry.getValue()));
				}
		}

		/**
		 * Status window creation; currently does nothing.
		 */
		private void createStatusWindow() {
		}

		/**
		 * Keeps track of the shield gun charge; it recharges while another weapon is held
		 */
		private void rechargeShieldGun() {
				if (weaponry.getCurrentWeapon().getType().equals(UT2004ItemType.SHIELD_GUN)) {
						shieldgunAmmo = weaponry.getCurrentAlternateAmmo();
				} else {
						// Simulates recharge while another weapon is held: +3 every 600 ms, about
						// 5 per second. Going from 5 to 60 takes 19 steps, roughly 11 s.
						if (rechargeShieldGun.isCool()) {
								// The charge can overshoot to as much as 102; it is clamped back
								// to 100 only on a later cool tick.
								if (shieldgunAmmo < 100) {
										rechargeShieldGun.use();
										shieldgunAmmo += SHIELD_GUN_RECHARGE_VALUE;
								} else if (shieldgunAmmo > 100) shieldgunAmmo = 100;
						}
				}
		}

		/**
		 * Automatic weapon switch -- bot will auto-change weapon depending on distance to given ILocated point
		 */
		private void autoWeaponSwitch(ILocated location) {
				// Only items and plain locations are handled; a Player focus or null leaves the
				// weapon unchanged.
				if (location == null || !(location instanceof Item || location instanceof Location)) return;

				ItemType[] forbidden = getForbiddenWeapons(info, location);
				WeaponPref weapon = shoot.changeWeapon(getWeaponPreferences(state), location, forbidden);

				// Logged only when the preferred weapon differs from the one held.
				if (weaponry.getCurrentWeapon().getType() == weapon.getWeapon()) return;

				log.info("Auto changing weapon: " + weapon.getWeapon().getName() + " | distance: " + info.getDistance(location));
		}

		/**
		 * Keeps a safe distance from the enemy (only when enabled)
		 */
		private void keepSaveDistance(Player enemy) {

				// Apply only if the advanced setting is enabled, if we have enemy and if he is after me
				if (!ENABLE_SAVE_DISTANCE || enemy == null || navigation.getFocus() != enemy) return;

		}

		/**
		 * Presumes the enemy picked up the item I was going for when he is close to it
		 */
		private void presumeEnemyPickUpTargetItem() {
				// This needs both the last enemy and the last item, so callers must run it before
				// clearing either.
				if (lastPlayer == null || lastItem == null) return;

				// Distance of the enemy from the item
				NavPoint enemy = info.getNearestNavPoint(lastPlayer.getLocation());
				float enemyDistanceFromItem = getDistance(enemy, lastItem);

				// Convert distance to time and project the time of pickup to projected item
				double timeToPickup = enemyDistanceFromItem / info.getBaseSpeed();
				double remainingTime = getItemRemainingRespawnTime(lastItem.getId());

				// The respawn is pushed back only if the enemy was within 1000 units of my target
				// and it was due within 6 s. Example: 880 units at speed 440 means a 2 s delay, so
				// the respawn becomes now + interval + 2.
				if (enemyDistanceFromItem < ENEMY_PICKUP_RESET_DISTANCE && remainingTime < ENEMY_PICKUP_RESET_REMAINING_TIME) {
						updatePickup(lastItem.getId(), timeToPickup);
				}
		}

		/**
		 * Performs adrenaline combos
		 */
		private void performCombo() {
				if (!combo.canPerformCombo()) return;
				// Combos need health above 90, armor above 45 and more than three weapons.
				if (info.getHealth() <= LOW_HEALTH || info.getArmor() <= LOW_ARMOR || weaponry.getWeapons().size() <= 3) return;

				// In case I am below kills, use Berserker
				if (info.getKills() <= info.getDeaths()) {
						combo.performBerserk();
				} else if (info.getHealth() < HIGH_HEALTH && info.getArmor() < HIGH_ARMOR) {
						combo.performDefensive();
				}
		}

		/**
		 * Will hunt down enemies in my reachable distance with a high damage weapon and pursue him if he goes from sight
		 */
		private void huntEnemy(Player enemy) {
				// Shooting must be enabled and good health must be present
				if (!ENABLE_HUNTING || !ENABLE_SHOOTING || enemy == null) return;
				// Hunting requires at least 130 health and the enemy in focus.
				if (info.getHealth() < HIGH_HEALTH) return;

				// He is not targeting me
				if (navigation.getFocus() != enemy) return;

				// TODO: do the hunting logic, i can see enemy nad I am closer than BOT_DISTANCE_TO_HUNT, hunt him
		}

		/**
		 * Dodge if I see projectile, was hit or have the feeling, I am in trouble
		 */
		private void dodgeProjectile() {
				if (!ENABLE_PROJECTILE_DODGING) return;

				// TODO: implement
		}

		/**
		 * Returns estimate on how much I would have to turn to aim at the enemy
		 *
		 * @return rotation difference, or POSITIVE_INFINITY if there is no enemy
		 */
		private double getEnemyRotationDifference(Player enemy) {
				if (enemy == null) return Double.POSITIVE_INFINITY;

				// Only x and y are used; height differences never affect the aim check.
				double diffX = Math.abs(info.getLocation().x - enemy.getLocation().x);
				double diffY = Math.abs(info.getLocation().y - enemy.getLocation().y);

				// Crosses the horizontal offset to the enemy with the facing direction. The result
				// is near 0 when the facing follows the offset and grows with the distance to the
				// enemy. Example: facing (1,0), offset (100,10) gives |100·0 − 10·1| = 10, which
				// is under 29, so shooting is allowed.
				double multX = Math.abs(diffX * info.getRotation().toLocation().y);
				double multY = Math.abs(diffY * info.getRotation().toLocation().x);

				double diff = Math.abs(multX - multY);

				return diff;
		}

		/**
		 * Returns the applicable WeaponPrefs based on the current State.
		 */
		private WeaponPrefs getWeaponPreferences(State state) {
				// Basen na prave aktualnim stavu vybiram prislusne zbrane
				WeaponPrefs pref = weaponPreferences.get(state);
				// Fallback to the collect preferences when the state has no entry, including a
				// null state before the first changeState.
				if (pref == null) {
						pref = weaponPreferences.get(State.collect);
				}
				return pref;
		}

		/**
		 * Returns projectile and burst forbidden weapons based on enemy's location
		 *
		 * @param info
		 * @param enemy
		 * @return
		 */
		private ItemType[] getForbiddenWeapons(AgentInfo info, Player enemy) {
				Location enemyLoc = enemy.getLocation();
				return getForbiddenWeapons(info, enemyLoc);
		}

		/**
		 * Returns projectile and burst forbidden weapons based on enemy's location
		 */
		private ItemType[] getForbiddenWeapons(AgentInfo info, ILocated enemyLocation) {
				// Get located
				Location enemyLoc = enemyLocation.getLocation();

				// Find big difference between my bot
				double heightDiff = enemyLoc.getDistanceZ(info.getLocation());

				// Forbid rockets due to big height differences
				ArrayList<ItemType> forbidden = new ArrayList<ItemType>();
				if (heightDiff > HEIGHT_DONT_USE_PROJECTILES) {

						forbidden.add(UT2004ItemType.ROCKET_LAUNCHER);
						forbidden.add(UT2004ItemType.FLAK_CANNON);
				}

				// If I am currently on shieldgun, check its ammo and if below critical forbid it to be wasted
				double shieldAmmo;
				// While the shield gun is held, the live alternate ammo is used; otherwise the
				// locally simulated charge is used.
				if (weaponry.getCurrentWeapon().getType().equals(UT2004ItemType.SHIELD_GUN)) {
						shieldAmmo = weaponry.getCurrentAlternateAmmo();
				} else {
						shieldAmmo = shieldgunAmmo;
				}

				// Set forbidden status on shieldgun so it is not shot without charging it up
				if (waitingForShieldgun && shieldAmmo >= SHIELDGUN_MINIMUM) {
						waitingForShieldgun = false;
				} else if (shieldAmmo < SHIELD_GUN_EMPTY || waitingForShieldgun) {
						waitingForShieldgun = true;
						forbidden.add(UT2004ItemType.SHIELD_GUN);

						// In case I am holding the shield gun, log it
						if (weaponry.getCurrentWeapon().getType() == UT2004ItemType.SHIELD_GUN)
								log.info("Shield is recharging");

				}

				// This can return an empty array, which means no weapon is forbidden.
				return forbidden.toArray(new ItemType[forbidden.size()]);
		}

		/**
		 * Returns whether to ignore noise from given source
		 *
		 * @param source
		 * @return
		 */
		private boolean ignoreNoise(UnrealId source) {
				if (source != null) {
						// The distance check uses the item of the current pickup noise source; the
						// source argument only gates on null.
						Item item = items.getItem(senses.getPickupNoiseSource());
						// Pickups closer than 160 units are ignored, so noises closer than that
						// are not treated as enemy pickups.
						if (!(item == null) && info.getDistance(item) < IGNORE_NOISE_DISTANCE)
								// It is just too close
								return true;
				}
				return false;
		}

		/**
		 * Returns the initial respawn time of an item: super pickups are not spawned at the
		 * start of the game, other items are.
		 *
		 * @param item
		 * @return Initial respawn time
		 */
		private double getItemInitRespawnTime(Item item) {

				if (item == null) return 0;     // invalid

				// Super pickups are first expected 25 s into the game; everything else starts at
				// 0, which means available immediately.
				if (item.getType() == UT2004ItemType.U_DAMAGE_PACK ||
								item.getType() == UT2004ItemType.SUPER_SHIELD_PACK ||
								item.getType() == UT2004ItemType.SUPER_HEALTH_PACK) {
						// Super pickup
						return SUPER_PICKUP_INIT_RESPAWN;

				} else {
						return 0;
				}

		}

		/**
		 * Returns the UT2004 respawn time of the given item
		 */
		private double getItemUT2004RespawnTime(UnrealId itemId) {
				Item item = items.getItem(itemId);
				// An unknown item gives an interval of 0, so updatePickup then sets its respawn to
				// now.
				if (item == null) return 0;
				return items.getItemRespawnUT2004Time(item);
		}

		/**
		 * Returns the locally stored respawn time of the given item
		 *
		 * @param itemId
		 * @return Time when the item should be spawned
		 */
		private double getItemRespawnTime(UnrealId itemId) {
				// 0 for an unknown id means "already spawned".
				if (allItemsTimes.containsKey(itemId)) {
						return allItemsTimes.get(itemId);
				} else {
						return 0;
				}
		}

		/**
		 * Returns remaining time until the item will be spawned again on the map
		 *
		 * @param itemId
		 * @return Item spawn estimate
		 */
		private double getItemRemainingRespawnTime(UnrealId itemId) {

				if (allItemsTimes.containsKey(itemId)) {
						// Item respawn time minus current time
						return allItemsTimes.get(itemId) - info.getTime();
				} else {
						// Unknown ids report 0 remaining, which moveLogic treats as due.
						return 0;
				}

		}

		/**
		 * Refreshes local item based timer about an item which has been picked up
		 *
		 * @param itemId
		 */
		private void updatePickup(UnrealId itemId) {
				updatePickup(itemId, 0);
		}

		/**
		 * Refreshes local item based timer about an item which has been picked up
		 *
		 * @param itemId    Id of the item whose respawn time is changed
		 * @param timeShift Additional time shift of the respawn
		 */
		private void updatePickup(UnrealId itemId, double timeShift) {
				// Only ids already in the map are retimed; unknown ids are ignored.
				if (allItemsTimes.containsKey(itemId)) {

						// Remove old displacement
						allItemsTimes.remove(itemId);

						// Add new displacement
						allItemsTimes.put(itemId, info.getTime() + getItemUT2004RespawnTime(itemId) + timeShift);

				}
		}

		/**
		 * Marks an item I see as spawned if I expected it to be spawned later
		 */
		private void updatePickupIsVisible(UnrealId itemId) {
				// Only estimates still in the future are corrected; an item already expected to be
				// up is left alone.
				if (allItemsTimes.containsKey(itemId) && allItemsTimes.get(itemId) > info.getTime()) {

						// Remove old displacement
						allItemsTimes.remove(itemId);

						// The item is spawned now
						allItemsTimes.put(itemId, info.getTime());

						log.info("I see item " + itemId + " which should not be spawned");
				}
		}


		/**
		 * Moves the respawn time of an item which did not spawn to its next expected respawn
		 *
		 * @param itemId Id of the item whose respawn time is changed
		 */
		private void updatePickupFromLastRespawn(UnrealId itemId) {

				if (allItemsTimes.containsKey(itemId)) {

						double oldTime = allItemsTimes.get(itemId);
						double respawnTime = getItemUT2004RespawnTime(itemId);
						// This assumes the missed spawn came exactly one interval after the old
						// estimate; the branches below correct that when it still lands in the
						// past.
						double newTime = oldTime + respawnTime;

						// An old time below 1 means the item was never timed (non-super items
						// start at 0), so the next respawn is counted from now rather than from
						// that stale value.
						if (oldTime < 1) {

								newTime = info.getTime() + respawnTime;

						} else if (newTime > info.getTime()) {

								// Next respawn is in the future, keep it

						} else {

								// Skip the respawns which have already passed
								while (newTime < info.getTime()) {
										newTime += respawnTime;
								}

						}

						// Re-assign new pickup time
						allItemsTimes.remove(itemId);
						allItemsTimes.put(itemId, newTime);

				}

		}

		/**
		 * Returns whether the item will be spawned by the time I can reach it
		 *
		 * @param item
		 * @return
		 */
		private boolean pickupAvailable(Item item) {

				// An item missing from the timer map is compared as if it respawns at game second
				// 27.5. Once the game is well past that, such items always count as available.
				double respawnTime = DEFAULT_RESPAWN_TIME;

				// Turn back from searching for an incorrect input
				if (item == null) return false;

				if (allItemsTimes.containsKey(item.getId())) {
						respawnTime = allItemsTimes.get(item.getId());
				}

				double distance = getDistance(info.getNearestNavPoint(), item);
				// getDistance returns Float.POSITIVE_INFINITY when there is no start point;
				// widened to double it still equals Double.POSITIVE_INFINITY.
				if (distance == Double.POSITIVE_INFINITY) return false;

				// Visible item is available
				if (item.isVisible()) return true;

				// Travelling time with 20% reserve for path
				double baseSpeed = info.getBaseSpeed();
				double timeToItem = distance / baseSpeed;
				// The reserve is the travel time plus 20%, and it is then added on top of the
				// travel time itself. The real margin is therefore more than 20% before clamping.
				double timeReserve = timeToItem * (1 + PICKUP_PATH_TIME_RESERVE);

				// Project min./max. values of reserve
				if (timeReserve < PICKUP_MIN_TIMING_RESERVE) {
						timeReserve = PICKUP_MIN_TIMING_RESERVE;
				} else if (timeReserve > PICKUP_MAX_TIMING_RESERVE) {
						timeReserve = PICKUP_MAX_TIMING_RESERVE;
				}

				// Both times are absolute game seconds. Example: distance 880 at speed 440 gives 2
				// s of travel; the reserve of 2 × 1.2 = 2.4 is clamped to 2. The item counts as
				// available if it respawns by now + 4.
				if (respawnTime <= (info.getTime() + timeToItem + timeReserve)) {
						return true;
				} else {
						return false;
				}

		}

		/**
		 * Updates my estimate of the enemy's health, shield and uDamage after I heard him pick up an item
		 *
		 * @param item Item picked up by the enemy
		 */
		private void enemyPickup(Item item) {

				// Increase up my enemy health
				if (item.getType() == UT2004ItemType.HEALTH_PACK) {
						// Health packs raise the estimate only while it is under 100, and never
						// above 100.
						if (enemyHealth < 100) {
								enemyHealth += item.getAmount();
								if (enemyHealth > 100) {
										enemyHealth = 100;
								}
						}
				}

				if (item.getType() == UT2004ItemType.MINI_HEALTH_PACK) {
						if (enemyHealth < 200) {
								enemyHealth += item.getAmount();
								if (enemyHealth > 200) {
										enemyHealth = 199;
								}
						}
				}

				if (item.getType() == UT2004ItemType.SUPER_HEALTH_PACK) {
						if (enemyHealth < 200) {
								enemyHealth += item.getAmount();
								if (enemyHealth > 200) {
										enemyHealth = 199;
								}
						}
				}

				// Increase up my enemy shield
				if (item.getType() == UT2004ItemType.SHIELD_PACK) {
						// A shield pack raises the estimate only while it is under 50, and never
						// above 50; the super shield uses 150 the same way.
						if (enemyShield < 50) {
								enemyShield += item.getAmount();
								if (enemyShield > 50) {
										enemyShield = 50;
								}
						}
				}

				if (item.getType() == UT2004ItemType.SUPER_SHIELD_PACK) {
						if (enemyShield < 150) {
								enemyShield += item.getAmount();
								if (enemyShield > 150) {
										enemyShield = 150;
								}
						}
				}

				// Prepare enemy uDamage kill set
				if (item.getType() == UT2004ItemType.U_DAMAGE_PACK) {
						// The enemy's uDamage is assumed to last 27.5 s from now.
						enemyDoubleDammage = info.getTime() + DEFAULT_RESPAWN_TIME;
				}

		}

		/**
		 * Resets item I am currently following
		 */
		private void resetLastItem() {
				lastItem = null;
				// -1 marks "not waiting"; moveLogic checks for a negative value before starting a
				// wait.
				waitForPickup = -1;
		}

		/**
		 * Sets/resets item I was looking for but which has not spawned yet
		 *
		 * @param item
		 */
		private void setLastMissingItem(Item item) {
				lastMissingItem = item;
		}

		/**
		 * Resets last player I saw
		 */
		private void resetLastPlayer() {
				lastPlayer = null;
		}

		/**
		 * Resets focus I look on
		 */
		private void resetFocus() {
				navigation.setFocus(null);
		}

		/**
		 * Resets shield gun ammo counter and states for my bot
		 */
		private void resetShieldGun() {
				// A full 100 is assumed after spawn, so the shield gun is usable straight away.
				shieldgunAmmo = 100;                // because I start with with the shieldType
				waitingForShieldgun = false;    // Do not be waiting for it at the start
		}

		/**
		 * Reset enemy related parvasive variables
		 */
		private void resetEnemy() {
				enemyHealth = game.getStartHealth();
				enemyShield = 0;
				enemyDoubleDammage = -1;
				resetLastPlayer();
		}

		/**
		 * Change bot's state
		 *
		 * @param newState The destination state into which me change
		 */
		private void changeState(State newState) {
				// The first call logs "null" as the previous state.
				log.info("State " + state + " -> " + newState);
				state = newState;
		}

		/**
		 * Logic for status window (if enabled)
		 */
		private void showStatusWindow() {
				// Returns at once while the status window is disabled.
				if (!ENABLE_STATUS_WINDOW) return;
		}

		/******************************************************************************************************************************************************
		 * MAIN_METHOD
		 *******************************************************************************************************************************************************/

		/**
		 * Main method which executes the RUN command for this class (bot)
		 *
		 * @param args Command Line arguments
		 * @throws PogamutException When something runs wrong (external)
		 */
		public static void main(String args[]) throws PogamutException {

				// Starts Bot
				new UT2004BotRunner(HolBot.class, "HolBot").setMain(true).startAgent();
		}

}
