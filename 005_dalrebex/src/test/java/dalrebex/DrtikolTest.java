/*
 * Runs the Drtikol bot in scripted matches and checks its objectives, its beliefs about items and
 * the enemy, its weapon choice, its dodges and its edits to three maps' navigation graphs. A hook
 * runs each tick to move pawns and set health or inventory, then reads the bot's Bundle:
 * robertLee's current objective, itemControl, enemy, navigation and fwMap, directly or through
 * Match.field. The objectives helper collapses the per-tick objective into a run-length list, and
 * inOrder checks it as a subsequence, so tests fix the order of behaviours but not their timing.
 * ItemRunInfo values are built against the live bundle; Direction is checked without any match.
 */
package dalrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.PathExecutorState;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.UT2004PathExecutor;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.utils.flag.FlagListener;
import dalrebex.Modules.Brain.Objectives.Escape;
import dalrebex.Modules.Brain.Objectives.ItemRunInfo;
import dalrebex.Modules.Items.ItemEstimateInfo;
import dalrebex.Modules.Movement.Direction;
import dalrebex.Modules.Items.ItemInfo;
import dalrebex.Modules.Items.ItemNavpoint;
import dalrebex.Modules.Items.ItemPresenceInfo;
import ut2004.server.GameMap;
import ut2004.server.Match;
import ut2004.server.Pawn;
import ut2004.server.Record;
import ut2004.server.Server;

public class DrtikolTest {

    private static final String BOT = "Drtikol";

    private static Server play(String map, double time, int opponents, Consumer<Server> hook) throws Exception {
        return Match.play(() -> Drtikol.main(new String[0]), map, time, opponents, hook);
    }

    private static Bundle bundle(Server server) {
        // The bot's modules hang off the bundle field of the Drtikol controller, reached through
        // the pawn's agent.
        return ((Drtikol) ((UT2004Bot) server.pawn(BOT).agent).getController()).bundle;
    }

    private static String objective(Server server) {
        // currentObjective is read by reflection, and its simple class name serves as the
        // objective's name; null means there is none.
        Object objective = Match.field(bundle(server).robertLee, "currentObjective");
        return objective == null ? null : objective.getClass().getSimpleName();
    }

    private static Location place(Server server, double distance, ItemType... weapons) {
        return Match.place(server, BOT, "Native1", distance, weapons);
    }

