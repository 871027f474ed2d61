/*
 * Gathers evidence about the opponent from world events and from per-tick polling, and feeds it
 * into an OpponentAttributeSheet, a Whereabouts and an OpponentGunStockpile created in the
 * constructor. Heard pickups and noises become estimated locations that pinpoint the opponent and
 * register a delayed threat watcher. Damage events update the attribute sheet, and a kill or a
 * join resets all three components. Damage to the bot above what any matching gun mode can deal is
 * read as ultra damage, and the ItemMap is then told when the ultra damage pack was likely taken.
 * logic() is meant to run each tick, and dispose() removes the six listeners the constructor
 * registers.
 */
package gha.gladiatorBot.module.intel.opponent;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearNoise;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearPickup;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Mover;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerJoinsGame;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;
import gha.gladiatorBot.module.intel.itemMap.ItemMap;
import gha.gladiatorBot.module.intel.opponent.attribute.OpponentAttributeSheet;
import gha.gladiatorBot.module.intel.opponent.offense.OpponentGunStockpile;
import gha.gladiatorBot.module.intel.opponent.whereabouts.Whereabouts;
import gha.gladiatorBot.module.navigation.Direction;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.intel.opponent.OpponentIntelPrediction;
import gha.gladiatorBot.module.watch.DelayedThreatWatcher;

import java.util.List;

public class OpponentIntel extends AbstractOpponentIntel {

    protected static final double NAVPOINT_MOVEMENT_DETECTION_RADIUS = 500;
    
    protected static final double MAX_NAVPOINT_MOVEMENT_DEVIATION = 25;
    
    
    protected static final double SELF_TRIGGERED_MOVER_RADIUS = 200;
    
    protected static final String BODY_NOISE = "XGame.xPawn";
    protected static final String WEAPON_NOISE_PREFIX = "XWeapons";
    
    protected ItemMap itemMap;
    /**
     * Set only when the map has exactly one inventory spot holding an ultra damage pack; otherwise
     * it stays null and pickup-time estimates are skipped.
     */
    protected NavPoint ultraDamageSpawnPoint;
    
    public OpponentIntel(Setup setup, ItemMap itemMap) {
        super(setup);
        this.itemMap = itemMap;
        
        ultraDamageSpawnPoint = null;
        for (NavPoint navPoint : setup.getWorld().getAll(NavPoint.class).values()) {
            if (!navPoint.isInvSpot() || navPoint.getItemClass() != UT2004ItemType.U_DAMAGE_PACK) {
                continue;
            }
            // A second matching spot makes the choice ambiguous. For example, with spots A and B,
            // A is stored first, then B clears the field and the loop stops, so the result is
            // null.
            if (ultraDamageSpawnPoint != null) {
                ultraDamageSpawnPoint = null;
                break;
            }
            ultraDamageSpawnPoint = navPoint;
        }
        
        // The components must exist before reset(), because reset() casts and calls each of them.
        attributeSheet = new OpponentAttributeSheet(setup, this);
        whereabouts = new Whereabouts(setup, this);
        gunStockpile = new OpponentGunStockpile(setup, this);
        
        reset();
        
        // The listener fields are initialised before the constructor body runs, so the instances
        // registered here are the same ones dispose() removes later.
        setup.getWorld().addEventListener(PlayerKilled.class, onPlayerKilled);
        setup.getWorld().addEventListener(PlayerDamaged.class, onPlayerDamaged);
        setup.getWorld().addEventListener(HearPickup.class, onHearPickup);
        setup.getWorld().addEventListener(PlayerJoinsGame.class, onPlayerJoined);
        setup.getWorld().addEventListener(HearNoise.class, onHearNoise);
        setup.getWorld().addEventListener(BotDamaged.class, onDamaged);
    }
    
    public void dispose() {
        setup.getWorld().removeEventListener(PlayerKilled.class, onPlayerKilled);
        setup.getWorld().removeEventListener(PlayerDamaged.class, onPlayerDamaged);
        setup.getWorld().removeEventListener(HearPickup.class, onHearPickup);
        setup.getWorld().removeEventListener(PlayerJoinsGame.class, onPlayerJoined);
        setup.getWorld().removeEventListener(HearNoise.class, onHearNoise);
        setup.getWorld().removeEventListener(BotDamaged.class, onDamaged);
    }
    
