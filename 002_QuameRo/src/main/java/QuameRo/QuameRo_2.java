/*
 * A Pogamut bot for UT2004 that, on each logic tick, picks an enemy and updates a per-navpoint
 * estimate of where that enemy could be. It then chooses a behavior state, turns to a focus point,
 * steers toward an item and fires or readies a weapon. The estimate lives in the shared maps pEL
 * and apEL. Kills, noises and sightings prune or reset pEL, and updateMap spreads arrival times
 * from the remaining points. Item targets are scored from preferences, inventory, distance,
 * respawn timing and a stuck counter, then sampled from the top five. The shared maps are filled
 * in beforeFirstLogic, and the event handlers and logic that read them run on that data.
 */
package QuameRo;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.EventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.ObjectClassEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.base.utils.guice.AgentScoped;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotModuleController;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearNoise;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.pogamut.ut2004.utils.UT2004BotRunner;
import cz.cuni.amis.utils.exception.PogamutException;
import cz.cuni.amis.utils.flag.FlagListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

/**
 * Every decision field below is static, so all instances in one JVM share a single enemy estimate
 * and item target.
 */
@AgentScoped
public class QuameRo_2 extends UT2004BotModuleController {

	static boolean debug = false;
	
	/**
	 * The value that getState returns and logic dispatches on; the offense, defense and camp
	 * handlers all delegate to collect, so the states differ only in the log output.
	 */
	public enum State {
		DEFENSE,
		OFFESE,
		COLLECT,
		CAMP,
	}
    
	/**
	 * Last state chosen by logic, kept so that a change can be logged.
	 */
	private static State state = null;
    /**
     * Item being navigated to. It is cleared on pickup, on a STUCK path state, on death, or when
     * the item drops out of the priority map.
     */
    private static Item currItem;
    /**
     * Item postponed when collect inserts a better one ahead of it; it becomes currItem once
     * currItem is cleared.
     */
    private static Item nextItem;
    /**
     * Refreshed by chooseEnemy at the start of every tick, and null when no enemy is known.
     */
    private static Player enemy = null;
    /**
     * Game time at which the enemy was last visible; getFocus uses a 5 second window after it and
     * shoot a 3 second one.
     */
    private static double lastTime = 0;
    
    // Souradnice pathfinding nodu a cas
    private static Map<NavPoint, Double> pEL;
    /**
     * pEL maps each navpoint to the earliest game time the enemy could be there, or to -1 when
     * that point is ruled out. apEL holds only the pEL entries whose time has already passed, that
     * is, the current possible enemy locations.
     */
    private static Map<NavPoint, Double> apEL;
    /**
     * Number of STUCK reports per item; getItemsPriority subtracts the count, and from 10 on it
     * subtracts a flat 20.
     */
    private static Map<Item, Integer> pseudoTaboo = new HashMap<Item, Integer>();
    /**
     * Base item scores. Scores act as exponents of sqrt(2), so every +2 doubles an item's chance
     * of being picked.
     */
    private static Map<ItemType, Double> itemPrefs = new HashMap<ItemType, Double>();
    /**
     * Game time of the last observed pickup per item, used to estimate when the item respawns.
     */
    private static Map<Item, Double> pickedUpItems = new HashMap<Item, Double>();
    /**
     * Health below this puts the bot in DEFENSE and costs every item other than health or armor 10
     * points.
     */
    private static int lowHealth = 50;

    /**
     * Fills the weapon and item preference tables before any logic reads them.
     */
    @Override
    public void prepareBot(UT2004Bot bot) {
    	setWeaponPrefs();
    	setItemPrefs();
    }

    @Override
    public Initialize getInitializeCommand() {
        // zakladni nastaveni jmena bota a skinu
        return new Initialize().setName("QuameRo").setSkin("Bot.BotB");
    }

