package cz.evlevel.fit.pogamut.bot;

import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.EventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.ObjectClassEventListener;
import cz.cuni.amis.pogamut.base.utils.guice.AgentScoped;
import cz.cuni.amis.pogamut.base.utils.math.DistanceUtils;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.event.WorldObjectAppearedEvent;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.module.utils.TabooSet;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathAutoFixer;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004DistanceStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004PositionStuckDetector;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector.UT2004TimeStuckDetector;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotModuleController;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Rotate;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.TurnTo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearNoise;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Spawn;
import cz.cuni.amis.pogamut.ut2004.communication.translator.itemdescriptor.WeaponDescriptor;
import cz.cuni.amis.pogamut.ut2004.utils.UT2004BotRunner;
import cz.cuni.amis.utils.ExceptionToString;
import cz.cuni.amis.utils.IFilter;
import cz.cuni.amis.utils.collections.MyCollections;
import cz.cuni.amis.utils.exception.PogamutException;
import cz.cuni.amis.utils.maps.LazyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Deathmatch bot for UT2004.
 */
@AgentScoped
public class Bota extends UT2004BotModuleController<UT2004Bot>
{

    private int otherHP = 100;

    private static final int NEAR = 700;


    private static final UT2004ItemType[] GOOD_WEAPONS =
        new UT2004ItemType[] { 
        UT2004ItemType.LIGHTNING_GUN,
        UT2004ItemType.SHOCK_RIFLE,
        UT2004ItemType.FLAK_CANNON, 
        UT2004ItemType.MINIGUN };

    private static final UT2004ItemType[] GOOD_AMMO =
        new UT2004ItemType[] { 
        UT2004ItemType.LIGHTNING_GUN_AMMO,
        UT2004ItemType.SHOCK_RIFLE_AMMO,
        UT2004ItemType.FLAK_CANNON_AMMO,
        UT2004ItemType.MINIGUN_AMMO
        };



    /**
     * Helps with situations when the bot gets stuck.
     */
    private UT2004PathAutoFixer autoFixer;

    /**
     * Taboo set of items the bot recently targeted or picked up.
     */
    private TabooSet<Item> tabooItems;

    private NavPoint targetNavPoint;



    /**
     * Prepare bot - stuck detectors, path auto fixer and weapon preferences.
     * 
     * GB2004 bots posses very advanced auto-removal of obstacles blocking their way if they get stuck 
     * see {@link UT2004PathAutoFixer} for more info
     * 
     * @param bot
     */
    @Override
    public void prepareBot(UT2004Bot bot) {
        // STUCK DETECTORS
        // check whether the bot makes progress in time
        pathExecutor.addStuckDetector(new UT2004TimeStuckDetector(bot, 2000, 10000));
        // check the bot's position
        pathExecutor.addStuckDetector(new UT2004PositionStuckDetector(bot));
        // check the bot's distance to the next item on running path
        pathExecutor.addStuckDetector(new UT2004DistanceStuckDetector(bot));

        // initialize the path auto fixer
        autoFixer = new UT2004PathAutoFixer(bot, pathExecutor, fwMap, aStar, navBuilder);

        // WEAPON PREFERENCES
        // The bot chooses different weapon according to the distance of the enemy.
        initWeaponPreferences();

    }

    private void initWeaponPreferences() {
        // Three distance ranges are defined, up to 500, 1500 and 10000. Within a range, earlier
        // entries are preferred, and the flag chooses primary fire over secondary.
        weaponPrefs.newPrefsRange(500).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.LINK_GUN, false)
        .add(UT2004ItemType.FLAK_CANNON, true).add(UT2004ItemType.MINIGUN, true).add(UT2004ItemType.BIO_RIFLE, false).add(UT2004ItemType.SHIELD_GUN, true)
        .add(UT2004ItemType.ASSAULT_RIFLE, true);

