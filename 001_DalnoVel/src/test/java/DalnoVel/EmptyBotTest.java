/*
 * Checks how the EmptyBot-launched bot behaves by running whole matches on a simulated server
 * through Match.play: each test gives a map, a match length in seconds, an opponent count and a
 * hook. The hook gets the server at every step and can move or edit pawns. Steps fall on multiples
 * of 0.25 s, and the tests turn a time t into a list index with round(t / 0.25) - 1. After the
 * match, the tests read the server's records by kind and actor ("shot", "pickup", "dodge", "noise"
 * and so on) and assert on their times, targets and items. The single opponent is always the pawn
 * named "Native1".
 */
package DalnoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import ut2004.server.Match;
import ut2004.server.Pawn;
import ut2004.server.Record;
import ut2004.server.Server;

public class EmptyBotTest {

    /**
     * Name under which the bot's pawn and records are looked up; every records() and pawn() call
     * here depends on it.
     */
    private static final String BOT = "DalnoVelPovah";

    /**
     * Every test starts its match here, so map, length, opponents and hook reach Match.play
     * unchanged; a null hook plays the match without edits.
     */
    private static Server play(String map, double time, int opponents, Consumer<Server> hook) throws Exception {
        return Match.play(() -> EmptyBot.main(new String[0]), map, time, opponents, hook);
    }

    /** Puts the opponent this far ahead of the bot (behind it when negative), with the shield gun only when disarmed. */
    private static Location place(Server server, double distance, boolean disarm) {
        // Both branches put "Native1" relative to BOT; only the armed branch passes the assault
        // rifle to Match.place.
        return disarm ? Match.place(server, BOT, "Native1", distance) : Match.place(server, BOT, "Native1", distance, UT2004ItemType.ASSAULT_RIFLE);
    }

    /**
     * Keeps the bot's shots that name no target and fall in the half-open window (from, until]:
     * with from 3, a shot at 3.0 is dropped and one at 3.25 is kept.
     */
    private static List<Record> blindShots(Server server, double from, double until) {
        List<Record> shots = new ArrayList<Record>();
        for (Record shot : server.records("shot", BOT)) {
            if (shot.other == null && shot.time > from && shot.time <= until) {
                shots.add(shot);
            }
        }
        return shots;
    }

    @Test
    public void joinsWithSkill6SpawnsAndPlaysTheMatchToItsEnd() throws Exception {
        Server server = play(null, 2, 1, null);
        assertEquals("skill 6", server.records("join", BOT).get(0).what);
        assertFalse(server.records("spawn", BOT).isEmpty());
        // The match-end record's time must equal the 2 s length passed to play.
        assertEquals(2.0, server.records("end", null).get(0).time, 0);
    }

    @Test
    public void headsForShieldsAtFullHealthAndForHealthAt90() throws Exception {
        // The map file is resolved relative to this test class.
        String corridor = Match.map(getClass(), "DM-TestCorridor.map");
        Server full = play(corridor, 20, 0, null);
        assertEquals(UT2004ItemType.SHIELD_PACK.getName(), full.records("pickup", BOT).get(0).what);
        // Health drops to 90 on the very first step, before the bot has taken anything, so the
        // first pickup shows which item class it chose while hurt.
        Server hurt = play(corridor, 20, 0, server -> {
            if (server.time == 0.25) {
                server.pawn(BOT).health = 90;
            }
        });
        assertEquals(UT2004ItemType.HEALTH_PACK.getName(), hurt.records("pickup", BOT).get(0).what);
    }

    @Test
    public void shootsAndDodgesAPlayerInSight() throws Exception {
        // From 1 s on the opponent is put back 600 units ahead on every step, so it never leaves
        // the bot's sight.
        Server server = play(null, 15, 1, s -> {
            if (s.time >= 1) {
                place(s, 600, true);
            }
        });
        List<Record> shots = server.records("shot", BOT);
        assertTrue(shots.stream().anyMatch(shot -> "Native1".equals(shot.other)));
        // Either a dodge or a jump satisfies the check.
        assertFalse(server.records("dodge", BOT).isEmpty() && server.records("jump", BOT).isEmpty());
    }