    /**
     * Edits the navigation graph for three named maps by removing, adding or replacing edges and
     * navpoints, then hooks the path executor so that getting stuck penalizes the current target.
     */
    @Override
    public void botInitialized(GameInfo gameInfo, ConfigChange currentConfig, InitedMessage init) {
        bot.getLogger().getCategory("Yylex").setLevel(Level.OFF);
    	// modifying map
    	if (navBuilder.isMapName("DM-1on1-Backspace")) {
    		navBuilder.removeEdge("LiftCenter0", "LiftExit1");
    		navBuilder.removeEdge("LiftCenter0", "LiftExit2");
    		navBuilder.removeEdge("LiftCenter0", "LiftExit3");
    		// upper right
            navBuilder.newNavPoint("MyNode01").setLocation(-930, 0, 680).setId("MyNode01")
    		.newEdgeTo("InventorySpot43").createEdge()
    		.newEdgeTo("InventorySpot44").createEdge()
    		.newEdgeTo("InventorySpot45").createEdge()
    		.newEdgeTo("PathNode54").createEdge()
    		.createNavPoint();
            // The new edge from PathNode54 to MyNode01 is flagged as a jump and carries the given
            // jump vector.
            navBuilder.modifyNavPoint("PathNode54").createEdgeTo("MyNode01")
    		.setJumpFlag()
    		.setNeededJump(-642f, -350f, 560f)
    		.createEdge()
    		.createEdgeTo("InventorySpot62").createEdge();
    		navBuilder.createSimpleEdge("InventorySpot43", "MyNode01");
    		// upper left
    		navBuilder.createSimpleEdge("InventorySpot53", "InventorySpot5");
    		navBuilder.createSimpleEdge("PathNode53", "PathNode17");
    		navBuilder.createSimpleEdge("PathNode7", "InventorySpot63");
    		navBuilder.createSimpleEdge("PathNode7", "InventorySpot0");
    		// UTJumppad0
    		navBuilder.removeEdge("UTJumppad0", "JumpSpot0");
    		// Replaces the jumppad's existing edge with plain edges in both directions.
    		navBuilder.createSimpleEdgesBetween("UTJumppad0", "JumpSpot0");
    		// zelyba
    		navBuilder.newNavPoint("MyNode02").setLocation(900, -200, 47).setId("MyNode02").createNavPoint();
    		navBuilder.createSimpleEdgesBetween("PathNode6", "MyNode02");
    		navBuilder.createSimpleEdgesBetween("InventorySpot3", "MyNode02");
    		navBuilder.createSimpleEdgesBetween("InventorySpot51", "MyNode02");
    		navBuilder.createSimpleEdgesBetween("InventorySpot20", "MyNode02");
    		navBuilder.createSimpleEdge("InventorySpot25", "MyNode02");
    		navBuilder.createSimpleEdge("PathNode20", "MyNode02");
    	}
		if (navBuilder.isMapName("DM-1on1-Roughinery-FPS")) {
			navBuilder.removeEdge("LiftCenter0", "LiftExit2");
		}
		if (navBuilder.isMapName("DM-1on1-Solitude")) {
			navBuilder.createSimpleEdgesBetween("PathNode90", "InventorySpot117");
			navBuilder.removeEdge("InventorySpot120", "InventorySpot152");
			navBuilder.removeEdge("PathNode2", "InventorySpot152");
			navBuilder.removeEdge("PathNode83", "ExitLift5");
			navBuilder.removeEdge("PathNode95", "ExitLift97");
			navBuilder.createSimpleEdge("InventorySpot152", "PathNode112");
			navBuilder.createSimpleEdge("PathNode82", "LiftExit0");
		}
		
		// Only STUCK is handled. It bumps the counter for currItem and clears currItem so that the
		// next collect chooses a fresh target.
		pathExecutor.getState().addStrongListener(new FlagListener<IPathExecutorState>() {
			@Override
			public void flagChanged(IPathExecutorState changedValue) {
				switch (changedValue.getState()) {
				case STUCK:
					if (pseudoTaboo.containsKey(currItem)) {
						pseudoTaboo.put(currItem, pseudoTaboo.get(currItem) + 1);
					}
					else {
						pseudoTaboo.put(currItem, 1);
					}
					currItem = null;
				}
			}
		});
    }

    @Override
    public void botFirstSpawn(GameInfo gameInfo, ConfigChange config, InitedMessage init, Self self) {
    }
    
    /**
     * Zde muzete nastavovat veci pred spustenim logiky
     */
    @Override
    public void beforeFirstLogic() {
    	// Every navpoint starts at time 0, which is already in the past, so at the start the enemy
    	// may be anywhere.
    	pEL = new HashMap<NavPoint, Double>();
    	apEL = new HashMap<NavPoint, Double>(); 
		Collection<NavPoint> nps = navPoints.getNavPoints().values();
		for (NavPoint np : nps) {
			pEL.put(np, 0.0);
			apEL.put(np, 0.0);
		}
    }
    
    /**
     * Drops both item targets so that the bot picks new ones after respawning.
     */
    public void botKilled(BotKilled event) {
    	currItem = null;
    	nextItem = null;
    }

    /**
     * When the tracked enemy dies, only player starts remain possible, stamped with the current
     * time, and updateMap spreads arrival times out from them. Other navpoints are set to -1.
     */
    @EventListener(eventClass = PlayerKilled.class)
    public void playerKilled(PlayerKilled event) {
        // The killed player is looked up by id and compared to enemy by reference.
        Player killed = (Player)world.get(event.getId());
        if ((enemy != null) && (killed == enemy)) {
        	// hrac zabit, nastavim znovu vsechy pathfinding pointy
        	Set<NavPoint> nps = pEL.keySet();
        	for (NavPoint np : nps) {
        		if (np.isPlayerStart()) {
        			pEL.put(np, game.getTime());
        		}
        		else {
        			pEL.put(np, -1.0);
        		}
        	}
        	updateMap();
        }
    }
    
