/*
 * Checks the bot launched by QuameRo_2.main by playing matches through Match.play and reading or
 * writing its private static fields by reflection while the match runs. The keys of apEL are
 * treated as the nav points where the enemy may be. The keys of pEL serve as the list of all nav
 * points for lookups by name or nearness. The fields currItem, nextItem, pseudoTaboo and state
 * expose item targets, item penalties and the chosen mode. Hooks run at each 0.25 s step: some
 * take per-step snapshots into lists or maps keyed by time, and the assertions then compare those
 * snapshots with the server's records.
 */
package QuameRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import ut2004.server.Match;
import ut2004.server.Pawn;
import ut2004.server.Record;
import ut2004.server.Server;

public class QuameRoTest {

    /**
     * Name under which the bot's pawn and records are found.
     */
    private static final String BOT = "QuameRo";

    /**
     * Each test starts a match through here; map, length in seconds, opponent count and hook pass
     * through unchanged.
     */
    private static Server play(String map, double time, int opponents, Consumer<Server> hook) throws Exception {
        return Match.play(() -> QuameRo_2.main(new String[0]), map, time, opponents, hook);
    }

    /** A static field of the bot, which holds its state. */
    @SuppressWarnings("unchecked")
    private static <T> T state(String name) {
        try {
            // The fields are static, so get(null) reads them without an instance, and
            // setAccessible lets private fields be read.
            Field field = QuameRo_2.class.getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T fails with a ClassCastException where the caller
            // uses the value, not here.
            return (T) field.get(null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field becomes an IllegalStateException, so the test fails with
            // the reflective cause attached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a static field directly, without going through any of the bot's logic.
     */
    private static void setState(String name, Object value) {
        try {
            Field field = QuameRo_2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<NavPoint> possibleEnemyLocations() {
        // Copying the keys into a new HashSet gives a snapshot, so later equals and size checks do
        // not see the bot's later changes.
        return new HashSet<NavPoint>(QuameRoTest.<Map<NavPoint, Double>>state("apEL").keySet());
    }

    private static NavPoint navPoint(String id) {
        for (NavPoint navPoint : QuameRoTest.<Map<NavPoint, Double>>state("pEL").keySet()) {
            // Ids have the form "<map>.<name>", and matching on "." + id means "A" matches "Map.A"
            // but not "Map.LiftA"; the result is null when no name matches.
            if (navPoint.getId().getStringId().endsWith("." + id)) {
                return navPoint;
            }
        }
        return null;
    }

    /**
     * Linear scan of pEL keys by 3D distance; on equal distance the earlier key is kept, and the
     * result is null when pEL is empty.
     */
    private static NavPoint nearest(Location location) {
        NavPoint nearest = null;
        for (NavPoint navPoint : QuameRoTest.<Map<NavPoint, Double>>state("pEL").keySet()) {
            if (nearest == null || navPoint.getLocation().getDistance(location) < nearest.getLocation().getDistance(location)) {
                nearest = navPoint;
            }
        }
        return nearest;
    }

    /**
     * The weapons are passed through, so calling with none hands Match.place an empty array.
     */
    private static Location place(Server server, double distance, ItemType... weapons) {
        return Match.place(server, BOT, "Native1", distance, weapons);
    }

    private static double angle(double yaw1, double yaw2) {
        // The double modulo maps the difference into [0, 65536), and the shorter way round is
        // turned into degrees: yaw 0 against 49152 gives 16384 units, which is 90 degrees.
        double d = ((yaw1 - yaw2) % 65536 + 65536) % 65536;
        return Math.min(d, 65536 - d) * 360 / 65536;
    }

    @Test
    public void joinsWithSkinBotB() throws Exception {
        Server server = play(null, 1, 1, null);
        assertTrue(server.records("join", BOT).get(0).what.endsWith("skin Bot.BotB"));
        assertFalse(server.records("spawn", BOT).isEmpty());
    }

    @Test
    public void aSightingNarrowsTheBeliefToTheEnemyAndAKillToThePlayerStartsWhereItThenLooks() throws Exception {
        List<Boolean> narrowedToEnemy = new ArrayList<Boolean>();
        Location[] lastPlaced = new Location[1];
        // -1 means no kill yet; once set, it holds the time of the first kill.
        double[] killed = { -1 };
        List<Double> lookError = new ArrayList<Double>();
        Server server = play(null, 12, 1, s -> {
            if (killed[0] < 0 && !s.records("kill", BOT).isEmpty()) {
                killed[0] = s.time;
            }
            // This runs before the placement further down, so lastPlaced is the previous step's
            // spot, the one the bot could already have seen; from 1.5 s until the kill, the belief
            // must be exactly the nav point nearest that spot.
            if (s.time > 1.5 && killed[0] < 0 && lastPlaced[0] != null) {
                narrowedToEnemy.add(possibleEnemyLocations().equals(Set.of(nearest(lastPlaced[0]))));
            }
            if (killed[0] > 0 && s.time > killed[0] && s.time <= killed[0] + 2) {
                Set<NavPoint> belief = possibleEnemyLocations();
                // Exactly one step after the kill, the belief must be non-empty and hold only
                // player starts.
                if (s.time == killed[0] + 0.25) {
                    assertTrue(!belief.isEmpty() && belief.stream().allMatch(NavPoint::isPlayerStart));
                }
                // The mean adds each location scaled by 1 / size; an empty belief leaves it at the
                // origin, because the division happens only inside the loop.
                Location mean = new Location(0, 0, 0);
                for (NavPoint navPoint : belief) {
                    mean = mean.add(navPoint.getLocation().scale(1.0 / belief.size()));
                }
                // Records how far, in degrees, the bot's yaw is from the mean of its belief, for
                // every step in the two seconds after the kill.
                lookError.add(angle(s.pawn(BOT).yaw, Match.yawTo(s.pawn(BOT), mean)));
            }
            if (s.time >= 1 && killed[0] < 0) {
                lastPlaced[0] = place(s, 800);
                // The opponent stays at 100 until 3 s and then drops to 1, so the sighting checks
                // run for about 1.5 s before a kill can happen.
                s.pawn("Native1").health = s.time >= 3 ? 1 : 100;
            }
        });
        assertTrue(killed[0] > 0);
        assertFalse(narrowedToEnemy.isEmpty());
        assertTrue(narrowedToEnemy.stream().allMatch(b -> b));
        // Passing needs just one step within 10 degrees.
        assertTrue("looked off by " + lookError, lookError.stream().anyMatch(error -> error < 10));
    }

    @Test
    public void aNoiseNarrowsTheBeliefToAroundWhereItWasHeard() throws Exception {
        // Snapshot of the belief for each step, keyed by time so that a noise time and the next
        // step can be looked up.
        Map<Double, Set<NavPoint>> belief = new HashMap<Double, Set<NavPoint>>();
        Server server = play(Match.map(getClass(), "DM-TestBelief.map"), 6, 1, s -> {
            if (s.time >= 1) {
                // shot at from 1800 units behind, out of its sight
                Pawn bot = s.pawn(BOT);
                // By the yaw rule used in these tests, 16384 faces +y, so -16384 faces -y and
                // leaves the opponent, 1800 units along +y, straight behind the bot.
                bot.teleport(new Location(-4000, 0, 0));
                bot.yaw = -16384;
                bot.health = 100;
                Pawn opponent = s.pawn("Native1");
                opponent.teleport(new Location(-4000, 1800, 0));
                opponent.yaw = -16384;
            }
            belief.put(s.time, possibleEnemyLocations());
        });
        boolean narrowed = false;
        for (Record noise : server.records("noise", "Native1")) {
            Set<NavPoint> before = belief.get(noise.time);
            // after is null for a noise on the last step, and such a noise is skipped.
            Set<NavPoint> after = belief.get(noise.time + 0.25);
            if (BOT.equals(noise.other) && after != null && after.size() < before.size()) {
                // Counts only when the narrowed belief is exactly the nav point named "Far".
                narrowed |= after.equals(Set.of(navPoint("Far")));
            }
        }
        assertTrue(narrowed);
    }

    @Test
    public void theBeliefSpreadsByTheEnemysRunningTimeAlongOneWayLinks() throws Exception {
        // -1 means B has not yet appeared in the belief.
        double[] possibleAt = { -1 };
        play(Match.map(getClass(), "DM-TestBelief.map"), 8, 1, s -> {
            Pawn bot = s.pawn(BOT);
            Pawn opponent = s.pawn("Native1");
            bot.health = 100;
            opponent.health = 100;
            if (s.time >= 1 && s.time <= 2) {
                // seen at A, then gone, while the bot stands out of sight of A, B, C and D
                bot.teleport(new Location(-1500, 0, 0));
                bot.yaw = 0;
                opponent.teleport(new Location(0, 0, 0));
            } else if (s.time > 2) {
                // After 2 s both pawns are moved far apart, so the belief can only grow by
                // spreading, not by a new sighting.
                bot.teleport(new Location(-4000, 0, 0));
                opponent.teleport(new Location(4000, 4000, 0));
                if (possibleAt[0] < 0 && possibleEnemyLocations().contains(navPoint("B"))) {
                    possibleAt[0] = s.time;
                }
            }
        });
        // 600 units at 420 a second from A; the way back from B is 3600
        assertTrue("B possible at " + possibleAt[0], possibleAt[0] > 2 && possibleAt[0] <= 2 + 600 / 420.0 + 0.5);
    }

    @Test
    public void hitByAnUnseenShooterItTurnsRound() throws Exception {
        List<Double> yaws = new ArrayList<Double>();
        Location spot = new Location(-4000, 0, 0);
        Server server = play(Match.map(getClass(), "DM-TestBelief.map"), 6, 1, s -> {
            Pawn bot = s.pawn(BOT);
            // The yaw is read before this step's reset, so it shows how the bot turned on the
            // previous step.
            yaws.add(bot.yaw);
            if (s.time >= 1) {
                // shot at from behind, in range of sight but out of earshot; it is turned away again each tick
                bot.teleport(spot);
                bot.yaw = -16384;
                bot.health = 100;
                Pawn opponent = s.pawn("Native1");
                opponent.teleport(new Location(-4000, 2200, 0));
                // 16384 * 3 = 49152, which is -16384 modulo 65536, so the opponent faces -y,
                // toward the bot.
                opponent.yaw = 16384 * 3;
                Match.give(opponent, UT2004ItemType.SHOCK_RIFLE);
            }
        });
        boolean turned = false;
        for (Record hit : server.records("damage", "Native1")) {
            int tick = (int) Math.round(hit.time / 0.25) - 1;
            // A hit at step i counts as turned when the next step's yaw is over 150 degrees from
            // the enforced -16384.
            turned |= tick + 1 < yaws.size() && angle(yaws.get(tick + 1), -16384) > 150;
        }
        assertTrue(turned);
    }

    @Test
    public void belowHalfHealthItGoesForHealthOrArmorAndNotBackToWhatItJustPickedUp() throws Exception {
        List<ItemType> hurtChoice = new ArrayList<ItemType>();
        List<Item> targets = new ArrayList<Item>();
        List<Double> times = new ArrayList<Double>();
        Server server = play(null, 40, 0, s -> {
            if (s.time == 0.25) {
                // Health is set to 30 on the first step, and the bot's target is sampled at 0.75
                // s, after it has had time to choose.
                s.pawn(BOT).health = 30;
            } else if (s.time == 0.75) {
                hurtChoice.add(QuameRoTest.<Item>state("currItem").getType());
            }
            // One target and one time per step, at matching indices.
            targets.add(QuameRoTest.<Item>state("currItem"));
            times.add(s.time);
        });
        // The hurt choice must be a health or an armor item.
        assertTrue(hurtChoice.get(0).getCategory() == ItemType.Category.HEALTH || hurtChoice.get(0).getCategory() == ItemType.Category.ARMOR);
        List<Record> pickups = server.records("pickup", BOT);
        assertTrue(pickups.size() >= 3);
        for (Record pickup : pickups) {
            // The picked item is taken as the item of the nav point nearest the pickup spot.
            Item picked = nearest(pickup.location).getItemInstance();
            for (int i = 0; i < times.size(); i++) {
                // From 0.5 s to 15 s after each pickup, the target must never be that same
                // instance; != compares references.
                if (times.get(i) > pickup.time + 0.5 && times.get(i) <= pickup.time + 15) {
                    assertTrue(targets.get(i) != picked);
                }
            }
        }
    }

    @Test
    public void anItemItGotStuckReachingIsPenalised() throws Exception {
        play(Match.map(getClass(), "DM-TestLedge.map"), 20, 0, null);
        // pseudoTaboo maps items to penalty counts; getOrDefault counts an item never penalised as
        // 0.
        Map<Item, Integer> penalties = state("pseudoTaboo");
        Item ledgeItem = navPoint("InventorySpot0").getItemInstance();
        assertTrue(penalties.getOrDefault(ledgeItem, 0) >= 1);
    }

    @Test
    public void inSightItCombosDodgesAndShootsByItsRangePreferences() throws Exception {
        Server server = play(null, 12, 1, s -> {
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.SHOCK_RIFLE);
            } else if (s.time == 1) {
                // Full adrenaline at 1 s allows the combo checked below.
                s.pawn(BOT).adrenaline = 100;
            }
            if (s.time >= 1) {
                // within 50 units it dodges each time it shoots, by its own chance rule; unseeded, any farther may not
                place(s, s.time <= 6 ? 40 : 2000);
                s.pawn(BOT).health = 100;
            }
        });
        // The first combo must be the defensive one.
        assertEquals("xGame.ComboDefensive", server.records("combo", BOT).get(0).what);
        assertTrue(server.records("dodge", BOT).stream().anyMatch(dodge -> dodge.time > 1 && dodge.time <= 6.25));
        List<Record> shots = server.records("shot", BOT);
        // The starts at 1.5 s and 7 s leave time after each change of range before the weapon is
        // checked: only flak at 40 units and only the shock rifle at 2000.
        assertTrue(shots.stream().filter(shot -> shot.time > 1.5 && shot.time <= 6).allMatch(shot -> shot.what.equals("XWeapons.FlakCannon")));
        assertTrue(shots.stream().filter(shot -> shot.time > 7 && shot.time <= 12).allMatch(shot -> shot.what.equals("XWeapons.ShockRifle")));
        assertTrue(shots.stream().anyMatch(shot -> shot.time > 7 && "Native1".equals(shot.other)));
    }

    @Test
    public void outOfSightItTakesTheWeaponForTheDistanceItExpects() throws Exception {
        List<Location> locations = new ArrayList<Location>();
        List<ItemType> expected = new ArrayList<ItemType>();
        List<ItemType> held = new ArrayList<ItemType>();
        play(null, 10, 0, s -> {
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.SHOCK_RIFLE, UT2004ItemType.LIGHTNING_GUN);
            }
            if (s.time >= 1) {
                Set<NavPoint> belief = possibleEnemyLocations();
                // Entries are added at the end of the hook, so this is the bot's location from the
                // previous step; by 1 s there are already three entries.
                Location from = locations.get(locations.size() - 1);
                // getAsDouble throws on an empty belief, which would fail the test.
                double distance = belief.stream().mapToDouble(navPoint -> navPoint.getLocation().getDistance(from)).average().getAsDouble();
                // Mean distance under 1400 expects flak, under 2500 the shock rifle, and anything
                // else the lightning gun; for example, 2000 expects the shock rifle.
                expected.add(distance < 1400 ? UT2004ItemType.FLAK_CANNON : distance < 2500 ? UT2004ItemType.SHOCK_RIFLE : UT2004ItemType.LIGHTNING_GUN);
                held.add(s.pawn(BOT).weapon);
            }
            locations.add(s.pawn(BOT).location);
        });
        assertEquals(expected, held);
    }

    @Test
    public void dodgesAnIncomingRocket() throws Exception {
        // with no items to pick, its logic stops at the first item choice every tick, before it could shoot or dodge
        Location spot = new Location(-900, 0, 0);
        Server server = play(Match.map(getClass(), "DM-TestOpen.map"), 15, 1, s -> {
            if (s.time >= 1) {
                s.pawn(BOT).teleport(spot);
                s.pawn(BOT).health = 100;
                Pawn opponent = s.pawn("Native1");
                opponent.teleport(spot.add(new Location(2400, 0, 0)));
                opponent.health = 100;
                Match.give(opponent, UT2004ItemType.ROCKET_LAUNCHER);
                // A yaw of 32768 is a half turn, so the opponent, 2400 units along +x, faces -x
                // toward the bot.
                opponent.yaw = 32768;
            }
        });
        List<Record> rockets = server.records("shot", "Native1");
        List<Record> dodges = server.records("dodge", BOT);
        int dodged = 0;
        for (Record rocket : rockets) {
            // Only rockets fired before 13 s are counted, so each arrives before the 15 s end: 13
            // + 1.78 = 14.78.
            if (rocket.what.equals("XWeapons.RocketLauncher") && rocket.time < 13) {
                // 2400 units at 1350 a second is about 1.78 s of flight; a dodge counts if it
                // falls in the 0.8 s before arrival.
                double arrival = rocket.time + 2400 / 1350.0;
                dodged += dodges.stream().anyMatch(dodge -> dodge.time > arrival - 0.8 && dodge.time <= arrival) ? 1 : 0;
            }
        }
        assertTrue(rockets.size() >= 4);
        // dodged * 2 >= size means at least half, with no integer division.
        assertTrue(dodged + " of " + rockets.size(), dodged * 2 >= rockets.size());
    }

    @Test
    public void onItsDeathItDropsItsItemTargets() throws Exception {
        boolean[] dead = new boolean[1];
        List<Object> nextAfterDeath = new ArrayList<Object>();
        play(null, 10, 1, s -> {
            Pawn bot = s.pawn(BOT);
            // This read comes before the death check below, so it happens on the step after the
            // targets were set.
            if (dead[0] && nextAfterDeath.isEmpty()) {
                // String.valueOf turns null into "null", which makes it comparable with the
                // assertEquals below.
                nextAfterDeath.add(String.valueOf(QuameRoTest.<Item>state("nextItem")));
            }
            if (!bot.alive && !dead[0]) {
                dead[0] = true;
                Item health = navPoint("InventorySpot0").getItemInstance();
                setState("currItem", health);
                // On the first step the bot is seen dead, both item targets are given values, so
                // the test can see whether death clears nextItem.
                setState("nextItem", navPoint("InventorySpot14").getItemInstance());
            }
            if (s.time >= 1 && !dead[0]) {
                place(s, 600, UT2004ItemType.MINIGUN);
                // Health is capped at 1 against the minigun, so the bot dies quickly.
                bot.health = Math.min(bot.health, 1);
            }
        });
        assertTrue("died: " + dead[0], dead[0]);
        assertEquals("null", nextAfterDeath.get(0));
    }

    @Test
    public void editsTheNavGraphOfItsThreeMapsAndPlansOverTheEdits() throws Exception {
        Server backspace = play(Match.map(getClass(), "DM-1on1-Backspace.map"), 25, 0, null);
        NavPoint lift = navPoint("LiftCenter0");
        // The lift center must be left with no outgoing edges.
        assertTrue(lift.getOutgoingEdges().isEmpty());
        NavPoint myNode01 = navPoint("MyNode01");
        assertEquals(new Location(-930, 0, 680), myNode01.getLocation());
        assertEquals(Set.of(navPoint("InventorySpot43").getId(), navPoint("InventorySpot44").getId(), navPoint("InventorySpot45").getId(),
                navPoint("PathNode54").getId()), myNode01.getOutgoingEdges().keySet());
        NavPointNeighbourLink jump = navPoint("PathNode54").getOutgoingEdges().get(myNode01.getId());
        // The link from PathNode54 to MyNode01 must carry the R_JUMP flag bit.
        assertTrue((jump.getFlags() & NavPointNeighbourLink.R_JUMP) != 0);
        NavPoint myNode02 = navPoint("MyNode02");
        assertEquals(Set.of("PathNode6", "InventorySpot3", "InventorySpot51", "InventorySpot20"), ids(myNode02.getOutgoingEdges().values()));
        assertTrue(navPoint("JumpSpot0").getOutgoingEdges().containsKey(navPoint("UTJumppad0").getId()));
        // the shield pack is reached only through MyNode02
        assertEquals(UT2004ItemType.SHIELD_PACK.getName(), backspace.records("pickup", BOT).get(0).what);

        // Each one-second run only needs the bot to set up the map; the lookups after it rely on
        // pEL holding the nav points of the map played last.
        play(Match.map(getClass(), "DM-1on1-Roughinery-FPS.map"), 1, 0, null);
        assertFalse(navPoint("LiftCenter0").getOutgoingEdges().containsKey(navPoint("LiftExit2").getId()));
        // The lift link must be one-way: LiftExit2 to LiftCenter0 is kept and the reverse is gone.
        assertTrue(navPoint("LiftExit2").getOutgoingEdges().containsKey(navPoint("LiftCenter0").getId()));

        play(Match.map(getClass(), "DM-1on1-Solitude.map"), 1, 0, null);
        assertTrue(navPoint("PathNode90").getOutgoingEdges().containsKey(navPoint("InventorySpot117").getId()));
        assertTrue(navPoint("InventorySpot117").getOutgoingEdges().containsKey(navPoint("PathNode90").getId()));
        // InventorySpot152 must have no incoming edges but still lead to PathNode112.
        assertTrue(navPoint("InventorySpot152").getIncomingEdges().isEmpty());
        assertTrue(navPoint("InventorySpot152").getOutgoingEdges().containsKey(navPoint("PathNode112").getId()));
        assertTrue(navPoint("PathNode82").getOutgoingEdges().containsKey(navPoint("LiftExit0").getId()));
        assertEquals(Set.of("InventorySpot120", "PathNode95"), ids(navPoint("PathNode83").getOutgoingEdges().values()));
    }

    private static Set<String> ids(java.util.Collection<NavPointNeighbourLink> links) {
        Set<String> ids = new HashSet<String>();
        for (NavPointNeighbourLink link : links) {
            String id = link.getToNavPoint().getId().getStringId();
            // Cuts off everything up to the first dot, so "Map.PathNode6" becomes "PathNode6"; an
            // id with no dot is kept whole, because indexOf gives -1.
            ids.add(id.substring(id.indexOf('.') + 1));
        }
        return ids;
    }

    @Test
    public void choosesItsStateByHealthAndItems() throws Exception {
        Map<Double, Object> states = new HashMap<Double, Object>();
        play(null, 6, 0, s -> {
            Pawn bot = s.pawn(BOT);
            if (s.time == 2) {
                // At 2 s the bot gets three weapons and armor, while its health is held at 100
                // until 4 s.
                Match.give(bot, UT2004ItemType.FLAK_CANNON, UT2004ItemType.SHOCK_RIFLE, UT2004ItemType.LIGHTNING_GUN);
                bot.lowArmor = 50;
                bot.highArmor = 100;
            } else if (s.time == 4) {
                // The health of 40 set at 4 s is never reset, because the reset only runs before 4
                // s.
                bot.health = 40;
            }
            if (s.time < 4) {
                bot.health = 100;
            }
            states.put(s.time, state("state"));
        });
        // Each mode is checked half a second after the change that should cause it.
        assertEquals(QuameRo_2.State.COLLECT, states.get(1.5));
        assertEquals(QuameRo_2.State.CAMP, states.get(2.5));
        assertEquals(QuameRo_2.State.DEFENSE, states.get(4.5));
    }

}
