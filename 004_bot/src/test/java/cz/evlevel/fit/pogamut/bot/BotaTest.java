/*
 * Runs the Bota bot through short scripted matches and checks its behaviour against the server's
 * records and its own private fields. Each test calls play with a map (null for the default), a
 * length in seconds, an opponent count and a hook that runs every tick. The hook moves pawns,
 * resets health or adrenaline, hands out weapons and may sample the bot's state into captured
 * lists. Afterwards the test filters the server's records (join, dodge, shot, combo, pickup,
 * damage, kill) by pawn name and asserts on them together with what the hook collected. The
 * helpers reach the controller through the pawn's agent and read its fields by name.
 */
package cz.evlevel.fit.pogamut.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.module.utils.TabooSet;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004Navigation;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import ut2004.server.Match;
import ut2004.server.Pawn;
import ut2004.server.Record;
import ut2004.server.Server;

public class BotaTest {

    /**
     * Name under which the server lists the bot's pawn and its records; the opponent's pawn is
     * looked up as Native1.
     */
    private static final String BOT = "Bota";

    /**
     * Launches the bot through Bota.main with no arguments and hands the match settings to
     * Match.play; the hook may be null, as in the join test.
     */
    private static Server play(String map, double time, int opponents, Consumer<Server> hook) throws Exception {
        return Match.play(() -> Bota.main(new String[0]), map, time, opponents, hook);
    }

    private static Bota bot(Server server) {
        // Goes from the server's pawn to its agent, then to the controller; the cast to Bota holds
        // only while that agent runs this bot's controller.
        return (Bota) ((UT2004Bot) server.pawn(BOT).agent).getController();
    }

    /** A field of the bot or of its controller base. */
    private static <T> T field(Bota bot, String name) {
        // T is inferred from the caller's target type, as in the IUT2004Navigation and
        // TabooSet<Item> reads below.
        return Match.field(bot, name);
    }

    private static IUT2004Navigation navigation(Server server) {
        // Lets a hook see what the bot is heading for now (getCurrentTarget) and what it has
        // queued after that (getContinueTo).
        return field(bot(server), "navigation");
    }

    private static Location place(Server server, double distance, ItemType... weapons) {
        // Puts Native1 at the given distance from the bot, armed with the listed weapons, and
        // returns where it went. Tests use a negative distance for the phases where the enemy must
        // be out of sight.
        return Match.place(server, BOT, "Native1", distance, weapons);
    }

    /** The bot's displacement in each tick a dodge of it began. */
    private static List<Location> dodges(Server server) {
        List<Location> moves = new ArrayList<Location>();
        List<Location> trail = server.pawn(BOT).trail;
        for (Record dodge : server.records("dodge", BOT)) {
            // Dodge times fall on quarter-second ticks, so time / 0.25 indexes the trail; for
            // example a dodge at 2.5 s reads trail entry 10. Rounding absorbs values such as
            // 9.9999.
            int tick = (int) Math.round(dodge.time / 0.25);
            // A dodge in the last tick may have no trail entry after it, so it is skipped rather
            // than read past the end.
            if (tick < trail.size()) {
                // The displacement is the trail position at that tick minus the spot where the
                // dodge started.
                moves.add(trail.get(tick).sub(dodge.location));
            }
        }
        return moves;
    }

    @Test
    public void joinsWithItsSkinAndSkill() throws Exception {
        // One second with one opponent and no hook is enough for the join record, whose text
        // carries both skill and skin.
        Server server = play(null, 1, 1, null);
        assertEquals("skill 6, skin Ophelia", server.records("join", BOT).get(0).what);
    }