    @EventListener(eventClass = ItemPickedUp.class)
    public void itemPickedUp(ItemPickedUp event) {
    	try {
	    	// The pickup is mapped to the item of the navpoint nearest the event location. If that
	    	// lookup throws, the pickup is not recorded.
	    	Item i = items.getItem(navPoints.getNearestNavPoint(event.getLocation()).getItem());
	    	if (i == currItem) {
	    		currItem = null;
	    	}
	    	pickedUpItems.put(i, game.getTime());
    	}
    	catch (Exception e) {
    		
    	}
    }
    
    /**
     * Samples points along the projectile's velocity at scale factors from 0 to 0.54 in steps of
     * 0.054. At the first sample that comes within 50 units of the bot, it dodges left or right at
     * random, once.
     */
    @ObjectClassEventListener(objectClass = IncomingProjectile.class, eventClass = WorldObjectUpdatedEvent.class)
    public void incomingProjectileUpdated(WorldObjectUpdatedEvent<IncomingProjectile> event) {
        IncomingProjectile projectile = event.getObject();
    	Location l = projectile.getLocation();
    	projectile.getDirection();
    	// predict projectile positions along its velocity and dodge if one comes close
    	for (double alpha = 0;alpha <= 2;alpha += 0.2) {
    		Location futureLocation = l.add(projectile.getVelocity().scale(0.27 * alpha));
    		if (info.getDistance(futureLocation) < 50) {
    	    	if (new Random().nextBoolean()) {
        			move.dodgeRight(l, false);
    	    	}
    	    	else {
        			move.dodgeLeft(l, false);
    	    	}
    	    	break;
    		}    		
    	}
    }

    
    /**
     * Does nothing unless debug is set; otherwise sends the text to global chat and to the logger.
     */
    private void log(String s) {
    	if (debug == false) return;
    	// odeslani zpravy celemu hernimu chatu
    	body.getCommunication().sendGlobalTextMessage(s);
    	log.info(s);
    }

    
    // Vraci nahodny prvek s ohledem na vahy
    private <T> T getRandomByWeight(Map<T, Double> weights) {
    	if ((weights == null) || (weights.isEmpty())) {
    		return null;
    	}
    	
        double sum = 0;
        for (double d : weights.values()) {
        	sum += Math.pow(Math.sqrt(2), d);
        }
        double chosen = new Random().nextDouble() * sum;
        for (Map.Entry<T, Double> entry : weights.entrySet()) {
            chosen -= Math.pow(Math.sqrt(2), entry.getValue());
            if (chosen < 0) {
                return entry.getKey();
            }
        }
        return null;
    }
    
    // Vraci nahodny prvek s ohledem na vahy. Ale jen Z TOP 5!!
    private <T> T getRandomFromBestByWeight(Map<T, Double> weights) {
    	if ((weights == null) || (weights.isEmpty())) {
    		return null;
    	}
    	ArrayList<Double> vals = new ArrayList<Double>();
    	vals.addAll(weights.values());
    	Collections.sort(vals);
    	Collections.reverse(vals);
    	Double treshold = -1000.0;
    	if (vals.size() >= 5) {
    		treshold = vals.get(4);
    	}
    	
        double sum = 0;
        for (double d : weights.values()) {
        	if (d >= treshold)
        		sum += Math.pow(Math.sqrt(2), d);
        }
        double chosen = new Random().nextDouble() * sum;
        for (Map.Entry<T, Double> entry : weights.entrySet()) {
        	if (entry.getValue() >= treshold) {
                chosen -= Math.pow(Math.sqrt(2), entry.getValue());
                if (chosen < 0) {
                    return entry.getKey();
                }
        	}
        }
        return null;
    }
        
    
    //Vraci nejlepsi prvek z mapy
    private <T> T getBestByWeight(Map<T, Double> weights) {
    	if ((weights == null) || (weights.isEmpty())) {
    		return null;
    	}
    	
    	T chosen = null;
    	double best = -1000;
    	double val;
    	
        for (Map.Entry<T, Double> entry : weights.entrySet()) {
        	val = Math.pow(Math.sqrt(2), entry.getValue());
            if (val > best) {
            	best = val;
            	chosen = entry.getKey();
            }
        }
        return chosen;
    }


    /**
     * Vraci vahy vyuzivajici vzdalenost
     * @param il
     * @return 1/distance
     */
    private double getDistanceWeight(ILocated il) {
    	double distance = fwMap.getDistance(info.getNearestNavPoint(), navPoints.getNearestNavPoint(il));
        if (distance == Double.POSITIVE_INFINITY) return -100;
    	return Math.min(10, 1 / (0.05 + 9.0 * distance / 20000));
    }

    
    //Bere v potaz, jestli vzdalenost je < 100 jednotek
    private void myNavigate(ILocated il) {
    	if (info.getDistance(il) < 100) {
    		move.moveTo(il);
    		return;
    	}
    	navigation.navigate(il);
    }
    