    @Test
    public void atHealth5ItKeepsShootingButHeadsForHealthWithoutDodging() throws Exception {
        Server server = play(null, 30, 1, s -> {
            if (s.time >= 1) {
                place(s, 600, true);
                // Math.min keeps a lower health if the bot was hurt further, so health never rises
                // above 5 after 1 s.
                s.pawn(BOT).health = Math.min(s.pawn(BOT).health, 5);
            }
        });
        assertTrue(server.records("shot", BOT).stream().anyMatch(shot -> "Native1".equals(shot.other)));
        // Dodges and jumps up to 1.25 s are allowed, because the bot only sees the health drop
        // made at 1 s on the following step.
        assertTrue(server.records("dodge", BOT).stream().allMatch(dodge -> dodge.time <= 1.25));
        assertTrue(server.records("jump", BOT).stream().allMatch(jump -> jump.time <= 1.25));
        assertTrue(server.records("pickup", BOT).stream().anyMatch(
                pickup -> pickup.time > 1 && (pickup.what.equals(UT2004ItemType.HEALTH_PACK.getName()) || pickup.what.equals(UT2004ItemType.SUPER_HEALTH_PACK.getName()))));
    }

    @Test
    public void firesOneBlindVolleyAtTheLastSightingThenChasesIt() throws Exception {
        // A one-element array lets the hook lambda keep the opponent's latest placed location.
        Location[] lastSeen = new Location[1];
        // Match.logged returns the SEVERE log records rather than the server, so the finished
        // server is fetched afterwards with Server.current().
        List<LogRecord> faults = Match.logged(Level.SEVERE, () -> play(null, 12, 1, s -> {
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.ROCKET_LAUNCHER);
            } else if (s.time >= 1 && s.time <= 3) {
                // The opponent is kept in sight from 1 s to 3 s; lastSeen ends up holding the spot
                // it was put at 3.0 s.
                lastSeen[0] = place(s, 800, true);
                // with no main target of its own, as right after it reached one
                Match.setField(((UT2004Bot) s.pawn(BOT).agent).getController(), "navigate", null);
            } else if (s.time > 3) {
                // After 3 s the opponent is 3000 units behind and out of sight, which starts the
                // loss that the volley and chase checks look at.
                place(s, -3000, true);
            }
        }));
        Server server = Server.current();
        assertTrue(faults.isEmpty());
        // the chase ends there, and it goes on to pick things up
        assertTrue(server.records("pickup", BOT).stream().anyMatch(pickup -> pickup.time > 4));
        // one volley, the tick after the loss: the rocket launcher, and the flak cannon when it is ready to fire again
        List<Record> volley = blindShots(server, 3, 12);
        assertTrue(volley.stream().allMatch(shot -> shot.time == 3.25 && shot.what.matches("XWeapons.(FlakCannon|RocketLauncher)")));
        assertTrue(volley.stream().anyMatch(shot -> shot.what.equals("XWeapons.RocketLauncher")));
        List<Location> trail = server.pawn(BOT).trail;
        double nearest = Double.MAX_VALUE;
        // Trail index 13 is 3.5 s and index 42 is 10.75 s under the same index rule, so the bot
        // must come within 150 units (2D) of the last sighting during that stretch.
        for (int tick = 13; tick < 13 + 30; tick++) {
            nearest = Math.min(nearest, trail.get(tick).getDistance2D(lastSeen[0]));
        }
        assertTrue("came within " + nearest, nearest < 150);
    }

    @Test
    public void aKilledPlayerIsNotShotAtOrChased() throws Exception {
        boolean[] dead = new boolean[1];
        Server server = play(null, 15, 1, s -> {
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.ROCKET_LAUNCHER);
            }
            // The |= latches the flag, so once the bot has a kill the opponent is never re-placed
            // or re-wounded.
            dead[0] |= !s.records("kill", BOT).isEmpty();
            if (s.time >= 1 && !dead[0]) {
                place(s, 600, true);
                // Health 1 lets a single hit kill the opponent.
                s.pawn("Native1").health = 1;
            }
        });
        Record kill = server.records("kill", BOT).get(0);
        // There must be no blind shots in the second after the kill.
        assertTrue(blindShots(server, kill.time, kill.time + 1).isEmpty());
    }

    @Test
    public void facesTheNoiseWithNobodyInSight() throws Exception {
        List<Double> yaws = new ArrayList<Double>();
        Server server = play(null, 10, 1, s -> {
            if (s.time >= 1) {
                // A negative distance puts the opponent 1200 units behind with the assault rifle,
                // so it makes noise while staying unseen; the bot's health is reset so it
                // survives.
                place(s, -1200, false);
                s.pawn(BOT).health = 100;
            }
            // One yaw per step, so yaws.get(i) belongs to the same step as trail.get(i).
            yaws.add(s.pawn(BOT).yaw);
        });
        List<Location> trail = server.pawn(BOT).trail;
        int heard = 0;
        for (Record noise : server.records("noise", "Native1")) {
            // For example, a noise at 2.0 s gives index round(8) - 1 = 7.
            int tick = (int) Math.round(noise.time / 0.25) - 1;
            // Only noises the bot heard count; the check starts at 2 s, one second after the
            // placing begins, and needs the next step's yaw to exist.
            if (BOT.equals(noise.other) && noise.time >= 2 && tick + 1 < yaws.size()) {
                Location at = trail.get(tick);
                // Turns the bearing into yaw units where a half turn is 32768; a noise straight
                // along +y gives PI/2, which is 16384.
                double toward = Math.atan2(noise.location.y - at.y, noise.location.x - at.x) * 32768 / Math.PI;
                // The double modulo maps a negative difference into [0, 65536), and min(off, 65536
                // - off) takes the shorter way round: yaw 65535 against a bearing of 0 gives off
                // 65535, so the error is 1.
                double off = ((yaws.get(tick + 1) - toward) % 65536 + 65536) % 65536;
                assertEquals(0, Math.min(off, 65536 - off), 1);
                heard++;
            }
        }
        assertTrue(heard > 0);
        // With nobody in sight, the bot must not have fired at all.
        assertTrue(server.records("shot", BOT).isEmpty());
    }

    @Test
    public void atHealth5WithNoHealthPackItRunsToTheNearestDesiredWeapon() throws Exception {
        // The hook has no time check, so from the first step the opponent is placed and the bot's
        // health is capped at 5.
        Server server = play(Match.map(getClass(), "DM-TestRetreat.map"), 8, 1, s -> {
            place(s, 600, true);
            s.pawn(BOT).health = Math.min(s.pawn(BOT).health, 5);
        });
        List<Record> pickups = server.records("pickup", BOT);
        // The first pickup must be the flak cannon, and the link gun must never be taken.
        assertEquals(UT2004ItemType.FLAK_CANNON.getName(), pickups.get(0).what);
        assertTrue(pickups.stream().noneMatch(pickup -> pickup.what.equals(UT2004ItemType.LINK_GUN.getName())));
    }

    @Test
    public void detoursToTheNearestVisibleItemsAndMovesOn() throws Exception {
        // parked at the first known pickup it took 5 items in a minute
        Server server = play(null, 60, 0, null);
        assertTrue(server.records("pickup", BOT).size() >= 12);
    }

    @Test
    public void withNoWeaponArmorOrHealthOnTheMapItFallsBackToTheRest() throws Exception {
        Server server = play(Match.map(getClass(), "DM-TestBare.map"), 10, 0, null);
        // On the bare map the first pickup must be the adrenaline pack.
        assertEquals(UT2004ItemType.ADRENALINE_PACK.getName(), server.records("pickup", BOT).get(0).what);
    }

    @Test
    public void wandersToRandomNavPointsIncludingItsOwnWithoutAFaultInItsLogic() throws Exception {
        // Passes only if the 30 s run logs no SEVERE record.
        assertTrue(Match.logged(Level.SEVERE, () -> play(Match.map(getClass(), "DM-TestBare.map"), 30, 0, null)).isEmpty());
    }

}