    /**
     * Creates a prediction of the opponent intel for the given plan.
     * @param plan the plan to prepare for
     * @return the opponent intel prediction
     */
    public OpponentIntelPrediction createPrediction(Plan plan) {
        return new OpponentIntelPrediction(setup, plan, getAttributeSheetImpl(), getWhereaboutsImpl(), getGunStockpileImpl(), player);
    }
    
    public void logic() {
        // Whereabouts and attributes are advanced before the player is refreshed, so on this tick
        // they still see the player from the previous tick.
        getWhereaboutsImpl().logic();
        getAttributeSheetImpl().logic();
        
        // Keeps whichever Player the world map yields last. With no players known, the previous
        // value is kept.
        for (Player player : setup.getWorld().getAll(Player.class).values()) {
            this.player = player;
        }
        // The gun the opponent is seen holding is its current gun.
        GunDescriptor gunInHand = player != null && player.isVisible() ? GunDatabase.getGunDescriptor(player.getWeapon()) : null;
        // A weapon the GunDatabase does not know yields null and is not reported.
        if (gunInHand != null) {
            getGunStockpileImpl().reportCurrentGun(gunInHand);
        }
    }
    
    protected void reset() {
        getAttributeSheetImpl().reset();
        getWhereaboutsImpl().reset();
        getGunStockpileImpl().reset();
    }
    
    /**
     * Any heard pickup also counts as a sighting of the enemy at the pickup location.
     */
    protected void pickup(Item item, Location location) {
        heardEnemy(location);
        getAttributeSheetImpl().pickup(item);
        getGunStockpileImpl().pickup(item);
    }
    
    protected void heardEnemy(Location location) {
        getWhereaboutsImpl().pinpoint(location);
        // Besides pinpointing the location, this schedules a DelayedThreatWatcher for it with the
        // argument 6.
        setup.getWatch().registerWatcher(new DelayedThreatWatcher(setup, location, 6));
    }
    
    /**
     * The concrete accessors rely on the constructor having stored these exact types; any other
     * assignment would make the casts throw.
     */
    protected OpponentAttributeSheet getAttributeSheetImpl() {
        return (OpponentAttributeSheet)attributeSheet;
    }
    
    protected Whereabouts getWhereaboutsImpl() {
        return (Whereabouts)whereabouts;
    }

    private OpponentGunStockpile getGunStockpileImpl() {
        return (OpponentGunStockpile)gunStockpile;
    }
    
    
    
    protected IWorldEventListener<PlayerDamaged> onPlayerDamaged = new IWorldEventListener<PlayerDamaged>() {
        public void notify(PlayerDamaged event) {
            // Only damage to a Player updates the tracked player and its damage record; other
            // objects are ignored.
            IWorldObject objectHit = setup.getWorld().get(event.getId());
            if (objectHit instanceof Player) {
                player = (Player)objectHit;
                getAttributeSheetImpl().damage(event.getDamage());
            }
        }
    };
    
    protected IWorldEventListener<PlayerKilled> onPlayerKilled = new IWorldEventListener<PlayerKilled>() {
        // Any kill event resets all opponent knowledge, whoever was killed.
        public void notify(PlayerKilled event) {
            reset();
        }
    };
    
    protected IWorldEventListener<PlayerJoinsGame> onPlayerJoined = new IWorldEventListener<PlayerJoinsGame>() {
        public void notify(PlayerJoinsGame event) {
            // The joining player becomes the tracked opponent and starts with cleared knowledge.
            player = (Player)setup.getWorld().get(event.getId());
            reset();
        }
    };
    
    protected IWorldEventListener<HearPickup> onHearPickup =  new IWorldEventListener<HearPickup>() {
        public void notify(HearPickup event) {
            Item item = (Item)setup.getWorld().get(event.getSource());
            
            Location location;
            // A placed item is located exactly at its nav point. A dropped item, or one without a
            // nav point, is placed by projecting the heard direction and distance from the bot's
            // own location.
            if (!item.isDropped() && item.getNavPoint() != null) {
                location = item.getNavPoint().getLocation();
            } else {
                Direction direction = Direction.fromRotation(event.getRotation());
                Location offset = direction.makeVector(event.getDistance());
                location = offset.add(setup.getInfo().getLocation());
            }
            
            double distance = setup.getInfo().getDistance(location);
            
            // Pickups heard closer than 100 units are not attributed to the enemy.
            if (distance >= 100) {
                pickup(item, location);
            } 
        }
    };