    /**
     * Estimates the noise source by scaling the facing rotation by the reported distance from the
     * bot's location. It then rules out navpoints more than 1000 units from that point and keeps
     * the result only if the possible set is still non-empty and no larger than before.
     */
    @EventListener(eventClass = HearNoise.class)
    public void hearNoise(HearNoise event) {
        double noiseDistance = event.getDistance();
        Rotation faceRotation = event.getRotation();
        Location l = faceRotation.toLocation().scale(noiseDistance).add(info.getLocation());
        updateMap();
        // Snapshots are taken after the first updateMap so that a rejected prune can be rolled
        // back to them.
        Map<NavPoint, Double> oldPEL = new HashMap<NavPoint, Double>(pEL);
        Map<NavPoint, Double> oldAPEL = new HashMap<NavPoint, Double>(apEL);
        int oldSize = apEL.size();
        Collection<NavPoint> nps = navPoints.getNavPoints().values();
        for (NavPoint np : nps) {
        	if (l.getDistance(np.getLocation()) > 1000) {
        		pEL.put(np, -1.0);
        	}
        }
		updateMap();
        // kdyby se tim zhorsilo
        if ((!apEL.isEmpty()) && (apEL.size() <= oldSize)) {
        	if ((enemy == null) || !(enemy.isVisible())) {
        		log("I heared noise: form " + oldSize + " to " + apEL.size() + " possible enemy locations.");
        	}
        	return;
        }
        // The prune emptied apEL, which makes updateMap refill it with every navpoint, or it
        // enlarged the set, so the snapshot is restored.
        pEL = oldPEL;
        apEL = oldAPEL;
    }
    
    /*
     * Return location, where I am going to look at.
     * If my enemy is visible, return his current location.
     * If 5 secs. after i've seen enemy and i dont know his current location, return his last location
     * If i am being damaged, return direction, where i think enemy is.
     * Return null, if i dont know where to be looked at, or i dont want to be looking at anything specific.   
     */
    public Location getFocus() {
    	if ((enemy != null) && enemy.isVisible())  {
    		lastTime = game.getTime();
        	return enemy.getLocation();
        }
    	// Pokud jsem porad blizko lokace, kde jsem videl enemyho a nemuzu ho najit, koukam na ni.
    	if (apEL.size() * 2 <= pEL.size()) {
    		Location l = getProbableLocation();
    		if (l != null) {
    			return l;
    		}
    	}
    	// Keeps aiming at the enemy's last reported location for 5 seconds after losing sight of
    	// it.
    	if ((game.getTime() - lastTime < 5) && (enemy != null)) {
    		return enemy.getLocation();
    	}
    	
    	if (senses.isBeingDamaged()) {
    		Rotation r = info.getRotation();
    		// Subtracting the facing direction from its own location gives a point behind the bot,
    		// so turning to it makes the bot face backward while being hit.
    		return info.getLocation().sub(r.toLocation());
    	}
    	return null;
    }
    
    /*
     * Set focus to location
     * If given location is null, clear the navigation focus or turn around
     */
    public void setFocus(Location focus) {
    	if (focus != null) {
    		if (navigation.isNavigating()) {
    			navigation.setFocus(focus);
    		}
    		else {
    			move.turnTo(focus);
    		}
    	}
    	else {
    		if (navigation.isNavigating()) {
    			navigation.setFocus(null);
    		}
    		else {
    			// With nothing to focus on and no path, the bot spins a full turn to scan.
    			move.turnHorizontal(360);
        	}
    	}
    }
    
    /*
     * Returns mean location of possible enemy locations
     */
    public Location getProbableLocation() {
    	// Sums offsets from the bot, averages them and adds the bot's location back, which yields
    	// the mean of the apEL locations; it returns null when apEL is empty.
    	Location sum = new Location(0, 0, 0);
    	Set<NavPoint> nps = apEL.keySet();
    	for (NavPoint np : nps) {
    		sum = sum.add(np.getLocation().sub(info.getLocation()));
    	}
    	if (apEL.isEmpty()) {
    		return null;
    	}
    	sum = sum.scale(1/(double)apEL.size());
    	sum = sum.add(info.getLocation());
    	return sum;
    }
    
    /*
     * Returns mean distance of possible enemy locations
     */
    public double getProbableDistance() {
    	// Mean distance to the apEL navpoints. It relies on apEL being non-empty, which updateMap
    	// ensures by refilling it.
    	double sum = 0;
    	Set<NavPoint> nps = apEL.keySet();
    	for (NavPoint np : nps) {
    		sum += info.getDistance(np);
    	}
    	sum /= apEL.size();
    	return sum;
    }
    
