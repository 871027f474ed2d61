/*
 * Drives a UT2004 bot through Pogamut, one logic() call per tick: with a player in view it aims,
 * fires and either fights or retreats to health, and otherwise it chases the last seen position
 * for a while, then moves between pickups. State lives in fields across ticks: lastSeen is the
 * enemy's last location, navigate the main travel goal and navigateTemp a short detour, and all
 * three are cleared on a PlayerKilled event. pickup() picks a main goal from health, armor and
 * carried weapons through a chain of navigate* fallbacks that ends at a random nav point.
 * Candidate items are compared by setting each as the navigation target and reading the remaining
 * path length right after.
 */
package DalnoVel;

import cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation.EventListener;
import cz.cuni.amis.pogamut.base.utils.guice.AgentScoped;
import cz.cuni.amis.pogamut.base.utils.math.DistanceUtils;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathAutoFixer;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotModuleController;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Initialize;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Rotate;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.TurnTo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ConfigChange;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.InitedMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;
import cz.cuni.amis.pogamut.ut2004.utils.UT2004BotRunner;
import cz.cuni.amis.utils.ExceptionToString;
import cz.cuni.amis.utils.collections.MyCollections;
import cz.cuni.amis.utils.exception.PogamutException;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

@AgentScoped
public class EmptyBot extends UT2004BotModuleController {

    /**
     * Set on every tick with a player in view, so the first tick after losing sight fires once at
     * lastSeen; that shot resets it.
     */
    private Boolean shootToSpace = false;
    /**
     * Set only by navigateRest() when it falls back to a random nav point, and reset at the start
     * of each pickup(); while set, move() keeps visible-item detours with routes up to 20000
     * instead of 4000.
     */
    private Boolean navRandom = false;
    /**
     * Counts ticks spent chasing lastSeen; once it reaches 30 the chase condition fails, and that
     * branch clears lastSeen and sets the count back to 0.
     */
    private int pocitadlo = 0;
    private Location lastSeen;
    /**
     * fight() is false at health 5 or below, so logic() retreats instead of calling combat().
     */
    private final Integer fightHP = 5;
    /**
     * Main travel goal, kept across ticks until the bot is within 100 units of it on each axis or
     * a PlayerKilled event clears it.
     */
    private Location navigate;
    /**
     * Detour goal, dropped when the straight-line distance to it falls under 100 units.
     */
    private Location navigateTemp;

    /**
     * Carrying any one of these makes desiredWeapon() true; navigateWeapon() also uses this list
     * as its target set.
     */
    private final ItemType[] desiredWeapons = {UT2004ItemType.FLAK_CANNON, UT2004ItemType.MINIGUN, UT2004ItemType.ROCKET_LAUNCHER, UT2004ItemType.LINK_GUN};

    /**
     * Nothing here checks who was killed, so every PlayerKilled event drops the enemy position and
     * both goals, and the next tick picks fresh ones.
     */
    @EventListener(eventClass = PlayerKilled.class)
    public void playerKilled(PlayerKilled event) {
        lastSeen = null;
        navigate = null;
        navigateTemp = null;
    }

    private UT2004PathAutoFixer autoFixer;

    /**
     * Builds the path auto-fixer over the navigation modules and registers general weapon
     * preferences that shoot.shoot(weaponPrefs, ...) uses in logic(); the boolean argument selects
     * the firing mode.
     */
    public void prepareBot(UT2004Bot bot) {
        autoFixer = new UT2004PathAutoFixer(bot, pathExecutor, fwMap, aStar, navBuilder);
        weaponPrefs.addGeneralPref(UT2004ItemType.FLAK_CANNON, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.MINIGUN, false);
        weaponPrefs.addGeneralPref(UT2004ItemType.FLAK_CANNON, false);
        weaponPrefs.addGeneralPref(UT2004ItemType.ROCKET_LAUNCHER, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.LINK_GUN, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.LIGHTNING_GUN, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.SHOCK_RIFLE, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.ASSAULT_RIFLE, true);
        weaponPrefs.addGeneralPref(UT2004ItemType.BIO_RIFLE, false);
    }

    @Override
    public Initialize getInitializeCommand() {
        return new Initialize().setName("DalnoVelPovah").setDesiredSkill(6);
    }