    protected IWorldEventListener<HearNoise> onHearNoise = new IWorldEventListener<HearNoise>() {
        public void notify(HearNoise event) {
            // Without a source the noise cannot be matched to anyone, so it is logged and dropped.
            if (event.getSource() == null) {
                System.out.println("EVENT WITHOUT SOURCE: " + event);
                return;
            }
            
            IWorldObject source = setup.getWorld().get(event.getSource());
            
            Direction direction = Direction.fromRotation(event.getRotation());
            Location offset = direction.makeVector(event.getDistance());
            Location location = offset.add(setup.getInfo().getLocation());
            
            // The location is estimated first because two of the branches below report it.
            if (player != null && player.getId().equals(event.getSource())) {
                //body noise or weapon noise by the opponent
                heardEnemy(location);
            } else if (source instanceof Mover) {
                //mover noises are ignored
            } else {
                if (event.getType().equals(BODY_NOISE)) {
                    //some other player is near
                } else if (event.getType().startsWith(WEAPON_NOISE_PREFIX + ".")) {
                    //weapon noise by some other player
                    heardEnemy(location);
                }
            }
        }
    };

    protected IWorldEventListener<BotDamaged> onDamaged = new IWorldEventListener<BotDamaged>() {
        public void notify(BotDamaged event) {
            // A damage type with no known gun modes cannot be checked against a damage bound, so
            // the event is only logged.
            List<GunModeDescriptor> gunModes = GunDatabase.getGunModeDescriptorsByDamageType(event.getDamageType());
            if (gunModes == null) {
                //TODO: deal with this
                System.out.println(event.getDamageType() + " from " + event.getInstigator() + " dealing " + event.getDamage());
                return;
            }
            
            if (setup.getAttributeSheet().getUltraDamageEndTime() != null
                    && setup.getAttributeSheet().getUltraDamageEndTime() + 1 < setup.getInfo().getTime()) {
                //ignored once the recorded ultra damage end time is more than a second in the past
                return;
            }
            
            // The bound is the highest damage any listed mode can deal. For example, damage 35
            // plus variance 5 gives 40, unless the type mentions headshot and the mode can
            // headshot, in which case the headshot damage is used instead.
            double maxDamage = 0;
            for (GunModeDescriptor gunMode : gunModes) {
                double maxGunModeDamage = gunMode.getDamage() + gunMode.getDamageVariance();
                if (gunMode.canHeadshot() && event.getDamageType().toLowerCase().contains("headshot")) {
                    maxGunModeDamage = gunMode.getHeadshotDamage();
                }
                maxDamage = Math.max(maxDamage, maxGunModeDamage);
            }
            
            // A hit equal to the bound is still treated as normal. Only a larger hit, such as 80
            // against a bound of 40, is reported as ultra damage.
            if (event.getDamage() <= maxDamage) {
                return;
            }

            getAttributeSheetImpl().reportUltraDamage();
            if (ultraDamageSpawnPoint != null) {
                // Without a sighting, the pack is assumed taken sometime in the last 30 seconds.
                double earliestPickupTime = setup.getInfo().getTime() - 30;
                double latestPickupTime = setup.getInfo().getTime();
                // A visible enemy narrows the window: the enemy could not have left the pack more
                // recently than the time needed to reach its current position.
                if (setup.getPlayers().canSeeEnemies()) {
                    double minOpponentTravelTime;
                    // The shortest path length from the spawn point to the nav point nearest the
                    // visible enemy is divided by 439.5 to get a travel time. For example, 4395
                    // units gives 10 seconds, so at time 100 the window becomes 70 to 90.
                    minOpponentTravelTime = setup.getFwMap().getDistance(
                            ultraDamageSpawnPoint,
                            setup.getNavigation().getNearestNavPointTo(setup.getPlayers().getNearestVisibleEnemy().getLocation())
                            ) / 439.5;
                    // The cap keeps the latest time from falling before the earliest one. For
                    // example, 20000 units gives 45.5 seconds, which is capped to 30 so both
                    // bounds become now minus 30.
                    minOpponentTravelTime = Math.min(minOpponentTravelTime, 30);
                    latestPickupTime = setup.getInfo().getTime() - minOpponentTravelTime;
                }
                itemMap.reportItemPickedUp(ultraDamageSpawnPoint, earliestPickupTime, latestPickupTime);
                System.out.println("Estimated udamage respawn between " + earliestPickupTime + " and " + latestPickupTime + ".");
            } else {
                System.out.println("no udmgsp");
            }
        }
    };

}