    /**
     * The general list gives the default weapon order, and each range list applies up to its
     * distance. The boolean selects primary or secondary fire.
     */
    public void setWeaponPrefs() {
    	weaponPrefs.clearAllPrefs();
		weaponPrefs.addGeneralPref(UT2004ItemType.MINIGUN, false);
    	weaponPrefs.addGeneralPref(UT2004ItemType.LINK_GUN, false);
    	weaponPrefs.addGeneralPref(UT2004ItemType.LIGHTNING_GUN, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.SHOCK_RIFLE, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.ROCKET_LAUNCHER, true);
		weaponPrefs.addGeneralPref(UT2004ItemType.ASSAULT_RIFLE, true);
		weaponPrefs.addGeneralPref(UT2004ItemType.FLAK_CANNON, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.BIO_RIFLE, true);
        
        weaponPrefs.newPrefsRange(100).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.SHIELD_GUN, true).add(UT2004ItemType.MINIGUN, true);
        weaponPrefs.newPrefsRange(400).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.LINK_GUN, false).add(UT2004ItemType.MINIGUN, true);
    	weaponPrefs.newPrefsRange(1400).add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.LINK_GUN, false);
    	weaponPrefs.newPrefsRange(2500).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LIGHTNING_GUN, false).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.LINK_GUN, true);
    	weaponPrefs.newPrefsRange(100000).add(UT2004ItemType.LIGHTNING_GUN, false).add(UT2004ItemType.SHOCK_RIFLE, true);
    }
    
    /*
     * Nastavi vahy pickupu
     */
    public void setItemPrefs() {
    	// Item types without an entry get no base score, only the modifiers.
    	itemPrefs.clear();
    	itemPrefs.put(UT2004ItemType.FLAK_CANNON, 5.0);
    	itemPrefs.put(UT2004ItemType.FLAK_CANNON_AMMO, 2.0);
    	itemPrefs.put(UT2004ItemType.SHOCK_RIFLE, 4.0);
    	itemPrefs.put(UT2004ItemType.SHOCK_RIFLE_AMMO, 2.0);
    	itemPrefs.put(UT2004ItemType.SHOCK_RIFLE, 4.0);
    	itemPrefs.put(UT2004ItemType.SHOCK_RIFLE_AMMO, 2.0);
    	itemPrefs.put(UT2004ItemType.MINIGUN, 3.0);
    	itemPrefs.put(UT2004ItemType.MINIGUN_AMMO, 1.0);
    	itemPrefs.put(UT2004ItemType.LINK_GUN, 3.0);
    	itemPrefs.put(UT2004ItemType.LINK_GUN_AMMO, 1.0);
    	itemPrefs.put(UT2004ItemType.SUPER_HEALTH_PACK, 6.0);
    	itemPrefs.put(UT2004ItemType.HEALTH_PACK, 5.5);
    	itemPrefs.put(UT2004ItemType.MINI_HEALTH_PACK, 1.0);
    	itemPrefs.put(UT2004ItemType.SUPER_SHIELD_PACK, 8.0);
    	itemPrefs.put(UT2004ItemType.SHIELD_PACK, 6.0);
    	itemPrefs.put(UT2004ItemType.U_DAMAGE_PACK, 6.0);
    }
    
    /**
     * Adjusts an item's score for the current inventory. For example, ammo above half capacity for
     * a weapon not held scores -8, and a shield pack with 50 low armor loses 2.
     */
    public double modifyItemPref(UT2004ItemType it) {
    	double d = 0.0;
    	if (it.getCategory() == ItemType.Category.AMMO) {
    		// dostatek napalene municie
    		if (weaponry.getAmmo(it) > weaponry.getMaxAmmo(it) / 2) {
    			d -= 4.0;
    		}
    		// Nemam zbran
    		if (!weaponry.hasWeapon(weaponry.getWeaponForAmmo(it))) {
    			d -= 4.0;
    		}

    	}
    	if (it.getCategory() == ItemType.Category.WEAPON) {
    		// Neco by sis vzal
    		if (!hasWeapon()) {
    			d += 4.0;
    		}
    		// Tuhle zbran uz mam
    		if (weaponry.hasWeapon(it) && (getWeaponAndAmmoPer(it) > 0.5)) {
    			d -= 2.0;
    		}
    	}
    	// Slabej shield
    	if (it == UT2004ItemType.SHIELD_PACK) {
    		d -= info.getLowArmor() / 25.0;
    	}
    	if (it == UT2004ItemType.SUPER_SHIELD_PACK) {
    		d -= info.getHighArmor() / 50.0;
    	}
    	// A -10 shift divides the item's pick weight by 32, because sqrt(2)^10 = 32.
    	if ((info.getHealth() < lowHealth) && (it.getCategory() != ItemType.Category.HEALTH) && (it.getCategory() != ItemType.Category.ARMOR)) {
    		d -= 10.0;
    	}
    	return d;
    }
    
    /**
     * Returns 1.0 when the map has no such weapon, so checks that require it pass; 0 when it is
     * not held; otherwise the primary ammo as a fraction of its maximum.
     */
    public double getWeaponAndAmmoPer(UT2004ItemType weapon) {
		if (items.getAllItems(weapon).isEmpty()) return 1.00;
    	if (!weaponry.hasWeapon(weapon)) return 0.0;
    	return weaponry.getPrimaryWeaponAmmo(weapon) / (double)weaponry.getMaxAmmo(weaponry.getPrimaryWeaponAmmoType(weapon));
    }
    
    /**
     * Returns 1.0 when the map has no shield packs; otherwise low armor over 50.
     */
    public double getLowArmorPer() {
		if (items.getAllItems(UT2004ItemType.SHIELD_PACK).isEmpty()) return 1.00;
    	return info.getLowArmor() / 50.0;
    }
    
    /**
     * Returns 1.0 when the map has no super shield packs; otherwise high armor over 100.
     */
    public double getHighArmorPer() {
		if (items.getAllItems(UT2004ItemType.SUPER_SHIELD_PACK).isEmpty()) return 1.00;
    	return info.getHighArmor() / 100.0;
    }
    
    public boolean hasWeapon() {
    	if (weaponry.hasWeapon(UT2004ItemType.FLAK_CANNON)) return true;
    	if (weaponry.hasWeapon(UT2004ItemType.SHOCK_RIFLE)) return true;
    	if (weaponry.hasWeapon(UT2004ItemType.LIGHTNING_GUN)) return true;
    	if (weaponry.hasWeapon(UT2004ItemType.LINK_GUN)) return true;
    	if (weaponry.hasWeapon(UT2004ItemType.MINIGUN)) return true;
    	return false;
    }
    
    /**
     * Requires some flak, some shock or lightning ammo, at least 100 health and enough armor. With
     * no super shield on the map, the high-armor term is 1, so 1×2 passes the armor check.
     */
    public boolean hasGoodItems() {
    	if (getWeaponAndAmmoPer(UT2004ItemType.FLAK_CANNON) < 0.1) return false;
    	if ((getWeaponAndAmmoPer(UT2004ItemType.SHOCK_RIFLE) < 0.1) && (getWeaponAndAmmoPer(UT2004ItemType.LIGHTNING_GUN) < 0.1)) return false;
    	if (info.getHealth() < 100) return false;
    	if (getLowArmorPer() + getHighArmorPer() * 2 < 1) return false;
    	return true;
    }
    
    /**
     * A stricter version of hasGoodItems: all three weapons at half ammo or more, and both armor
     * ratios summing to 2.
     */
    public boolean hasBestItems() {
    	if (getWeaponAndAmmoPer(UT2004ItemType.FLAK_CANNON) < 0.5) return false; 
    	if (getWeaponAndAmmoPer(UT2004ItemType.SHOCK_RIFLE) < 0.5) return false;
    	if (getWeaponAndAmmoPer(UT2004ItemType.LIGHTNING_GUN) < 0.5) return false;
    	if (info.getHealth() < 100) return false;
    	if (getLowArmorPer() + getHighArmorPer() < 2) return false;
    	return true;
    }
    
    /*
     * Returns state, which is better for me at this moment
     */
    public State getState() {
		// umiram
    	if (info.getHealth() < lowHealth) {
			return State.DEFENSE;
		}
		// nemam dobre zbrane
		if (!hasGoodItems()) {
			return State.COLLECT;
		}
		// hrac ma stejne nebo vic bodu nez ja
		if ((enemy != null) && (game.getPlayerScore(enemy.getId()) >= game.getPlayerScore(info.getId()))) {
			return State.OFFESE;
		}
		
		// kdyz mam zbrane
		if (hasBestItems()) {
			return State.CAMP;
		}
		return State.COLLECT;
    }
    
    /**
     * Takes the first enemy, in map iteration order, whose name is not exactly "nosTEAM".
     */
    public void chooseEnemy() {
    	enemy = null;
		Collection<Player> ps = players.getEnemies().values();
		if (!ps.isEmpty()) {
			for (Player p : ps) {
				if (p.getName().equals("nosTEAM")) {
					continue;
				}
				enemy = p;
				return;
			}
		}
    }
    
    /*
     * Updates the times, when the enemy can be at each navpoint, and the set of possible enemy locations
     */
    public void updateMap() {
    	Collection<NavPoint> nps = navPoints.getNavPoints().values();
		for (NavPoint np : nps) {
			// vidim npcko
			if (visibility.isVisible(np) || np.isVisible()) {
				pEL.put(np, -1.0);
			}
		}
    	// vidim enemyho
		if ((enemy != null) && enemy.isVisible()) {
	    	// vsechno zakazat
			for (NavPoint np : nps) {
				pEL.put(np, -1.0);
			}
	    	// kromne mista, kde je prave enemy
			pEL.put(navPoints.getNearestNavPoint(enemy), game.getTime());
		}
		
		// npcko, kde viim enemye z minula
		Double time;
		// A single pass suffices because fwMap distances are already shortest paths. For example,
		// an enemy seen at time 100 reaches a navpoint 840 units away by 100 + 840/420 = 102.
		// Unreachable targets get an infinite time.
		for (NavPoint np : nps) {
			if (pEL.get(np) != -1) {
				for (NavPoint target : nps) {
					// cas = game.getTime() + distance / enemySpeed
					time = pEL.get(np) + fwMap.getDistance(np, target) / 420;
					// The floor of now + 0.5 keeps each newly reached point out of apEL until a
					// later tick. Points that already have an earlier time keep it.
					time = Math.max(time, ((game.getTime() + 0.5)));
					
					// Pokud ta informace je novejsi, take nastavim
					if ((pEL.get(target) == -1) || (pEL.get(target) > time)) {
						pEL.put(target, time);
					}
				}
			}
		}
		apEL.clear();
		Set<Entry<NavPoint, Double>> npTimeSet = pEL.entrySet();
		for (Entry<NavPoint, Double> entry : npTimeSet) {
			// Only points whose time has passed and that are not ruled out count as possible now.
			if ((entry.getValue() <= game.getTime()) && (entry.getValue() != -1)) {
				apEL.put(entry.getKey(), entry.getValue());
			}
		}
		// If everything was ruled out, the estimate resets to all navpoints at time 0.
		if (apEL.isEmpty()) {
			log("reseting map.");
			for (NavPoint np : nps) {
				pEL.put(np, 0.0);
				apEL.put(np, 0.0);
			}
		}
    }
    
	/**
	 * Adds the respawn time divided by 0.9, about 11 percent slack, to the last pickup time. For a
	 * pickup at 100 with respawn 27, that is 130, so at time 110 it returns 20. Dropped or
	 * never-recorded items return 0.
	 */
	public double getTimeToSpawnItem(Item i) {
		if ((i == null) || (i.isDropped())) return 0.0;
		if (!pickedUpItems.containsKey(i)) return 0.0;
		// last + time / danger
		double respawn = pickedUpItems.get(i) + items.getItemRespawnTime(i) / 0.9;
		double time = game.getTime();
		
		if (respawn > time) {
			return respawn - time;
		}
		return 0.0;
	}

    /*
     * Compute the priorities of the items so that every
     * item has some value. But dont prioritize items,
     * where it is unsure, if they will spawn in the time,
     * when you arrive there.
     */
    public Map<Item, Double> getItemsPriority() {
		Collection<Item> allItems = items.getAllItems().values();
		Map<Item, Double> its = new HashMap<Item, Double>();
		
		for (Item i : allItems) {
			if (items.isPickable(i)) {
				double d = 0;
				
				double respawnIn = getTimeToSpawnItem(i);
				// An unspawned item with no recorded pickup is assumed to be 60 seconds away from
				// respawning.
				if ((respawnIn == 0.0) && (!items.isPickupSpawned(i))) {
					respawnIn = 60;
				}
				double timeToGet = fwMap.getDistance(info.getNearestNavPoint(), i.getNavPoint()) / 420;
				// Waiting time left after arriving costs 20 per second. An item due in 20 s that
				// is 840 units away (2 s) loses 360.
				d -= Math.max(0, respawnIn - timeToGet) * 20;
				
				if (itemPrefs.containsKey(i.getType())) {
					d += itemPrefs.get(i.getType());
				}
				
				d += modifyItemPref((UT2004ItemType)i.getType());
				
				d += getDistanceWeight(i);
				if (pseudoTaboo.containsKey(i)) {
					if (pseudoTaboo.get(i) >= 10) {
						d -= 20;
					}
					else {
						d -= pseudoTaboo.get(i);
					}
				}
				its.put(i, d);
			}
		}
		return its;
    }
    
    /**
     * Against a visible enemy it dodges with probability 50/distance, for example 10 percent at
     * 500 units and always under 50, then fires using weaponPrefs. Otherwise, if there is no enemy
     * or it was last seen over 3 seconds ago, it readies a weapon suited to the mean possible
     * distance. Firing stops either way.
     */
    public void shoot() {
    	// vidim hrace
    	if ((enemy != null) && enemy.isVisible()) {
    		combo.performDefensive();
    		double rand = new Random().nextDouble();
    		double dist = info.getDistance(enemy);
    		if (50.0 / dist > rand) {
    	    	if (new Random().nextBoolean()) {
        			move.dodgeRight(enemy, false);
    	    	}
    	    	else {
        			move.dodgeLeft(enemy, false);
    	    	}
    		}
    		shoot.shoot(weaponPrefs, enemy);
    		return;
    	}
    	// jen jsem si myslel, proto zkusim prostrelit oblast
    	else if ((enemy == null) || (game.getTime() - lastTime > 3)) {
    		double distance = getProbableDistance();
    		// The first weapon that changeWeapon accepts in each list is kept; the distance bands
    		// match the range lists in setWeaponPrefs.
    		if (distance < 1400) {
    			if (weaponry.changeWeapon(UT2004ItemType.FLAK_CANNON)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.LINK_GUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.MINIGUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.LIGHTNING_GUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.SHOCK_RIFLE)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.ROCKET_LAUNCHER)) {
    			}
    		}
    		else if (distance < 2500) {
    			if (weaponry.changeWeapon(UT2004ItemType.SHOCK_RIFLE)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.LIGHTNING_GUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.LINK_GUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.FLAK_CANNON)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.MINIGUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.ROCKET_LAUNCHER)) {
    			}
    		}
    		else if (distance < 10000) {
    			if (weaponry.changeWeapon(UT2004ItemType.LIGHTNING_GUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.SHOCK_RIFLE)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.MINIGUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.FLAK_CANNON)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.LINK_GUN)) {
    			}
    			else if (weaponry.changeWeapon(UT2004ItemType.ROCKET_LAUNCHER)) {
    			}
    		}
    	}
    	shoot.stopShooting();
    }
    
    public void offense() {
    	collect();
    }
    
    public void defense() {
    	collect();
    }
    
    /**
     * Drops stale targets and promotes the postponed one. While navigating, it keeps the route
     * unless some item outscores the current one by more than 4, which is a fourfold weight; if
     * the current item is neither spawned nor timed, it stops and samples a new target.
     */
    public void collect() {
    	Map<Item, Double> its = getItemsPriority();
		if (!its.containsKey(currItem)) {
			currItem = null;
		}
		if ((nextItem != null) && !its.containsKey(nextItem)) {
			nextItem = null;
		}
		
		if ((currItem == null) && (nextItem != null)) {
			currItem = nextItem;
			nextItem = null;
			myNavigate(currItem);
		}
		if (navigation.isNavigating() && (currItem != null)) {
			if (items.isPickupSpawned(currItem) || (getTimeToSpawnItem(currItem) != 0)) {
				Item i = getBestByWeight(its);
				if ((currItem == null) || (!its.containsKey(currItem)) || ((i != null) && (its.get(i) > its.get(currItem) + 4))) {
					log("Im gonna pickup first " + i.getType().getName() + ". Proirity " + its.get(i) + " vs " + its.get(currItem) + ". ");
					nextItem = currItem;
					currItem = i;
					myNavigate(currItem);
					if (navigation.isNavigating()) {
						// After the detour item, the path continues on to the postponed item.
						navigation.setContinueTo(nextItem);
					}
				}
				// Returns so that the active route is not replaced by a fresh random pick.
				return;
			} else {
				log("Stopped. Item " + currItem.getType().getName() + " disappeard.");
				currItem = null;
				navigation.stopNavigation();
			}
		}
		currItem = getRandomFromBestByWeight(its);
		String s = "Going to pick up " + currItem.getType().getName() + ". ";
		s += "Priority is " + its.get(currItem);
		
		if (getTimeToSpawnItem(currItem) != 0) {
			s += "Time to spawn " + getTimeToSpawnItem(currItem) + " secs. ";
		}
		log(s);
		myNavigate(currItem);
    }
    
    public void camp() {
    	collect();
    }

    /**
     * Counts ticks; it is instance state, unlike the static fields.
     */
    int logicIteration = 0;
    
    /**
     * The order matters: chooseEnemy sets enemy, which updateMap reads, and updateMap refreshes
     * apEL, which getState's helpers, getFocus and shoot all use.
     */
    @Override
    public void logic() throws PogamutException {
    	logicIteration++;
    	{
    		chooseEnemy();
    		updateMap();
	
    		State newState = getState();
    		if (state != newState) {
    			log("State changed to " + newState.toString() + ".");
    		}
    		state = newState;
    		
    		// Location, kam chci mirit
        	setFocus(getFocus());
        	
    		if (state == State.OFFESE) {
    			// Kdyz vlastni informace mi tvrdi, ze jsem silnej
    	    	offense();
    		}
    		else if (state == State.DEFENSE) {
    			// Kdyz vlastni informace mi tvrdi, ze jsem slabej
	    		defense();
    		}
    		else if (state == State.COLLECT) {
    			// Kdyz vlastni informace mi tvrdi, ze nemam dost zbrani a munice
    			collect();
    		}
    		else if (state == State.CAMP) {
    			// Kdyz vlastni informace mi tvrdi, ze mam dostatek munice a zbrani
    			camp();
    		}
    		
    		// Strili mi vsude kolem
    		shoot();
    	}
    }

    /**
     * Launches one bot with the runner, which blocks as the main agent.
     */
    public static void main(String[] args) throws PogamutException {
        // starts bot
        new UT2004BotRunner(QuameRo_2.class, "QuameRo").setMain(true).startAgent();
    }
}