    @Override
    public void botInitialized(GameInfo gameInfo, ConfigChange currentConfig, InitedMessage init) {
        // The log level and map tweaks are applied before the parent initialization runs.
        bot.getLogger().getCategory("Yylex").setLevel(Level.OFF);
        MapTweaks.tweak(navBuilder);
        super.botInitialized(gameInfo, currentConfig, init);
    }

    /**
     * Any Throwable is caught and logged, so an error in one tick does not propagate out of
     * logic().
     */
    public void logic() throws PogamutException {
        try {

            if (players.canSeePlayers()) {
                Player p = players.getNearestVisiblePlayer();
                lastSeen = p.getLocation();
                move.turnTo(p);
                navigation.setFocus(p);
                shoot.shoot(weaponPrefs, players.getNearestVisiblePlayer());
                if (fight()) {
                    combat(p);
                } else {
                    retreat();
                }
                shootToSpace = true;
            } else {
                // With no player in view the bot turns by a fixed amount every tick, sweeping for
                // enemies.
                getAct().act(new Rotate().setAmount(32000));
                if (lastSeen != null && shootToSpace) {
                    // Fires the flak cannon and rocket launcher at lastSeen with opposite mode
                    // flags, once per loss of sight because shootToSpace is cleared right after.
                    shoot.shoot(weaponry.getWeapon(UT2004ItemType.FLAK_CANNON), false, lastSeen);
                    shoot.shoot(weaponry.getWeapon(UT2004ItemType.ROCKET_LAUNCHER), true, lastSeen);
                    shootToSpace = false;
                }
                if (info.isShooting()) {
                    shoot.stopShooting();
                }
                // Chases only with health above 35, a desired weapon carried and fewer than 30
                // chase ticks; failing any of these ends the chase and falls back to item
                // movement.
                if (lastSeen != null && info.getHealth() > 35 && desiredWeapon() && pocitadlo != 30) {
                    navigation.navigate(lastSeen);
                    // Arrival is a box test: within 100 units on x and y and 200 on z. For
                    // example, an offset of (50, -80, 150) from lastSeen counts as arrived, so the
                    // chase ends and move() picks a new goal on the same tick.
                    if ((info.getLocation().x > lastSeen.x - 100 && info.getLocation().y > lastSeen.y - 100 && info.getLocation().z > lastSeen.z - 200) && (info.getLocation().x < lastSeen.x + 100 && info.getLocation().y < lastSeen.y + 100 && info.getLocation().z < lastSeen.z + 200)) {
                        lastSeen = null;
                        move();
                    }
                    pocitadlo++;
                } else {
                    lastSeen = null;
                    pocitadlo = 0;
                    move();
                }
            }
            // Runs after both branches but only acts when no player is visible.
            senseHear();
            combo();

        } catch (Throwable t) {
            log.severe(ExceptionToString.process(t));
        }
    }

    private void combat(Player p) {
        // Each of the six outcomes has equal chance: a random dodge followed by a right strafe, a
        // right or left strafe, a jump, a double jump, or running at the player.
        switch (random.nextInt(6)) {
            case 0:
                switch (random.nextInt(3)) {
                    case 0:
                        move.dodgeBack(Location.NONE, true);
                        move.strafeRight(100, p);
                        break;
                    case 1:
                        move.dodgeLeft(Location.NONE, true);
                        move.strafeRight(100, p);
                        break;
                    case 2:
                        move.dodgeRight(Location.NONE, true);
                        move.strafeRight(100, p);
                        break;
                    default:
                        move.strafeRight(100, p);
                        break;
                }
                break;
            case 1:
                move.strafeRight(100, p);
                break;
            case 2:
                move.strafeLeft(100, p);
                break;
            case 3:
                move.jump(340);
                break;
            case 4:
                move.doubleJump();
                break;
            default:
                navigation.navigate(p);
                break;
        }
    }

    private void senseHear() {
        // Turning toward noise is skipped while a player is visible, so it never pulls the aim
        // away from the target set in logic().
        if (senses.isHearingNoise() && !players.canSeePlayers()) {
            getAct().act(new TurnTo().setRotation(senses.getNoiseRotation()));
        }
    }

    private void combo() {

    }