        weaponPrefs.newPrefsRange(1500).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.FLAK_CANNON, true)
        .add(UT2004ItemType.MINIGUN, false).add(UT2004ItemType.LINK_GUN, true).add(UT2004ItemType.ROCKET_LAUNCHER, true).add(UT2004ItemType.BIO_RIFLE, false)
        .add(UT2004ItemType.ASSAULT_RIFLE, false).add(UT2004ItemType.SHIELD_GUN, false).add(UT2004ItemType.ASSAULT_RIFLE, true);

        weaponPrefs.newPrefsRange(10000).add(UT2004ItemType.LIGHTNING_GUN, true).add(UT2004ItemType.SHOCK_RIFLE, true).add(UT2004ItemType.MINIGUN, false)
        .add(UT2004ItemType.LINK_GUN, true).add(UT2004ItemType.FLAK_CANNON, false).add(UT2004ItemType.BIO_RIFLE, false).add(UT2004ItemType.ROCKET_LAUNCHER, true)
        .add(UT2004ItemType.SHIELD_GUN, false).add(UT2004ItemType.ASSAULT_RIFLE, false).add(UT2004ItemType.ASSAULT_RIFLE, true);

    }

    /**
     * Bot's preparation - called before the bot is connected to GB2004 and launched into UT2004.
     * 
     * Here we specify: <ul> <li>name of the bot - has to be unique, otherwise
     * GameBots will terminate the connection!</li> <li>skin of the bot</li>
     * <li>skill - sort of "strength" of the bot</li></ul>
     */
    public Initialize getInitializeCommand() {
        // Skill 6 sets how strong the game makes this bot.
        return new Initialize().setName("Bota").setSkin("Ophelia").setDesiredSkill(6);
    }

    /**
     * Method called when the bot is successfully inicialized and connected to GB2004. 
     *
     * @param gameInfo
     * @param currentConfig
     * @param init
     */
    @Override
    public void botInitialized(GameInfo gameInfo, ConfigChange currentConfig, InitedMessage init) {
        // silence the "Yylex" log category
        bot.getLogger().getCategory("Yylex").setLevel(Level.OFF);
        // initialize tabooItems
        tabooItems = new TabooSet<Item>(bot);

        // apply map-specific navigation tweaks
        MapTweaks.tweak(navBuilder);
    }



    /**
     * Tracks the estimated health of the damaged player.
     *
     * @param event
     */

    @EventListener(eventClass = PlayerDamaged.class)
    public void playerDamaged(PlayerDamaged event) {
        UnrealId botHurtId = event.getId();
        // Damage events with no player id are ignored.
        if (botHurtId == null) return;
        int damage = event.getDamage();
        // otherHP is one estimate shared by every player, and it only drops while the result stays
        // above zero. Example: at 40, a hit of 25 leaves 15, but a hit of 40 or more leaves it at
        // 40. So it never reaches 0 until a kill or respawn resets it to 100.
        if (otherHP - damage > 0)
            otherHP -= damage;
    }

    @EventListener(eventClass = BotDamaged.class)
    public void botDamaged(BotDamaged event) {
        // Being hit with no one in sight makes the bot rotate by 16000 units, roughly a quarter of
        // the 65536-unit full turn, to look for the shooter.
        if (!players.canSeePlayers()) 
            getAct().act(new Rotate().setAmount(16000));

    }

    @EventListener(eventClass = PlayerKilled.class)
    public void playerKilled(PlayerKilled event) {
        // Any kill resets the shared estimate to a fresh 100.
        otherHP = 100;
    }

    @EventListener(eventClass = Spawn.class)
    public void botSpawned(Spawn event) {

        // After respawn, the bot stops and clears focus so that movement and aim from the previous
        // life do not carry over.
        move.stopMovement();
        navigation.setFocus(null);

        // The new life starts with a fresh estimate of the enemy.
        otherHP = 100;

    }




    @EventListener(eventClass = HearNoise.class)
    public void hearNoise(HearNoise event) {
        // The noise's rotation is turned into a point to face.
        Rotation faceRotation = event.getRotation();
        // turn towards the direction the noise came from
        getAct().act(new TurnTo().setLocation(faceRotation.toLocation().add(info.getLocation())));
    }

	@EventListener(eventClass = ItemPickedUp.class)
	public void itemPickedUp(ItemPickedUp event) {
		// A picked-up item is made taboo so the finders skip it until its 30 timeout expires.
		// tabooItems is created in botInitialized, so it must exist before this handler runs.
		tabooItems.add(items.getItem(event.getId()), 30);

	}

	@ObjectClassEventListener(objectClass = IncomingProjectile.class, eventClass = WorldObjectAppearedEvent.class)
	public void incomingProjectileAppeared(WorldObjectAppearedEvent<IncomingProjectile> event) {
		// Each incoming projectile triggers a 50/50 dodge to the right or left of the way to the
		// projectile.
		if(random.nextInt(100) < 50) {
			move.dodgeRight(event.getObject().getLocation(), true);
		} else {
			move.dodgeLeft(event.getObject().getLocation(), true);
		}
	}


    @Override
    public void beforeFirstLogic() {
    }

    @Override
    public void logic() {
        // Combat has priority. Navigation and combos below run only when no player is visible.
        try {
            // have we attacked some player?
            if (attack()) {
                return;
            }
        	// The defensive combo is used only at exactly full adrenaline (100) and with health
        	// below 70.
        	if (info.getAdrenaline() == 100){
    			if(info.getHealth() < 70){
    				// low on health, use the defensive combo
    				combo.performDefensive();
    			}
        	}

            // have we been moving for a while?
            if (navigation.isNavigating()) {
                // let's grab the item if it is close to us
            	Item target = null;
            	// The detour runs only when nothing is already queued. The current item target is
            	// saved as the continuation, so the bot picks up the nearby item and then resumes
            	// the old target. If the old target was not an item, nothing is queued.
            	if (navigation.getContinueTo() == null && (target = getNearestVisibleItem()) != null) {
            		Item old = navigation.getCurrentTargetItem();
            		navigation.navigate(target);
            		tabooItems.add(target, 30);
            		navigation.setContinueTo(old);
            		
            	}
            	
            	// While a target is still being walked to, this queues the next one once fewer
            	// than 300 units remain. A navigateToBest call made during navigation sets a
            	// continuation, so the next one is queued once.
            	if (navigation.getContinueTo() == null && navigation.getRemainingDistance() < 300) {
            		navigateToBest();
            	}
            } else {
        		// not moving, pick a new target
        		navigateToBest();
            }
            
        } catch (Exception e) {
            // log the exception and keep running
            log.info(ExceptionToString.process(e));
        }
    }

    public boolean attack() {
        if (players.canSeePlayers()) {
        	Player player = players.getNearestVisiblePlayer();
            move.turnTo(player);
            navigation.setFocus(player);
            shoot.shoot(weaponPrefs, player);
            // The bot closes in when the enemy holds the assault rifle (matched by its class name
            // string) or when it has UDamage itself. That check comes before the weapon and health
            // test below.
            if("XWeapons.AssaultRifle".equals(player.getWeapon()) || info.hasUDamage()) {
            	move.dodgeTo(player, true);
            } else if (hasAnyGoodWeapon() && (info.getHealth() > 50 || otherHP < 30)) {
            	if (info.getAdrenaline() == 100){
        			combo.performBerserk();
            	}
            	
            	// The two draws are independent. Right happens 33% of the time, left about 0.67 ×
            	// 0.66 ≈ 44%, and back the remaining ≈ 23%.
            	if (random.nextInt(100) < 33) {
            		move.dodgeRight(player.getLocation(), true);
            	} else if (random.nextInt(100) < 66) {
            		move.dodgeLeft(player.getLocation(), true);
            	} else {
            		move.dodgeBack(player.getLocation(), true);
            	}
            } else {
            	// Retreat: the bot picks an item target first, then dodges toward it or
            	// double-jumps. With no target it double-jumps.
            	navigateToBest();
            	if (random.nextInt(100) < 50 && navigation.getCurrentTarget() != null) {
            		move.dodgeTo(navigation.getCurrentTarget(), true);
            	} else {
            		move.doubleJump();
            	}
            }
            // Any visible player counts as an attack, whichever branch ran. This makes logic skip
            // navigation for this tick.
            return true;
        }
        // With no player visible, the bot stops shooting and drops the focus, so navigation can
        // look along the path again.
        if (info.isShooting()) {
            shoot.stopShooting();
            navigation.setFocus(null);
        }
        return false;
    }
    /**
     * Targets are chosen by priority: health when below 90, then good items, then ammo when a good
     * weapon lacks it, then adrenaline, then any pickable item. While already navigating, the
     * choice becomes the continuation instead of replacing the current target. Each chosen item is
     * made taboo with a timeout of 30, so repeated calls move on to other items.
     */
    public void navigateToBest() {
    	Item target = null;
    	if (info.getHealth() < 90 && (target = getNearestPossiblySpawnedPickableHealth()) != null) {
    		if (navigation.isNavigating()) {
    			navigation.setContinueTo(target);
    		} else {
    			navigation.navigate(target);
    		}
    		tabooItems.add(target, 30);
    	} else if ((target = getNearestGoodItem()) != null) {
    		if (navigation.isNavigating()) {
    			navigation.setContinueTo(target);
    		} else {
    			navigation.navigate(target);
    		}
    		tabooItems.add(target, 30);
    	} else if(!hasAllGoodAmmo() && (target = getNearestPossiblySpawnedPickableAmmo()) != null) {
    		if (navigation.isNavigating()) {
    			navigation.setContinueTo(target);
    		} else {
    			navigation.navigate(target);
    		}
    		tabooItems.add(target, 30);
    	} else if((target = getNearestPossiblySpawnedPickableAdrenaline()) != null) {
    		if (navigation.isNavigating()) {
    			navigation.setContinueTo(target);
    		} else {
    			navigation.navigate(target);
    		}
    		tabooItems.add(target, 30);
    	} else if ((target = getNearestPossiblySpawnedPickableItem()) != null) {
    		// This last fallback takes any pickable, non-taboo item; with none, nothing is chosen.
    		if (navigation.isNavigating()) {
    			navigation.setContinueTo(target);
    		} else {
    			navigation.navigate(target);
    		}
    		tabooItems.add(target, 30);
    	}
    }

    /**
     * This returns the first visible, pickable, non-taboo item within NEAR (700), in the map's
     * iteration order. That item is not necessarily the closest one.
     */
    public Item getNearestVisibleItem() {
        Map<UnrealId, Item> pickups = items.getKnownPickups();
        for (UnrealId ui : pickups.keySet()) {
            Item it = pickups.get(ui);
            if (!isCurrentlyPickable(it)) continue;
            if (tabooItems.isTaboo(it)) continue;
            if (!it.isVisible()) continue;
            // This is straight-line distance, unlike the path lengths used by the other finders.
            if (it.getLocation().getDistance(getBot().getLocation()) < NEAR) {
        		return it;
            }
        }
        return null;
    }

    public Item getNearestGoodItem() {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        // Items are ordered by floyd-warshall path length from the bot's nearest nav point. The
        // location argument is passed but not used by this distance function.
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems().values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
        });

        // now pick first pickup that is "pickable"
        for (Item it : itemsDistanceSortedAscending) {
            if (!isCurrentlyPickable(it)) continue;
            if (tabooItems.isTaboo(it)) continue;
            // Counted as good: UDamage, anything in the shield category, and any weapon.
            if (it.getType() == UT2004ItemType.U_DAMAGE_PACK || 
                (it.getType().getCategory() == ItemType.Category.SHIELD) ||
                (it.getType().getCategory() == ItemType.Category.WEAPON)) {
            	return it;
            }
        }
        return null;
    }
    

    /**
     * Returns the nearest currently pickable item that is not taboo.
     *
     * Uses {@link #isCurrentlyPickable(Item)} to check the items.
     *
     * @return null or the nearest pickable item
     */
    public Item getNearestPossiblySpawnedPickableItem() {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems().values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
        });

        // now pick first pickup that is "pickable"
        for (Item it : itemsDistanceSortedAscending) {
            // Returns null when every spawned item is unpickable or taboo.
            if (!isCurrentlyPickable(it)) continue;
            if (tabooItems.isTaboo(it)) continue;
            return it;
        }
        return null;
    }

    /**
     * Returns the nearest currently pickable, non-taboo item of the given type.
     *
     * @param type
     * @return null or the nearest pickable item of the type
     */
    public Item getNearestPossiblySpawnedPickableItemOfType(ItemType type) {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        // Same path-length ordering, limited to one item type.
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems(type).values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
        });

        // now pick first pickup that is "pickable"
        for (Item it : itemsDistanceSortedAscending) {
            if (!isCurrentlyPickable(it)) continue;
            if (tabooItems.isTaboo(it)) continue;
            return it;
        }
        return null;
    }

    /**
     * Returns the nearest currently pickable, non-taboo item of the given category.
     *
     * @param category
     * @return null or the nearest pickable item of the category
     */
    public Item getNearestPossiblySpawnedPickableItemOfCategory(ItemType.Category category) {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        // Same path-length ordering, limited to one category.
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems(category).values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
        });

        // now pick first pickup that is "pickable"
        for (Item it : itemsDistanceSortedAscending) {
            if (!isCurrentlyPickable(it)) continue;
            if (tabooItems.isTaboo(it)) continue;
            return it;
        }
        return null;
    }

    private boolean hasAnyGoodWeapon() {
        for (UT2004ItemType in : GOOD_WEAPONS) {
            // Only loaded weapons count. Holding ammo alone does not make a weapon count here.
            if (weaponry.getLoadedWeapons().containsKey(in)) {
                return true;
            }
        }
        return false;
    }
    private boolean hasAllGoodAmmo() {
        for (UT2004ItemType in : GOOD_WEAPONS) {
            // This returns false as soon as one good weapon is neither loaded nor has ammo
            // stocked. GOOD_WEAPONS is the list checked here.
            if (!weaponry.getLoadedWeapons().containsKey(in) && !weaponry.hasAmmoForWeapon(in)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Descriptors are values that may provide you with additional information about the {@link ItemType}.
     *
     * @param weapon
     * @return null or weapon descriptor
     */

    public WeaponDescriptor getWeaponDescriptor(ItemType weapon) {
        // Non-weapon types return null instead of attempting the descriptor cast.
        if (weapon.getCategory() != ItemType.Category.WEAPON) {
            return null;
        }
        return (WeaponDescriptor) descriptors.getDescriptor(weapon);
    }

    public boolean isPossiblySpawned(Item item) {
        // This reflects whether the pickup is considered spawned, not whether it is reachable.
        return items.isPickupSpawned(item);
    }

    public boolean isCurrentlyPickable(Item item) {
        // An item must be both spawned and pickable by the bot right now.
        return isPossiblySpawned(item) && items.isPickable(item);
    }

    public Item getRandomPossiblySpawnedItemOfType(ItemType type) {
        return MyCollections.getRandom(items.getSpawnedItems(type).values());
    }

    public Item getRandomPossiblySpawnedItemOfCategory(ItemType.Category category) {
        return MyCollections.getRandom(items.getSpawnedItems(category).values());
    }

    public Item getNearestPossiblySpawnedPickableWeapon() {
        return getNearestPossiblySpawnedPickableItemOfCategory(ItemType.Category.WEAPON);
    }

    public Item getNearestPossiblySpawnedPickableHealth() {
        return getNearestPossiblySpawnedPickableItemOfCategory(ItemType.Category.HEALTH);
    }

    public Item getNearestPossiblySpawnedPickableArmor() {
        return getNearestPossiblySpawnedPickableItemOfCategory(ItemType.Category.ARMOR);
    }

    public Item getNearestPossiblySpawnedPickableAdrenaline() {
        return getNearestPossiblySpawnedPickableItemOfCategory(ItemType.Category.ADRENALINE);
    }

    public Item getNearestPossiblySpawnedPickableAmmo() {
        return getNearestPossiblySpawnedPickableItemOfCategory(ItemType.Category.AMMO);
    }

    public Item getNearestPossiblySpawnedPickableUDamage() {
        // This uses the OTHER category as the source for UDamage.
        return getNearestPossiblySpawnedPickableItemOfCategory(ItemType.Category.OTHER);
    }

    public Item getRandomPossiblySpawnedAmmoForWeapon(final WeaponDescriptor weaponDescriptor) {
        return MyCollections.getRandomFiltered(items.getSpawnedItems(ItemType.Category.AMMO).values(), new IFilter<Item>() {

            public boolean isAccepted(Item object) {
                // This accepts an ammo pickup that fits either the primary or the secondary fire
                // of the weapon.
                if (object.getType().getCategory() != ItemType.Category.AMMO) {
                    return false;
                }
                // A weapon whose two ammo types differ matches both kinds of pickup.
                return (weaponDescriptor.getPriAmmoItemType() == object.getType()) || (weaponDescriptor.getSecAmmoItemType() == object.getType());
            }
        });
    }

    /**
     * Returns a map of all items possibly spawned in the world. The map is sorted by type. Each type has a list of items in an increasing order of distances you will
     * have to travel in order to get to it. So first item is always the nearest possibly spawned item.
     *
     * @return map (empty map if no items are known)
     */

    public Map<ItemType, List<Item>> getNearestPossiblySpawnedItemsMap() {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems().values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
        });

        // lazy map creates an empty list for each new type
        LazyMap<ItemType, List<Item>> map = new LazyMap<ItemType, List<Item>>() {

            @Override
            public List<Item> create(ItemType key) {
                return new ArrayList<Item>();
            }
        };
        // add the items to their types in a loop
        for (Item item : itemsDistanceSortedAscending) {
            // LazyMap creates each type's list on first access. Adding in sorted order keeps every
            // list nearest-first.
            map.get(item.getType()).add(item);
        }

        return map;
    }

    public Item getNearestPossiblySpawnedItemOfType(ItemType type) {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems(type).values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
        });

        // This does not check pickability or taboo, so the result may be an item the bot cannot
        // take right now.
        if (itemsDistanceSortedAscending.isEmpty()) {
            return null;
        }
        return itemsDistanceSortedAscending.get(0);
    }

    public Item getNearestPossiblySpawnedItemOfCategory(ItemType.Category category) {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems(category).values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
        });

        // Returns null for an empty category. Pickability and taboo are not checked.
        if (itemsDistanceSortedAscending.isEmpty()) {
            return null;
        }
        return itemsDistanceSortedAscending.get(0);
    }

    /**
     * Returns nearest possibly spawned weapon.
     *
     * @return nearest possibly spawned weapon (NULL if there is none)
     */
    public Item getNearestPossiblySpawnedWeapon() {
        return getNearestPossiblySpawnedItemOfCategory(ItemType.Category.WEAPON);
    }

    /**
     * Returns nearest possibly spawned health item.
     *
     * @return nearest possibly spawned health item (NULL if there is none)
     */
    public Item getNearestPossiblySpawnedHealth() {
        return getNearestPossiblySpawnedItemOfCategory(ItemType.Category.HEALTH);
    }

    /**
     * Returns nearest possibly spawned armor.
     *
     * @return nearest possibly spawned armor (NULL if there is none)
     */
    public Item getNearestPossiblySpawnedArmor() {
        return getNearestPossiblySpawnedItemOfCategory(ItemType.Category.ARMOR);
    }

    public Item getNearestPossiblySpawnedAmmoForWeapon(final WeaponDescriptor weaponDescriptor) {
        // NEAREST NAV POINT IS USEFUL FOR RETRIEVING DISTANCE TO ITEMS, AS THEY LOCATE ON SOME 
        // REACHABLE NAV POINT, IF WE WANTED TO SELECT ITEM BASED ON ITS REAL DISTANCE FROM BOT
        // WE DO NOT WANT TO USE GETDISTANCE() BUT RATHER LOOK UP PATH LENGTH FOR ITS NAV POINT
        // NEXT LINE RETRIEVES BOT'S NEAREST NAV POINT
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        List<Item> ammosForWeaponsDistanceSortedAscending = DistanceUtils.getDistanceSorted(items.getSpawnedItems(ItemType.Category.AMMO).values(), info.getLocation(),
            new DistanceUtils.IGetDistance<Item>() {

                public double getDistance(Item object, ILocated target) {
                    return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
                }
            }, new DistanceUtils.IDistanceFilter<Item>() {

                public boolean isAccepted(Item object, ILocated target, double distanceToTarget) {
                    if (object.getType().getCategory() != ItemType.Category.AMMO) {
                        return false;
                    }
                    // The filter runs while sorting, so only ammo for this weapon is ranked by
                    // path length.
                    return (weaponDescriptor.getPriAmmoItemType() == object.getType()) || (weaponDescriptor.getSecAmmoItemType() == object.getType());
                }
        });

        if (ammosForWeaponsDistanceSortedAscending.isEmpty()) {
            return null;
        }
        return ammosForWeaponsDistanceSortedAscending.get(0);
    }

    /**
     * This main method allows you to run your bot from your IDE from the command line. You still need to run the Unreal Tournament 2004 (+GameBots2004) server
     * first!
     *
     * @param args
     * @throws PogamutException
     */
    public static void main(String args[]) throws PogamutException {
        // wrapped logic for bots executions, suitable to run single bot in single JVM
        new UT2004BotRunner(Bota.class, "DMBot").setMain(true).setLogLevel(Level.INFO).startAgents(1);
    }
}