    @Test
    public void closesInWithADoubleDodgeOnAnEnemyHoldingTheAssaultRifle() throws Exception {
        List<Location> enemy = new ArrayList<Location>();
        Server server = play(null, 8, 1, s -> {
            // From 1 s on, every tick re-places the opponent 800 away with the assault rifle and
            // refills the bot's health, so the bot keeps facing the same close-in situation.
            if (s.time >= 1) {
                enemy.add(place(s, 800, UT2004ItemType.ASSAULT_RIFLE));
                s.pawn(BOT).health = 100;
            }
        });
        List<Record> dodges = server.records("dodge", BOT);
        // At least three dodges, all of the double kind, and each one moves the bot more than 100
        // units in its first tick.
        assertTrue(dodges.size() >= 3);
        assertTrue(dodges.stream().allMatch(dodge -> "double".equals(dodge.what)));
        for (Location move : dodges(server)) {
            assertTrue(move.getLength() > 100);
        }
        // A shot naming Native1 as its other party shows the bot also fired at the opponent.
        assertTrue(server.records("shot", BOT).stream().anyMatch(shot -> "Native1".equals(shot.other)));
    }

    @Test
    public void withAGoodWeaponItStrafesGoesBerserkAtFullAdrenalineAndShootsByRange() throws Exception {
        Server server = play(null, 8, 1, s -> {
            // At the first tick the bot gets the lightning gun and full adrenaline, so the berserk
            // combo can fire as soon as it fights.
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.LIGHTNING_GUN);
                s.pawn(BOT).adrenaline = 100;
            }
            if (s.time >= 1) {
                place(s, 800, UT2004ItemType.ROCKET_LAUNCHER);
                s.pawn(BOT).health = 100;
            }
        });
        assertEquals("xGame.ComboBerserk", server.records("combo", BOT).get(0).what);
        assertTrue(server.records("dodge", BOT).size() >= 5);
        // The lightning gun's shots are recorded under the class XWeapons.SniperRifle. Shots up to
        // 1.5 s are left out so the bot has time to switch away from its starting weapon.
        assertTrue(server.records("shot", BOT).stream().filter(shot -> shot.time > 1.5).allMatch(shot -> shot.what.equals("XWeapons.SniperRifle")));
    }

    @Test
    public void withoutAGoodWeaponItRetreatsTowardAnItem() throws Exception {
        List<Object> targets = new ArrayList<Object>();
        Server server = play(null, 6, 1, s -> {
            // The opponent holds a rocket launcher while the bot keeps only its starting arms. The
            // current target is sampled each tick from 1 s on.
            if (s.time >= 1) {
                place(s, 800, UT2004ItemType.ROCKET_LAUNCHER);
                s.pawn(BOT).health = 100;
                targets.add(navigation(s).getCurrentTarget());
            }
        });
        // The first two samples are skipped to give the bot time to react; every later target must
        // be an Item.
        assertTrue(targets.stream().skip(2).allMatch(target -> target instanceof Item));
        // At least one jump or dodge must have happened during the retreat.
        assertFalse(server.records("jump", BOT).isEmpty() && server.records("dodge", BOT).isEmpty());
    }

    @Test
    public void withNobodyInSightItStopsFiringAndGoesDefensiveAtFullAdrenalineBelow70() throws Exception {
        Server server = play(null, 8, 1, s -> {
            // The opponent is in sight at 800 from 1 s to 3 s, and from then on is moved 3000
            // units the other way.
            if (s.time >= 1 && s.time <= 3) {
                place(s, 800);
            } else if (s.time > 3) {
                place(s, -3000);
            }
            // At exactly 5 s the bot gets full adrenaline and 60 health, below the 70 in the test
            // name. The combo must come in that same tick (tolerance 0).
            if (s.time == 5) {
                s.pawn(BOT).adrenaline = 100;
                s.pawn(BOT).health = 60;
            }
        });
        // Shots may run until one tick after the enemy leaves (3.25 s), but none may come after
        // 3.5 s.
        assertTrue(server.records("shot", BOT).stream().anyMatch(shot -> shot.time <= 3.25));
        assertTrue(server.records("shot", BOT).stream().noneMatch(shot -> shot.time > 3.5));
        Record combo = server.records("combo", BOT).get(0);
        assertEquals("xGame.ComboDefensive", combo.what);
        assertEquals(5, combo.time, 0);
    }

    @Test
    public void goesForHealthBelow90ThenGoodItemsThenAmmoForItsGoodWeaponsThenAdrenalineThenAnything() throws Exception {
        // Health 80 is below 90, so a health item must come first.
        assertEquals(ItemType.Category.HEALTH, firstTarget(null, bota -> bota.health = 80).getCategory());
        // With nothing changed on the default map, the first target is either the damage pack or a
        // weapon.
        ItemType good = firstTarget(null, bota -> { });
        assertTrue(good == UT2004ItemType.U_DAMAGE_PACK || good.getCategory() == ItemType.Category.WEAPON);
        String pantry = Match.map(getClass(), "DM-TestPantry.map");
        // On the pantry map with no setup, the first target is flak cannon ammo. Giving the four
        // weapons in good4 moves it on to the adrenaline pack, and full adrenaline on top of that
        // moves it to the mini health pack.
        assertEquals(UT2004ItemType.FLAK_CANNON_AMMO, firstTarget(pantry, bota -> { }));
        UT2004ItemType[] good4 = { UT2004ItemType.LIGHTNING_GUN, UT2004ItemType.SHOCK_RIFLE, UT2004ItemType.FLAK_CANNON, UT2004ItemType.MINIGUN };
        assertEquals(UT2004ItemType.ADRENALINE_PACK, firstTarget(pantry, bota -> Match.give(bota, good4)));
        assertEquals(UT2004ItemType.MINI_HEALTH_PACK, firstTarget(pantry, bota -> {
            Match.give(bota, good4);
            bota.adrenaline = 100;
        }));
    }

    /** The type of the first item the bot heads for, set up so at its first thought. */
    private static ItemType firstTarget(String map, Consumer<Pawn> setUp) throws Exception {
        List<Item> targets = new ArrayList<Item>();
        // A short match with no opponents. The tick at 0.25 only applies the setup; every other
        // tick records the target item, and the first recorded one is returned. A null first entry
        // would throw NullPointerException at getType.
        play(map, 0.75, 0, s -> {
            if (s.time == 0.25) {
                setUp.accept(s.pawn(BOT));
            } else {
                targets.add(navigation(s).getCurrentTargetItem());
            }
        });
        return targets.get(0).getType();
    }

    @Test
    public void detoursToAVisibleItemNearbyQueuesTheNextTargetAndKeepsItsTargetsTaboo() throws Exception {
        // One-element arrays let the lambda change values that Java requires captured locals to
        // keep final. previous holds last tick's target and continue-to.
        boolean[] detoured = new boolean[1];
        boolean[] queued = new boolean[1];
        List<Item> picked = new ArrayList<Item>();
        List<Boolean> stillTaboo = new ArrayList<Boolean>();
        ILocated[] previous = new ILocated[2];
        play(null, 45, 0, s -> {
            IUT2004Navigation navigation = navigation(s);
            ILocated target = navigation.getCurrentTarget();
            // A detour is counted when the target switches to an Item within 700 of the bot while
            // the old target, also an Item, has become the continue-to.
            if (target != previous[0] && target instanceof Item && navigation.getContinueTo() == previous[0] && previous[0] instanceof Item
                    && ((Item) target).getLocation().getDistance(s.pawn(BOT).location) < 700) {
                detoured[0] = true;
            }
            // Queued means a continue-to appeared this tick after none last tick, while under 300
            // units were left to the current target.
            queued[0] |= navigation.getContinueTo() != null && previous[1] == null && navigation.getRemainingDistance() < 300;
            previous[0] = target;
            previous[1] = navigation.getContinueTo();
            // Every tick rescans all pickup records. In the pickup's own tick the nearest item is
            // noted; 29.5 s and 30.5 s later its taboo state is sampled.
            TabooSet<Item> taboo = field(bot(s), "tabooItems");
            for (Record pickup : s.records("pickup", BOT)) {
                Item item = nearestItem(s, pickup.location);
                if (pickup.time == s.time) {
                    picked.add(item);
                } else if (s.time == pickup.time + 29.5 || s.time == pickup.time + 30.5) {
                    stillTaboo.add(taboo.isTaboo(item));
                }
            }
        });
        assertTrue(detoured[0]);
        assertTrue(queued[0]);
        assertFalse(picked.isEmpty());
        assertTrue(stillTaboo.size() >= 2);
        // The samples are read as pairs, one before and one after the 30 s mark. The i + 1 bound
        // drops an unpaired last sample.
        for (int i = 0; i + 1 < stillTaboo.size(); i += 2) {
            assertTrue(stillTaboo.get(i));
            assertFalse(stillTaboo.get(i + 1));
        }
    }

    private static Item nearestItem(Server server, Location location) {
        // A linear scan over every Item in the bot's world view. It returns null when there is
        // none, and on equal distances it keeps the earlier item.
        Item nearest = null;
        for (Item item : bot(server).getWorldView().getAll(Item.class).values()) {
            if (nearest == null || item.getLocation().getDistance(location) < nearest.getLocation().getDistance(location)) {
                nearest = item;
            }
        }
        return nearest;
    }

    @Test
    public void estimatesTheEnemysHealthFromItsHitsAndResetsItOnAKillAndOnItsOwnSpawn() throws Exception {
        List<Integer> estimate = new ArrayList<Integer>();
        boolean[] killed = new boolean[1];
        boolean[] died = new boolean[1];
        Server server = play(Match.map(getClass(), "DM-TestOpen.map"), 16, 1, s -> {
            Pawn bota = s.pawn(BOT);
            // The bot gets the lightning gun at the first tick.
            if (s.time == 0.25) {
                Match.give(bota, UT2004ItemType.LIGHTNING_GUN);
            }
            // Kill records for the bot mark its kill of the opponent; kill records for Native1
            // mark the bot's own death.
            killed[0] |= !s.records("kill", BOT).isEmpty();
            died[0] |= !s.records("kill", "Native1").isEmpty();
            // Until the kill, the opponent stands at 800 with full health before 5 s and 1 health
            // after, so a later hit finishes it.
            if (s.time >= 1 && !killed[0]) {
                place(s, 800);
                bota.health = 100;
                s.pawn("Native1").health = s.time < 5 ? 100 : 1;
            } else if (killed[0] && !died[0] && s.pawn("Native1").alive) {
                // After the kill and before the bot's own death, the revived opponent comes with a
                // minigun and the bot's health is capped at 1. The -1 entries mark these ticks in
                // the estimate list.
                place(s, 600, UT2004ItemType.MINIGUN);
                bota.health = Math.min(bota.health, 1);
                estimate.add(-1);
            }
            // otherHP is sampled every tick, so the estimate list holds one entry per tick plus
            // the -1 markers.
            estimate.add(BotaTest.<Integer>field(bot(s), "otherHP"));
        });
        List<Record> hits = server.records("damage", BOT);
        // one hit of 70 leaves 30; a second would go below zero and leaves it be
        assertTrue(hits.size() >= 2);
        // The first 16 samples cover the fight at full enemy health: the estimate is only ever 100
        // or 30, and 30 does appear.
        assertTrue(estimate.subList(0, 16).contains(30));
        assertTrue(estimate.subList(0, 16).stream().allMatch(hp -> hp == 100 || hp == 30));
        assertTrue(killed[0] && died[0]);
        // The last sample, taken after the bot's own death and respawn, is back at 100.
        assertEquals(100, (int) estimate.get(estimate.size() - 1));
    }

    @Test
    public void turnsAQuarterWhenHitByNobodyInSightAndTowardANoise() throws Exception {
        List<Double> yaws = new ArrayList<Double>();
        Location spot = new Location(1000, 500, 0);
        Server server = play(Match.map(getClass(), "DM-TestOpen.map"), 4, 1, s -> {
            // From 1 s on the bot is held at spot at full health. At 1 s it faces yaw 0 while the
            // opponent stands 1500 units along -x, also at yaw 0, with its assault rifle swapped
            // for a shock rifle.
            if (s.time >= 1) {
                s.pawn(BOT).teleport(spot);
                s.pawn(BOT).health = 100;
                Pawn opponent = s.pawn("Native1");
                if (s.time == 1) {
                    s.pawn(BOT).yaw = 0;
                    opponent.teleport(spot.add(new Location(-1500, 0, 0)));
                    opponent.yaw = 0;
                    opponent.inventory.remove(UT2004ItemType.ASSAULT_RIFLE);
                    Match.give(opponent, UT2004ItemType.SHOCK_RIFLE);
                }
            }
            yaws.add(s.pawn(BOT).yaw);
        });
        Record hit = server.records("damage", "Native1").get(0);
        // The hit's tick as an index into yaws, whose first entry comes from the first hook call.
        // yaws.get(tick + 1) is the yaw one sample later, after the bot has reacted.
        int tick = (int) Math.round(hit.time / 0.25) - 1;
        // the hit arrives with the noise of the shot: the bot turns toward the noise, then a quarter
        Location heardAt = server.pawn(BOT).trail.get(tick);
        // atan2 gives radians in (-π, π], and 32768 / π converts them to yaw units in which 65536
        // is a full turn; a noise straight along -x gives π, which is 32768.
        double towardNoise = Math.atan2(hit.location.y - heardAt.y, hit.location.x - heardAt.x) * 32768 / Math.PI;
        // Java's % keeps the sign of a negative difference, so adding 65536 and taking % again
        // brings the turn into [0, 65536). The assertion accepts 15800 to 16200, close to the
        // 16384 of a quarter turn.
        double turn = ((yaws.get(tick + 1) - towardNoise) % 65536 + 65536) % 65536;
        assertEquals(16000, turn, 200);
    }

    @Test
    public void dodgesAnIncomingRocketSideways() throws Exception {
        Location spot = new Location(0, 0, 0);
        Server server = play(Match.map(getClass(), "DM-TestOpen.map"), 10, 1, s -> {
            // Each tick the bot is back at the origin and the opponent at (1200, 1200), facing it
            // with a rocket launcher in hand, both at full health.
            if (s.time >= 1) {
                s.pawn(BOT).teleport(spot);
                s.pawn(BOT).health = 100;
                Pawn opponent = s.pawn("Native1");
                opponent.teleport(new Location(1200, 1200, 0));
                opponent.yaw = Match.yawTo(opponent, spot);
                opponent.health = 100;
                opponent.inventory.remove(UT2004ItemType.ASSAULT_RIFLE);
                Match.give(opponent, UT2004ItemType.ROCKET_LAUNCHER);
                opponent.weapon = UT2004ItemType.ROCKET_LAUNCHER;
            }
        });
        // with no item to retreat to, its combat moves are double jumps; the dodges are from the rockets, across
        // their way from the shooter
        assertTrue(server.records("shot", "Native1").size() >= 3);
        List<Location> moves = dodges(server);
        assertTrue(moves.size() >= 3);
        // The rockets come along the (1, 1) diagonal, so a sideways move runs along (1, -1) and x
        // + y stays near 0. For example (150, -148) passes, with a length of about 211.
        assertTrue(moves.stream().allMatch(move -> Math.abs(move.x + move.y) < 10 && move.getLength() > 100));
    }

    @Test
    public void stuckOnALinkItCantFollowTwiceTheLinkIsRemoved() throws Exception {
        List<Boolean> linked = new ArrayList<Boolean>();
        play(Match.map(getClass(), "DM-TestLedge.map"), 60, 0, s -> {
            // Every tick checks whether PathNode0 still has its outgoing edge to InventorySpot0.
            // The link must exist at first and be gone by the end of the 60 s.
            NavPoint from = (NavPoint) bot(s).getWorldView().get(UnrealId.get("DM-TestLedge.PathNode0"));
            linked.add(from.getOutgoingEdges().containsKey(UnrealId.get("DM-TestLedge.InventorySpot0")));
        });
        assertTrue(linked.get(0));
        assertFalse(linked.get(linked.size() - 1));
    }

}