    private void retreat() {
        // Overwrites navigate with the nearest health pack, or a weapon or rest goal as fallback,
        // so the retreat target is recomputed on every tick.
        navigateHealth();
        navigation.navigate(navigate);
    }

    /**
     * Order of preference: an existing detour (navigateTemp) first. With only a main target, look
     * for a nearby visible item and keep it as a detour if its route is under 4000 units, or under
     * 20000 while wandering to a random nav point. With no target at all, pickup() chooses one and
     * the recursive call then routes to it.
     */
    private void move() {

        if (navigateTemp != null) {
            navigation.navigate(navigateTemp);
            // The detour uses straight-line distance, unlike the per-axis box test used for
            // navigate at the end of this method.
            if (info.getLocation().getDistance(navigateTemp) < 100) {
                navigateTemp = null;
            }
        } else if (navigate != null) {
            // Passing false stores any visible item found as the detour, leaving navigate
            // untouched.
            navigateToNearestVisibleItemOfType(null, false);
            if (navigateTemp != null) {
                navigation.navigate(navigateTemp);
                // getRemainingDistance() here is for the detour route set just above. Example: a
                // 6000-unit detour is kept while wandering randomly but dropped otherwise, and the
                // bot heads back to navigate.
                if (navRandom && navigation.getRemainingDistance() < 20000) {
                    navigation.navigate(navigateTemp);
                } else if (navigation.getRemainingDistance() < 4000) {
                    navigation.navigate(navigateTemp);
                } else {
                    navigateTemp = null;
                    navigation.navigate(navigate);
                }
            } else {
                navigation.navigate(navigate);
            }
        } else {
            pickup();
            if (navigate == null || navigateTemp == null) {
                move();
            }
        }
        // Reaching the main goal within 100 units on every axis also clears the detour, so the
        // next call starts over with pickup().
        if (navigate != null && (info.getLocation().x > navigate.x - 100 && info.getLocation().y > navigate.y - 100 && info.getLocation().z > navigate.z - 100) && (info.getLocation().x < navigate.x + 100 && info.getLocation().y < navigate.y + 100 && info.getLocation().z < navigate.z + 100)) {
            navigate = null;
            navigateTemp = null;
        }
    }

    private void pickup() {
        // Cleared here so that only a random nav-point fallback in navigateRest() can set it
        // again.
        navRandom = false;
        // At health 90 or below only health items are sought. Above 90: with no desired weapon and
        // armor under 5, shields and weapons compete together; with a weapon but armor under 5,
        // armor comes first; otherwise the U-Damage pack.
        if (info.getHealth() > 90) {
            if (!desiredWeapon() && info.getArmor() < 5) {
                ItemType[] weaponAndArmor = {UT2004ItemType.SHIELD_PACK, UT2004ItemType.SUPER_SHIELD_PACK, UT2004ItemType.FLAK_CANNON, UT2004ItemType.MINIGUN, UT2004ItemType.ROCKET_LAUNCHER, UT2004ItemType.LINK_GUN};
                navigateNearestItem(weaponAndArmor, true);
                if (navigate == null) {
                    navigateRest();
                }
            } else if (info.getArmor() < 5) {
                navigateArmor();
            } else {
                ItemType[] uDamage = {UT2004ItemType.U_DAMAGE_PACK};
                navigateNearestItem(uDamage, true);
                if (navigate == null) {
                    navigateRest();
                }
            }
        } else {
            navigateHealth();
        }
    }

    /**
     * True if any one of the four desired weapons is carried.
     */
    private boolean desiredWeapon() {
        boolean got = false;

        for (ItemType wp : desiredWeapons) {
            if (weaponry.hasWeapon(wp)) {
                got = true;
            }
        }
        if (got) {
            return true;
        }
        return false;
    }

    private void navigateArmor() {
        ItemType[] type = {UT2004ItemType.SHIELD_PACK, UT2004ItemType.SUPER_SHIELD_PACK,};
        navigateNearestItem(type, true);
        if (navigate == null) {
            navigateWeapon();
        }
    }

    private void navigateWeapon() {
        navigateNearestItem(desiredWeapons, true);
        if (navigate == null) {
            navigateRest();
        }
    }