    /** The objectives in the order they came, each once a row. */
    private static List<String> objectives(String map, double time, Consumer<Server> scene) throws Exception {
        List<String> seen = new ArrayList<String>();
        // The scene runs first so its changes for the tick are in place before the objective is
        // read. A name is appended only when it differs from the last one, so Farmer, Farmer,
        // Fighter, Fighter, Farmer becomes Farmer, Fighter, Farmer.
        play(map, time, 1, s -> {
            scene.accept(s);
            String objective = objective(s);
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(objective)) {
                seen.add(objective);
            }
        });
        return seen;
    }

    private static boolean inOrder(List<String> seen, String... expected) {
        // Walks seen once, advancing through expected on each match. For seen Farmer, Fighter,
        // Farmer, Hunter, Farmer and expected Farmer, Fighter, Hunter, Farmer, it matches entries
        // 0, 1, 3 and 4 and returns true. Entries in between are ignored, and an empty expected is
        // always true.
        int at = 0;
        for (String objective : seen) {
            if (at < expected.length && objective.equals(expected[at])) {
                at++;
            }
        }
        return at == expected.length;
    }

    @Test
    public void joinsWithSkinDominator() throws Exception {
        Server server = play(null, 1, 1, null);
        // Only the end of the join text is checked, so the skin must come last in it.
        assertTrue(server.records("join", BOT).get(0).what.endsWith("skin Dominator"));
    }

    @Test
    public void farmsFightsASightedEnemyHuntsItWhenLostThenFarmsAgain() throws Exception {
        List<String> seen = objectives(null, 30, s -> {
            // The bot gets two strong guns at the first tick and full health every tick. The enemy
            // is in sight 1 to 3 s, then moved away for the rest of the 30 s.
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.SHOCK_RIFLE, UT2004ItemType.LIGHTNING_GUN);
            }
            if (s.time >= 1 && s.time <= 3) {
                place(s, 800);
            } else if (s.time > 3) {
                place(s, -3000);
            }
            s.pawn(BOT).health = 100;
        });
        assertEquals("Farmer", seen.get(0));
        assertTrue(seen.toString(), inOrder(seen, "Farmer", "Fighter", "Hunter", "Farmer"));
    }

    @Test
    public void escapesWhenItDecidesNotToFightAndFarmsWhenTheEnemyStayedAwayHalfAMinute() throws Exception {
        List<String> seen = objectives(null, 40, s -> {
            // Health 30 while the enemy is close should make it escape rather than fight. The 40 s
            // give the enemy time to stay away long enough for the bot to go back to farming.
            if (s.time >= 1 && s.time <= 3) {
                place(s, 800);
                s.pawn(BOT).health = 30;
            } else if (s.time > 3) {
                place(s, -3000);
                s.pawn(BOT).health = 100;
            }
        });
        assertTrue(seen.toString(), inOrder(seen, "Farmer", "Escape", "Farmer"));
        assertFalse(seen.contains("Fighter"));
    }

    @Test
    public void withItsAssaultRifleAlone199HealthDoesNotTakeOnAShockRifleAtLongRange() throws Exception {
        List<String> seen = objectives(null, 4, s -> {
            // The bot gets nothing, so it has only its assault rifle, at 199 health against a
            // shock rifle 1500 away.
            if (s.time >= 1) {
                place(s, 1500, UT2004ItemType.SHOCK_RIFLE);
                s.pawn(BOT).health = 199;
            }
        });
        assertTrue(seen.toString(), inOrder(seen, "Farmer", "Escape"));
        assertFalse(seen.contains("Fighter"));
    }

    @Test
    public void escapesToAnItemSpotOutOfSightOfAnEnemyNearTheArenasCentre() throws Exception {
        NavPoint[] cover = new NavPoint[1];
        Location enemyAt = new Location(0, -300, 0);
        play(null, 5, 1, s -> {
            // From 1 to 3 s the bot stands at (-900, -300) facing yaw 0 toward the enemy at (0,
            // -300), which faces back at yaw 32768.
            if (s.time >= 1 && s.time <= 3) {
                s.pawn(BOT).teleport(new Location(-900, -300, 0));
                s.pawn(BOT).yaw = 0;
                s.pawn(BOT).health = 30;
                s.pawn("Native1").teleport(enemyAt);
                s.pawn("Native1").yaw = 32768;
            }
            Object objective = Match.field(bundle(s).robertLee, "currentObjective");
            // The escape target is taken from the first tick the objective is an Escape, and never
            // replaced after that.
            if (cover[0] == null && objective instanceof Escape) {
                cover[0] = Match.field(objective, "navigating");
            }
        });
        // The chosen spot must lie more than 2500 units from where the enemy stood.
        assertTrue(cover[0].getLocation().getDistance(enemyAt) > 2500);
    }

    @Test
    public void escapesToTheItemSpotAwayFromTheEnemyNotToOneOnItsSideOrByAPathTowardIt() throws Exception {
        NavPoint[] cover = new NavPoint[1];
        play(Match.map(getClass(), "DM-TestEscape.map"), 3, 1, s -> {
            // On the escape map the bot is held at the origin with 30 health and the enemy 1500
            // units along +x. Only InventorySpot0 counts as the right place to go.
            if (s.time >= 1) {
                s.pawn(BOT).teleport(new Location(0, 0, 0));
                s.pawn(BOT).health = 30;
                s.pawn("Native1").teleport(new Location(1500, 0, 0));
            }
            Object objective = Match.field(bundle(s).robertLee, "currentObjective");
            if (cover[0] == null && objective instanceof Escape) {
                cover[0] = Match.field(objective, "navigating");
            }
        });
        assertEquals("DM-TestEscape.InventorySpot0", cover[0].getId().getStringId());
    }

    @Test
    public void itsEstimateOfTheEnemysArsenalHasTheLightningGunItIsSeenHolding() throws Exception {
        Set<ItemType> arsenal = new HashSet<ItemType>();
        play(null, 3, 1, s -> {
            if (s.time >= 1) {
                // The opponent is re-placed each tick with the lightning gun, and the bot's
                // estimate of its weapons is gathered into a set, so repeats fold together.
                place(s, 800, UT2004ItemType.LIGHTNING_GUN);
                s.pawn(BOT).health = 100;
                arsenal.addAll(bundle(s).enemy.arsenal.getWeapons());
            }
        });
        assertTrue(arsenal.toString(), arsenal.contains(UT2004ItemType.LIGHTNING_GUN));
    }

    @Test
    public void aGunItSawOnItsSpotAndThenSeesGoneIsInTheEnemysArsenal() throws Exception {
        Set<ItemType> arsenal = new HashSet<ItemType>();
        play(null, 3, 1, s -> {
            // in sight of the shock rifle at InventorySpot8, which goes at 1.5 s
            s.pawn(BOT).teleport(new Location(900, 0, 0));
            // The opponent is kept at (-6000, -6000), so it can never be seen taking the gun.
            s.pawn("Native1").teleport(new Location(-6000, -6000, 0));
            // Goes through the server's own item spots. At 1.5 s the spot holding the shock rifle
            // is marked taken, with its respawn due 30 s later.
            for (Object spot : Match.<List<?>>field(s, "itemSpots")) {
                if (s.time == 1.5 && Match.<GameMap.Node>field(spot, "node").item == UT2004ItemType.SHOCK_RIFLE) {
                    Match.setField(spot, "spawned", false);
                    Match.setField(spot, "respawnAt", s.time + 30);
                }
            }
            arsenal.addAll(bundle(s).enemy.arsenal.getWeapons());
        });
        assertTrue(arsenal.toString(), arsenal.contains(UT2004ItemType.SHOCK_RIFLE));
    }

    @Test
    public void killsWithMoreThan100HealthMakeItASpawnKillerUntilItGivesUp() throws Exception {
        boolean[] killed = new boolean[1];
        List<String> seen = objectives(null, 20, s -> {
            // killed latches on the first kill record for the bot.
            killed[0] |= !s.records("kill", BOT).isEmpty();
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.SHOCK_RIFLE, UT2004ItemType.LIGHTNING_GUN);
            }
            // Before the kill, the opponent stands at 800 with 1 health while the bot has 150.
            // After the kill, the opponent is kept far away every tick so the spawn killer finds
            // nothing and gives up.
            if (s.time >= 1 && !killed[0]) {
                place(s, 800);
                s.pawn("Native1").health = 1;
                s.pawn(BOT).health = 150;
            } else if (killed[0]) {
                s.pawn("Native1").teleport(new Location(6000, 6000, 0));
            }
        });
        assertTrue(killed[0]);
        assertTrue(seen.toString(), inOrder(seen, "Fighter", "SpawnKiller", "Farmer"));
    }

    private static ItemInfo belief(Server server, String navPointId) {
        // A nav point matches when its full id ends with "." plus the given id, so InventorySpot1
        // does not match InventorySpot14. The first match wins, and an id that matches nothing
        // throws IllegalArgumentException.
        for (ItemNavpoint spot : bundle(server).itemControl.getItemNavPoints()) {
            if (spot.navPoint.getId().getStringId().endsWith("." + navPointId)) {
                return spot.getInfo();
            }
        }
        throw new IllegalArgumentException(navPointId);
    }

    @Test
    public void itsItemBeliefsFollowWhatItPicksSeesAndHears() throws Exception {
        ItemInfo[] heard = new ItemInfo[1];
        List<Double> ownMisses = new ArrayList<Double>();
        boolean[] present = new boolean[1];
        double[] taken = new double[1];
        play(null, 12, 1, s -> {
            // A pickup recorded in the previous tick should by now have an ItemEstimateInfo whose
            // earliest respawn is the pickup time plus 30. Any other kind of belief adds 1000,
            // which fails the assertion.
            for (Record pickup : s.records("pickup", BOT)) {
                if (pickup.time == s.time - 0.25) {
                    ItemInfo info = belief(s, bundle(s).navpoints.getNearestNavPoint(pickup.location));
                    ownMisses.add(info instanceof ItemEstimateInfo ? ((ItemEstimateInfo) info).minRespawnTime - (pickup.time + 30) : 1000);
                }
            }
            // present latches once any visible, spawned spot is believed present.
            for (ItemNavpoint spot : bundle(s).itemControl.getItemNavPoints()) {
                present[0] |= spot.navPoint.isVisible() && spot.navPoint.isItemSpawned() && spot.getInfo() instanceof ItemPresenceInfo;
            }
            // Runs once, from 6 s while the opponent is alive. taken holds the next tick's time,
            // and 0 means not yet, which works because the time is at least 6 by then.
            if (s.time >= 6 && taken[0] == 0 && s.pawn("Native1").alive) {
                // the opponent, hurt, takes the health pack at InventorySpot14, out of sight but within earshot
                taken[0] = s.time + 0.25;
                // The opponent, at 50 health, is moved to (900, 1800) and the bot to (900, 600),
                // turned to yaw 32768.
                Pawn opponent = s.pawn("Native1");
                opponent.health = 50;
                opponent.teleport(new Location(900, 1800, 0));
                s.pawn(BOT).teleport(new Location(900, 600, 0));
                s.pawn(BOT).yaw = 32768;
            } else if (s.time == taken[0] + 0.25) {
                heard[0] = belief(s, navPoint(s, "InventorySpot14"));
            }
        });
        assertTrue(present[0]);
        assertFalse(ownMisses.isEmpty());
        for (double miss : ownMisses) {
            // The 0.26 tolerance allows one quarter-second tick of lag plus floating-point slack.
            assertEquals(0, miss, 0.26);
        }
        assertTrue(heard[0] instanceof ItemEstimateInfo);
        assertEquals(taken[0] + 30, ((ItemEstimateInfo) heard[0]).minRespawnTime, 0.26);
    }

    /** The Farmer's value of the item at the nav point. */
    private static int value(Server server, String navPointId) {
        // Builds a fresh ItemRunInfo from the bot's current location and state, so the value
        // reflects the setup made in the hook.
        Bundle bundle = bundle(server);
        for (ItemNavpoint spot : bundle.itemControl.getItemNavPoints()) {
            if (spot.navPoint.getId().getStringId().endsWith("." + navPointId)) {
                return new ItemRunInfo(bundle, spot, null, bundle.info.getLocation()).value;
            }
        }
        throw new IllegalArgumentException(navPointId);
    }

    @Test
    public void valuesItemsByItsHealthArmorAndGuns() throws Exception {
        List<List<Integer>> values = new ArrayList<List<Integer>>();
        play(null, 2, 1, s -> {
            Pawn bot = s.pawn(BOT);
            // At 0.75 s the bot is set to 40 health with a shock rifle, a minigun and 10 minigun
            // ammo, then sampled at 1 s. At 1.25 s it is raised to 100 health and 40 low armour,
            // then sampled at 1.5 s.
            if (s.time == 0.75) {
                bot.health = 40;
                Match.give(bot, UT2004ItemType.SHOCK_RIFLE, UT2004ItemType.MINIGUN);
                bot.inventory.put(UT2004ItemType.MINIGUN_AMMO, 10);
            } else if (s.time == 1.25) {
                bot.health = 100;
                bot.lowArmor = 40;
            } else if (s.time == 1 || s.time == 1.5) {
                // health pack, mini health, shield, the shock rifle owned, the lightning gun, ammo low and full
                values.add(Arrays.asList(value(s, "InventorySpot0"), value(s, "InventorySpot2"), value(s, "InventorySpot3"),
                        value(s, "InventorySpot8"), value(s, "InventorySpot9"), value(s, "InventorySpot17"), value(s, "InventorySpot19")));
            }
        });
        // hurt below 50, whatever is neither health nor armour is barely worth a detour
        assertEquals(Arrays.asList(600, 160, 50, 0, 1, 1, 0), values.get(0));
        // At full health the health pack drops to 0, the mini health to 20 and the shield to 15.
        // The lightning gun rises to 130 and the low ammo to 10.
        assertEquals(Arrays.asList(0, 20, 15, 0, 130, 10, 0), values.get(1));
    }

    private static NavPoint navPoint(Server server, String id) {
        // Full nav point ids are the map name, a dot, then the short id.
        return (NavPoint) bundle(server).world.get(UnrealId.get(server.map.name + "." + id));
    }

    private static ItemInfo belief(Server server, NavPoint navPoint) {
        // Looks the nav point up directly in itemControl's itemSpots map.
        return bundle(server).itemControl.itemSpots.get(navPoint).getInfo();
    }

    @Test
    public void itsEnemyEstimatesFollowSightingsNoisesPickupsHitsAndKills() throws Exception {
        List<Integer> area = new ArrayList<Integer>();
        List<Double> life = new ArrayList<Double>();
        boolean[] killed = new boolean[1];
        int[] killedAt = new int[1];
        boolean[] reachedByNow = new boolean[1];
        play(null, 16, 1, s -> {
            Bundle bundle = bundle(s);
            Pawn bot = s.pawn(BOT);
            Pawn opponent = s.pawn("Native1");
            // killedAt is the list size before this tick's samples are added, so it is the index
            // of the first sample taken after the kill.
            if (!killed[0] && !s.records("kill", BOT).isEmpty()) {
                killed[0] = true;
                killedAt[0] = area.size();
            }
            // The lightning gun at the first tick lets the bot hit the opponent while it is in
            // sight from 1 to 4 s.
            if (s.time == 0.25) {
                Match.give(bot, UT2004ItemType.LIGHTNING_GUN);
            }
            // The phases: in sight at 800 from 1 to 4 s; far apart and out of sight from 4 to 8 s,
            // with the bot turned to yaw -16384; then back at 800 with 1 health until killed.
            if (s.time >= 1 && s.time <= 4) {
                // seen and hit with the lightning gun
                place(s, 800);
                bot.health = 100;
            } else if (s.time > 4 && s.time <= 8) {
                // out of sight, far
                opponent.teleport(new Location(-1500, 1500, 0));
                bot.teleport(new Location(1500, -1500, 0));
                bot.yaw = -16384;
            } else if (s.time > 8 && !killed[0]) {
                place(s, 800);
                opponent.health = 1;
                bot.health = 100;
            }
            // Each tick records how many nav points the enemy's position estimate covers, and the
            // estimated health.
            area.add(((Map<?, ?>) Match.field(bundle.enemy.position, "area")).size());
            life.add(Match.field(bundle.enemy.life, "currentHP"));
            // At 7.5 s, deep in the out-of-sight phase, every point of the spread area must pass
            // couldBe with a time of 0.
            if (s.time == 7.5) {
                // every point of its spread area it could have reached by now
                reachedByNow[0] = bundle.enemy.position.getArea().stream().allMatch(np -> bundle.enemy.position.couldBe(np, 0));
            }
        });
        assertTrue(reachedByNow[0]);
        // seen: the enemy's spot at most; lost: it spreads
        assertTrue(area.get(10) <= 1);
        // Indices count hook calls. Sample 10 falls in the seen phase, while samples 20 and 31
        // both fall after the enemy was lost, so the area keeps growing.
        assertTrue(area.get(31) > area.get(20));
        // Some sample in the seen phase must show the estimate lowered by a hit.
        assertTrue(life.subList(3, 16).stream().anyMatch(hp -> hp < 100));
        // The sample right after the kill must read 100.
        assertTrue(killed[0]);
        // a kill makes a fresh enemy
        assertEquals(100, life.get(killedAt[0] + 1), 0);
    }

    /** The guns and fire modes (1 for the alternate) of its shots in the time span. */
    private static Set<String> shots(Server server, double from, double to) {
        // The time window is open at from and closed at to. The amount cast to int serves as the
        // fire mode, so a shot reads as "XWeapons.Minigun 1".
        Set<String> shots = new HashSet<String>();
        for (Record shot : server.records("shot", BOT)) {
            if (shot.time > from && shot.time <= to) {
                shots.add(shot.what + " " + (int) shot.amount);
            }
        }
        return shots;
    }

    @Test
    public void shootsTheBestGunForTheRangeInItsModeAndStopsWhenTheEnemyIsLost() throws Exception {
        // The bot starts with a link gun and a rocket launcher, gains a minigun at 3.25 s and a
        // flak cannon at 5.25 s. The enemy is placed at 800, 1500 and 300, then lost after 7 s.
        // Each window checked below starts after its phase began, leaving time for the switch.
        Server server = play(null, 12, 1, s -> {
            Pawn bot = s.pawn(BOT);
            if (s.time == 0.25) {
                Match.give(bot, UT2004ItemType.LINK_GUN, UT2004ItemType.ROCKET_LAUNCHER);
            } else if (s.time == 3.25) {
                Match.give(bot, UT2004ItemType.MINIGUN);
            } else if (s.time == 5.25) {
                Match.give(bot, UT2004ItemType.FLAK_CANNON);
            }
            if (s.time >= 1 && s.time <= 3) {
                place(s, 800);
            } else if (s.time > 3 && s.time <= 5) {
                place(s, 1500);
            } else if (s.time > 5 && s.time <= 7) {
                place(s, 300);
            } else if (s.time > 7) {
                place(s, -3000);
            }
            bot.health = 100;
        });
        // never the rocket launcher; the link gun and, unless close, the minigun in alternate fire
        assertEquals(Collections.singleton("XWeapons.LinkGun 1"), shots(server, 1.5, 3));
        // At 1500 with the minigun now owned, only the minigun in alternate fire.
        assertEquals(Collections.singleton("XWeapons.Minigun 1"), shots(server, 4, 5));
        // At 300 with the flak cannon, only its primary fire.
        assertEquals(Collections.singleton("XWeapons.FlakCannon 0"), shots(server, 6, 7));
        // Once the enemy is out of sight, no shots at all from 8 s to the end.
        assertEquals(Collections.emptySet(), shots(server, 8, 12));
    }

    /** The times of its dodges, with "double" for a dodge with an air jump. */
    private static List<String> dodges(Server server, String kind) {
        // String.valueOf turns a null what into "null", so kind "null" selects the plain dodges.
        // Times are kept as strings so they can be compared with other stringified times.
        List<String> dodges = new ArrayList<String>();
        for (Record dodge : server.records("dodge", BOT)) {
            if (kind.equals(String.valueOf(dodge.what))) {
                dodges.add(String.valueOf(dodge.time));
            }
        }
        return dodges;
    }

    @Test
    public void dodgesWithAnAirJumpWhenARocketComes() throws Exception {
        Server server = play(null, 12, 1, s -> {
            if (s.time >= 1) {
                // The opponent fires rockets from 1500 away.
                place(s, 1500, UT2004ItemType.ROCKET_LAUNCHER);
            }
            s.pawn(BOT).health = 100;
        });
        List<String> dodgedRockets = dodges(server, "double");
        List<String> rockets = new ArrayList<String>();
        for (Record shot : server.records("shot", "Native1")) {
            rockets.add(String.valueOf(shot.time));
        }
        // Keeps only the dodges made in the same tick as a rocket shot, comparing the times as
        // strings built the same way.
        dodgedRockets.retainAll(rockets);
        assertTrue(rockets + " " + dodgedRockets, dodgedRockets.size() >= 3);
    }

    @Test
    public void looksWhereItHearsAnEnemyItCannotSee() throws Exception {
        List<Double> misses = new ArrayList<Double>();
        // At 1 s the opponent is placed behind the bot with an assault rifle. Whenever the bot
        // sees no enemy but focuses on a location, the distance from that focus to the opponent is
        // recorded.
        play(null, 6, 1, s -> {
            Pawn opponent = s.pawn("Native1");
            if (s.time == 1) {
                place(s, -1500, UT2004ItemType.ASSAULT_RIFLE);
            }
            Object focus = Match.field(bundle(s).navigation, "focus");
            if (focus instanceof Location && bundle(s).enemy.getEnemy() == null) {
                misses.add(((Location) focus).getDistance(opponent.location));
            }
        });
        assertFalse(misses.isEmpty());
        assertTrue(misses.toString(), misses.stream().allMatch(miss -> miss < 200));
    }

    @Test
    public void runsLongLegsWithDodgesLooksBackEveryThreeSecondsAndDodgesWhenStuck() throws Exception {
        List<String> lookingBack = new ArrayList<String>();
        List<String> stuck = new ArrayList<String>();
        Server server = play(null, 30, 1, s -> {
            Pawn bot = s.pawn(BOT);
            // The opponent is kept far off every tick, so the bot only moves around the map.
            s.pawn("Native1").teleport(new Location(6000, 6000, 0));
            UT2004PathExecutor<ILocated> executor = bundle(s).navigation.getPathExecutor();
            // The listener is added once, at the first tick, and notes the time of every STUCK
            // state of the path executor.
            if (s.time == 0.25) {
                executor.getState().addListener(state -> {
                    // a stuck in the last tick is answered by a dodge the ended match no longer carries out
                    if (state.getState() == PathExecutorState.STUCK && !s.isOver()) {
                        stuck.add(String.valueOf(s.time));
                    }
                });
            }
            int index = executor.getPathElementIndex();
            // Only while a path runs and at least one element has been passed is there a previous
            // point to look back at.
            if (executor.isExecuting() && index > 0) {
                Location from = executor.getPath().get(index - 1).getLocation();
                // The yaw difference plus 98304 (65536 + 32768), taken mod 65536, minus 32768
                // gives a signed difference in [-32768, 32768). For example, 65000 becomes -536,
                // which is within the 1000 allowed. Points within 100 units are skipped.
                if (bot.location.getDistance(from) > 100 && Math.abs(((Match.yawTo(bot, from) - bot.yaw) % 65536 + 98304) % 65536 - 32768) < 1000) {
                    lookingBack.add(String.valueOf(s.time));
                }
            }
        });
        // Plain dodges (no air jump) show up on the long legs.
        assertFalse(dodges(server, "null").isEmpty());
        assertTrue(lookingBack.toString(), lookingBack.size() >= 2);
        // it stops at the platform's ledge, which it does not jump
        assertFalse(stuck.isEmpty());
        // Every stuck time must also be the time of a double dodge.
        assertTrue(stuck + " " + dodges(server, "double"), dodges(server, "double").containsAll(stuck));
    }

    /** Whether the nav point of the map has a link to the other. */
    private static boolean linked(Server server, String from, String to) {
        NavPoint navPoint = navPoint(server, from);
        // Outgoing edges are keyed by the full UnrealId of the target nav point.
        return navPoint.getOutgoingEdges().containsKey(UnrealId.get(server.map.name + "." + to));
    }

    private static List<String> path(Server server, String from, String to) {
        List<String> path = new ArrayList<String>();
        // The path from fwMap, with the map name and its dot removed from each id.
        for (NavPoint navPoint : bundle(server).fwMap.getPath(navPoint(server, from), navPoint(server, to))) {
            path.add(navPoint.getId().getStringId().substring(server.map.name.length() + 1));
        }
        return path;
    }

    @Test
    public void makesAVectorOfADirectionUpOrDownAsWellAsAround() {
        // A round trip: the vector has the requested length 250, and fromVector recovers both
        // angles to within 1e-9. No match is needed.
        Location vector = new Direction(1, 0.5).makeVector(250);
        assertEquals(250, vector.getLength(), 1e-9);
        assertEquals(1, Direction.fromVector(vector).horizontal, 1e-9);
        assertEquals(0.5, Direction.fromVector(vector).vertical, 1e-9);
    }

    @Test
    public void revampsTheNavigationGraphOfItsThreeMaps() throws Exception {
        // Each map runs for half a second, only long enough to load the bot's graph edits. The
        // checks cover a removed lift link, an added point MyPoint1 at a set location, a two-way
        // link and a one-way link.
        Server server = play(Match.map(getClass(), "DM-1on1-Roughinery-FPS.map"), 0.5, 1, null);
        assertFalse(linked(server, "LiftCenter0", "LiftExit2"));
        assertEquals(new Location(1388, 1586, -648), navPoint(server, "MyPoint1").getLocation());
        assertTrue(linked(server, "MyPoint1", "InventorySpot43") && linked(server, "InventorySpot43", "MyPoint1"));
        assertTrue(linked(server, "InventorySpot5", "MyPoint201") && !linked(server, "MyPoint201", "InventorySpot5"));

        server = play(Match.map(getClass(), "DM-1on1-Solitude.map"), 0.5, 1, null);
        // On Solitude, links to and from MyPoint2 are added, and PathNode96 and JumpSpot0 are cut
        // apart in both directions.
        assertTrue(linked(server, "MyPoint2", "PathNode147") && linked(server, "InventorySpot162", "MyPoint2"));
        assertFalse(linked(server, "PathNode96", "JumpSpot0") || linked(server, "JumpSpot0", "PathNode96"));

        server = play(Match.map(getClass(), "DM-1on1-Backspace.map"), 0.5, 1, null);
        assertTrue(linked(server, "UTJumppad0", "InventorySpot1"));
        // On Backspace, the shortest path from LiftExit4 to PathNode12 must run through MyPoint6.
        assertEquals(Arrays.asList("LiftExit4", "MyPoint6", "PathNode12"), path(server, "LiftExit4", "PathNode12"));
    }

}