    /**
     * For each type, routes to its nearest spawned instance and keeps the one with the shortest
     * positive remaining path. Example: routes of 3000 and 1200 pick the second. A reading of zero
     * is skipped, and if nothing qualifies neither goal field changes.
     */
    private void navigateNearestItem(ItemType[] type, Boolean primary) {
        Double shortestDist = Double.MAX_VALUE;
        Item targetItem = null;
        for (ItemType wp : type) {
            navigation.navigate(getNearestPossiblySpawnedItemOfType(wp));
            if (shortestDist > navigation.getRemainingDistance() && navigation.getRemainingDistance() > 0) {
                targetItem = getNearestPossiblySpawnedItemOfType(wp);
                shortestDist = navigation.getRemainingDistance();
            }
        }
        if (targetItem != null) {
            if (primary) {
                navigate = targetItem.getLocation();
            } else {
                navigateTemp = targetItem.getLocation();
            }
        }
    }

    /**
     * Falls back to weapons and then to navigateRest(), so navigate ends up set whenever any
     * candidate or nav point exists.
     */
    private void navigateHealth() {
        ItemType[] type = {UT2004ItemType.HEALTH_PACK, UT2004ItemType.SUPER_HEALTH_PACK,};
        navigateNearestItem(type, true);
        if (navigate == null) {
            navigateWeapon();
        }
    }

    /**
     * Minor pickups come first, then any visible item as the main goal, and a random nav point
     * last.
     */
    private void navigateRest() {
        ItemType[] minorPickups = {UT2004ItemType.MINI_HEALTH_PACK, UT2004ItemType.ADRENALINE_PACK};
        navigateNearestItem(minorPickups, true);
        if (navigate != null) {
            return;
        }
        navigateToNearestVisibleItemOfType(null, true);
        // nothing to pick up: wander to a random nav point
        if (navigate == null) {
            navigate = MyCollections.getRandom(getWorldView().getAll(NavPoint.class).values()).getLocation();
            navRandom = true;
        }
    }

    /**
     * A null type means all visible items. primary picks navigate or navigateTemp, as in
     * navigateNearestItem.
     */
    private void navigateToNearestVisibleItemOfType(ItemType it, Boolean primary) {
        Map<UnrealId, Item> itemy;
        // A non-null type uses known pickups of that type; both calls in this class pass null.
        if (it != null) {
            itemy = items.getKnownPickups(it);
        } else {
            itemy = items.getVisibleItems();
        }

        Item targetItem = null;
        Double shortestDist = Double.MAX_VALUE;
        // Each candidate is probed by routing to it, just as in navigateNearestItem; an empty map
        // leaves both goals unchanged.
        for (UnrealId ui : itemy.keySet()) {
            navigation.navigate(itemy.get(ui));
            if (shortestDist > navigation.getRemainingDistance() && navigation.getRemainingDistance() > 0) {
                targetItem = itemy.get(ui);
                shortestDist = navigation.getRemainingDistance();
            }
        }
        if (targetItem != null) {
            if (primary) {
                navigate = targetItem.getLocation();
            } else {
                navigateTemp = targetItem.getLocation();
            }
        }
    }

    private boolean fight() {
        if (info.getHealth() > fightHP) {
            return true;
        }
        return false;
    }

    /**
     * Items are ranked by fwMap path distance from the nav point nearest the bot to each item's
     * nav point; the target passed to getDistance is ignored. Returns null when no item of the
     * type is currently spawned.
     */
    protected Item getNearestPossiblySpawnedItemOfType(ItemType type) {
        final NavPoint nearestNavPoint = info.getNearestNavPoint();
        List<Item> itemsDistanceSortedAscending = DistanceUtils.getDistanceSorted(
                items.getSpawnedItems(type).values(), info.getLocation(),
                new DistanceUtils.IGetDistance<Item>() {
            @Override
            public double getDistance(Item object, ILocated target) {
                return fwMap.getDistance(nearestNavPoint, object.getNavPoint());
            }
        });
        if (itemsDistanceSortedAscending.isEmpty()) {
            return null;
        }
        return itemsDistanceSortedAscending.get(0);
    }

    /**
     * Starts a single agent of this class through UT2004BotRunner, with setMain(true).
     */
    public static void main(String args[]) throws PogamutException {
        new UT2004BotRunner(EmptyBot.class, "EmptyBot").setMain(true).startAgent();
    }
}
