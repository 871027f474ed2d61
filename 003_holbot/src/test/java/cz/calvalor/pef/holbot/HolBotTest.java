/*
 * Checks the HolBot controller by playing matches through Match.play and reaching the running
 * controller through the bot pawn's agent. Private fields (state, lastItem, waitingForShieldgun,
 * enemyHealth, waitForPickup, navigation, fwMap) are read with Match.field, and some are
 * overwritten with Match.setField. Hooks log these values into lists at every 0.25 s step, so
 * index i stands for time (i + 1) * 0.25. Assertions compare those lists with the server's records
 * of shots, pickups, kills, combos and damage.
 */
package cz.calvalor.pef.holbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004Navigation;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.floydwarshall.FloydWarshallMap;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import ut2004.server.GameMap;
import ut2004.server.Match;
import ut2004.server.Pawn;
import ut2004.server.Record;
import ut2004.server.Server;

public class HolBotTest {

    /**
     * Name under which the bot's pawn and records are found.
     */
    private static final String BOT = "HolBot";

    private static Server play(String map, double time, int opponents, Consumer<Server> hook) throws Exception {
        return Match.play(() -> HolBot.main(new String[0]), map, time, opponents, hook);
    }

    private static HolBot bot(Server server) {
        // Assumes the pawn's agent is a UT2004Bot whose controller is a HolBot; anything else
        // fails with a ClassCastException.
        return (HolBot) ((UT2004Bot) server.pawn(BOT).agent).getController();
    }

    /** A field of the bot or of its controller base. */
    private static <T> T field(HolBot bot, String name) {
        return Match.field(bot, name);
    }

    private static Location place(Server server, double distance, ItemType... weapons) {
        return Match.place(server, BOT, "Native1", distance, weapons);
    }

    private static NavPoint navPoint(Server server, String id) {
        // Builds the id as "<map name>.<id>" and looks it up in the bot's own world view.
        return (NavPoint) bot(server).getWorldView().get(UnrealId.get(server.map.name + "." + id));
    }

    @Test
    public void joinsWithItsSkinAndSkillAndGreetsOnItsFirstSpawn() throws Exception {
        Server server = play(null, 1, 1, null);
        assertEquals("skill 6, skin Jugg.JuggMaleB", server.records("join", BOT).get(0).what);
        assertEquals("Good Luck & Have Fun", server.records("chat", BOT).get(0).what);
    }

    @Test
    public void holdsTheShieldGunAfterSpawningUntilItHasAThirdWeaponThenCollects() throws Exception {
        List<HolBot.State> states = new ArrayList<HolBot.State>();
        List<ItemType> weapons = new ArrayList<ItemType>();
        play(null, 5, 0, s -> {
            if (s.time == 3) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON);
            }
            // Index 1 is 0.5 s and index 11 is 3.0 s, the step where the flak cannon is given, so
            // the switch to collect must show at index 12, 3.25 s.
            states.add(bot(s).state);
            weapons.add(s.pawn(BOT).weapon);
        });
        for (int tick = 1; tick <= 11; tick++) {
            assertEquals(HolBot.State.respawn, states.get(tick));
            assertEquals(UT2004ItemType.SHIELD_GUN, weapons.get(tick));
        }
        assertEquals(HolBot.State.collect, states.get(12));
    }

    @Test
    public void afterADeathItHoldsNoWeaponsAndKeepsTheShieldGunUntilItHasAThirdWeaponAgain() throws Exception {
        List<HolBot.State> states = new ArrayList<HolBot.State>();
        List<ItemType> weapons = new ArrayList<ItemType>();
        // -1 means the opponent has not yet killed the bot.
        double[] killed = { -1 };
        play(null, 10, 1, s -> {
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.ROCKET_LAUNCHER, UT2004ItemType.MINIGUN);
            }
            // Only a kill by Native1 whose victim is the bot counts.
            if (killed[0] < 0 && s.records("kill", "Native1").stream().anyMatch(kill -> BOT.equals(kill.other))) {
                killed[0] = s.time;
            }
            if (s.time >= 4 && killed[0] < 0) {
                // From 4 s until that kill, the opponent stands 300 units ahead with a shock rifle
                // and the bot has 1 health.
                place(s, 300, UT2004ItemType.SHOCK_RIFLE);
                s.pawn(BOT).health = 1;
            }
            states.add(bot(s).state);
            weapons.add(s.pawn(BOT).weapon);
        });
        assertTrue(killed[0] > 0);
        // For example, a kill at 5.0 s gives index 19.
        int death = (int) Math.round(killed[0] / 0.25) - 1;
        assertEquals(HolBot.State.collect, states.get(death - 1));
        // respawned 1.5 s after the death, with two weapons
        for (int tick = death + 1; tick <= death + 10; tick++) {
            assertEquals(HolBot.State.respawn, states.get(tick));
        }
        // Ten steps after the death, the bot must hold the shield gun.
        assertEquals(UT2004ItemType.SHIELD_GUN, weapons.get(death + 10));
    }

    @Test
    public void thinksNotWhileDeadAndPlaysOnAfterItsSpawn() throws Exception {
        // Collects log records at the WARNING level passed to Match.logged during the match.
        List<LogRecord> severe = Match.logged(Level.WARNING, () -> play(null, 12, 1, s -> {
            // Until the second spawn the bot is kept in a losing fight; after it, the opponent is
            // moved 3000 units behind so the bot can play on.
            if (s.time >= 2 && s.records("spawn", BOT).size() < 2) {
                place(s, 300, UT2004ItemType.SHOCK_RIFLE);
                s.pawn(BOT).health = 1;
            } else if (s.time >= 2) {
                place(s, -3000);
            }
        }));
        Server server = Server.current();
        assertEquals(2, server.records("spawn", BOT).size());
        assertTrue(severe.isEmpty());
        double spawned = server.records("spawn", BOT).get(1).time;
        // The bot must pick something up after its second spawn.
        assertTrue(server.records("pickup", BOT).stream().anyMatch(pickup -> pickup.time > spawned));
    }

    @Test
    public void seeksNoHealthPackAtFullHealth() throws Exception {
        List<ItemType> targets = new ArrayList<ItemType>();
        play(Match.map(getClass(), "DM-TestIsland.map"), 15, 0, s -> {
            // Health is forced to 105 on every step, so the bot never counts as hurt.
            s.pawn(BOT).health = 105;
            Item target = field(bot(s), "lastItem");
            targets.add(target == null ? null : target.getType());
        });
        assertTrue(targets.stream().anyMatch(type -> type != null));
        assertFalse(targets.contains(UT2004ItemType.HEALTH_PACK));
    }

    @Test
    public void pursuesWhileItHasUDamage() throws Exception {
        List<HolBot.State> states = new ArrayList<HolBot.State>();
        play(null, 10, 0, s -> {
            if (s.time == 1) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON);
                // U-damage lasts until 5 s: index 5 (1.5 s) must show pursuit and index 25 (6.5 s)
                // collect.
                s.pawn(BOT).uDamageUntil = 5;
            }
            states.add(bot(s).state);
        });
        assertEquals(HolBot.State.pursuit, states.get(5));
        assertEquals(HolBot.State.collect, states.get(25));
    }

    @Test
    public void runsAwayAtLowHealthFromAHealthierEnemyInSightAndFar() throws Exception {
        List<HolBot.State> states = new ArrayList<HolBot.State>();
        play(Match.map(getClass(), "DM-TestOpen.map"), 4, 1, s -> {
            if (s.time >= 1) {
                place(s, 1000);
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON);
                // At 30 health, with the opponent 1000 units off, the last step must show runAway.
                s.pawn(BOT).health = 30;
            }
            states.add(bot(s).state);
        });
        assertEquals(HolBot.State.runAway, states.get(states.size() - 1));
    }

    @Test
    public void shootsByItsPreferencesButNotRocketsOrFlakAtAnEnemyFarAboveAndStopsWhenItIsGone() throws Exception {
        Server server = play(Match.map(getClass(), "DM-TestOpen.map"), 12, 1, s -> {
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.ROCKET_LAUNCHER);
            }
            if (s.time >= 1 && s.time <= 10) {
                Location at = place(s, 700);
                if (s.time > 5) {
                    // From 5 s the opponent is lifted to z = 300 above its placed spot, so shots
                    // from 6 s to 10 s must use neither flak nor rockets.
                    s.pawn("Native1").teleport(new Location(at.x, at.y, 300));
                }
            } else if (s.time > 10) {
                place(s, -3000);
            }
            s.pawn(BOT).health = 100;
        });
        List<Record> shots = server.records("shot", BOT);
        assertTrue(shots.stream().anyMatch(shot -> shot.time > 1.5 && shot.time <= 5 && shot.what.equals("XWeapons.FlakCannon")));
        assertTrue(shots.stream().anyMatch(shot -> shot.time > 6 && shot.time <= 10));
        assertTrue(shots.stream().filter(shot -> shot.time > 6 && shot.time <= 10).noneMatch(shot -> shot.what.matches("XWeapons.(FlakCannon|RocketLauncher)")));
        // The opponent is behind from 10.25 s, so shots are allowed only up to 10.75 s.
        assertTrue(shots.stream().noneMatch(shot -> shot.time > 10.75));
    }

    @Test
    public void holdsTheShieldGunBackFromBelow5ChargeUntilItIsBackAt60() throws Exception {
        List<Boolean> waiting = new ArrayList<Boolean>();
        play(Match.map(getClass(), "DM-TestOpen.map"), 5, 1, s -> {
            if (s.time >= 1) {
                place(s, 600);
                // Charge is 100 before 2 s, 3 before 3 s, 40 before 4 s, and 70 after that.
                int charge = s.time < 2 ? 100 : s.time < 3 ? 3 : s.time < 4 ? 40 : 70;
                s.pawn(BOT).inventory.put(UT2004ItemType.SHIELD_GUN_AMMO, charge);
                s.pawn(BOT).health = 100;
            }
            waiting.add(HolBotTest.<Boolean>field(bot(s), "waitingForShieldgun"));
        });
        // By these indices, each check sees the charge set one step earlier: index 7 (2.0 s)
        // follows 100, index 11 (3.0 s) follows 3, index 15 (4.0 s) follows 40 and is still
        // waiting, and index 19 (5.0 s) follows 70.
        assertFalse(waiting.get(7));
        assertTrue(waiting.get(11));
        assertTrue(waiting.get(15));
        assertFalse(waiting.get(19));
    }

    @Test
    public void collectsShieldsFirstThenGoesToTheUDamageWhenItIsDue() throws Exception {
        List<ItemType> targets = new ArrayList<ItemType>();
        List<Location> locations = new ArrayList<Location>();
        Server server = play(null, 35, 0, s -> {
            Item target = field(bot(s), "lastItem");
            targets.add(target == null ? null : target.getType());
            locations.add(s.pawn(BOT).location);
        });
        // The first target the bot chooses must be a shield pack.
        assertEquals(UT2004ItemType.SHIELD_PACK, targets.stream().filter(type -> type != null).findFirst().get());
        // it expects the U-damage 25 s into the match and is there by then; the server spawns it at 30 s
        Location uDamage = new Location(0, 0, 150);
        Record pickup = server.records("pickup", BOT).stream().filter(p -> p.what.equals(UT2004ItemType.U_DAMAGE_PACK.getName())).findFirst().get();
        assertTrue(pickup.time >= 30.25);
        // indexOf needs an exact Location match; index below 100 means the bot is on the U-damage
        // spot before 25.25 s.
        int arrived = locations.indexOf(uDamage);
        assertTrue(arrived > 0 && arrived < 100);
    }

    @Test
    public void aHeardPickupTurnsItsFocusAndRaisesTheEnemyEstimateWhichItsHitsLowerAndAKillResets() throws Exception {
        List<Object> focus = new ArrayList<Object>();
        List<Integer> health = new ArrayList<Integer>();
        boolean[] killed = new boolean[1];
        Server server = play(null, 12, 1, s -> {
            HolBot bot = bot(s);
            if (s.time == 2) {
                // the opponent, hurt, takes the health pack 800 units behind the bot
                Match.setField(bot, "enemyHealth", 50);
                s.pawn("Native1").health = 50;
                s.pawn("Native1").teleport(new Location(900, 1800, 0));
                s.pawn(BOT).teleport(new Location(900, 1000, 0));
                s.pawn(BOT).yaw = 32768;
            } else if (s.time == 2.5) {
                // The focus is read one step after the pickup at 2.25 s.
                focus.add(((IUT2004Navigation) field(bot, "navigation")).getFocus());
                Match.give(s.pawn(BOT), UT2004ItemType.LIGHTNING_GUN);
            } else if (s.time >= 3 && !killed[0]) {
                place(s, 600);
                // From 6 s the opponent has 1 health, so the lightning gun can finish it.
                s.pawn("Native1").health = s.time >= 6 ? 1 : 100;
            }
            killed[0] |= !s.records("kill", BOT).isEmpty();
            health.add(HolBotTest.<Integer>field(bot, "enemyHealth"));
        });
        Record pickup = server.records("pickup", "Native1").stream().filter(p -> p.time == 2.25).findFirst().get();
        assertEquals(UT2004ItemType.HEALTH_PACK.getName(), pickup.what);
        assertTrue(focus.get(0) instanceof Item && ((Item) focus.get(0)).getType() == UT2004ItemType.HEALTH_PACK);
        // Index 9 is 2.5 s, where the heard pickup must have raised the estimate from 50 to 75.
        assertEquals(75, (int) health.get(9));
        // Between 2.5 s and 5.75 s, the bot's hits must bring the estimate below 75.
        assertTrue(health.subList(9, 23).stream().anyMatch(h -> h < 75));
        assertTrue(killed[0]);
        // After the kill, the estimate must be back at 100.
        assertEquals(100, (int) health.get(health.size() - 1));
    }

    @Test
    public void turnsAroundWhenHitByNobodyInSight() throws Exception {
        List<Double> yaws = new ArrayList<Double>();
        Server server = play(Match.map(getClass(), "DM-TestOpen.map"), 3, 1, s -> {
            if (s.time >= 1) {
                s.pawn(BOT).teleport(new Location(0, 0, 0));
                s.pawn(BOT).health = 100;
                if (s.time == 1) {
                    // behind the bot and facing it, with a shock rifle, which hits once a tick at most
                    s.pawn(BOT).yaw = 0;
                    s.pawn("Native1").teleport(new Location(-1000, 0, 0));
                    s.pawn("Native1").yaw = 0;
                    // Removing the assault rifle leaves the shock rifle as the only source of
                    // hits.
                    s.pawn("Native1").inventory.remove(UT2004ItemType.ASSAULT_RIFLE);
                    Match.give(s.pawn("Native1"), UT2004ItemType.SHOCK_RIFLE);
                }
            }
            yaws.add(s.pawn(BOT).yaw);
        });
        Record hit = server.records("damage", "Native1").get(0);
        int tick = (int) Math.round(hit.time / 0.25) - 1;
        // Yaw change from the hit's step to the next, mapped into [0, 65536); a half turn is
        // 32768.
        double turn = ((yaws.get(tick + 1) - yaws.get(tick)) % 65536 + 65536) % 65536;
        assertEquals(32768, turn, 1);
    }

    @Test
    public void performsBerserkWhenNotAheadOnKillsAndDefensiveWhenAhead() throws Exception {
        Server berserk = play(null, 3, 0, s -> {
            if (s.time == 1) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.MINIGUN);
                s.pawn(BOT).adrenaline = 100;
                s.pawn(BOT).lowArmor = 50;
            }
        });
        assertEquals("xGame.ComboBerserk", berserk.records("combo", BOT).get(0).what);
        Server defensive = play(null, 3, 0, s -> {
            if (s.time == 1) {
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.MINIGUN);
                s.pawn(BOT).adrenaline = 100;
                s.pawn(BOT).lowArmor = 50;
                // One frag is the only difference between the two runs, and it switches the combo
                // from berserk to defensive.
                s.pawn(BOT).frags = 1;
            }
        });
        assertEquals("xGame.ComboDefensive", defensive.records("combo", BOT).get(0).what);
    }

    @Test
    public void waitsAtAnItemDueButNotThereThenReTimesItAndChoosesAnew() throws Exception {
        List<Item> targets = new ArrayList<Item>();
        List<Double> waits = new ArrayList<Double>();
        List<Location> locations = new ArrayList<Location>();
        play(null, 20, 0, s -> {
            Item target = field(bot(s), "lastItem");
            if (targets.stream().allMatch(item -> item == null) && target != null) {
                // its first target is taken out of its earshot: due by its timing, it is not there
                for (Object spot : Match.<List<?>>field(s, "itemSpots")) {
                    if (Match.<GameMap.Node>field(spot, "node").location.getDistance(target.getLocation()) < 1) {
                        Match.setField(spot, "spawned", false);
                        Match.setField(spot, "respawnAt", s.time + 30);
                    }
                }
            }
            targets.add(target);
            waits.add(field(bot(s), "waitForPickup"));
            locations.add(s.pawn(BOT).location);
        });
        Item taken = targets.stream().filter(item -> item != null).findFirst().get();
        int arrived = 0;
        // First step at which the bot is within 50 units (2D) of the taken item.
        while (locations.get(arrived).getDistance2D(taken.getLocation()) > 50) {
            arrived++;
        }
        int waiting = arrived;
        // Looks up to 4 steps past arrival for a non-negative wait time; negative values are read
        // as not waiting.
        while (waits.get(waiting) < 0 && waiting < arrived + 4) {
            waiting++;
        }
        double until = waits.get(waiting);
        // The wait must end about 2 s after that step: step 40 is 10.25 s, so the end must be near
        // 12.25 s, within 0.26.
        assertEquals((waiting + 1) * 0.25 + 2, until, 0.26);
        int over = (int) Math.round(until / 0.25);
        // over is the step count of the wait end; the end of subList is exclusive, so the target
        // must stay the taken item until two steps before it, and must not be that item for the 8
        // steps after.
        assertTrue(targets.subList(waiting, over - 1).stream().allMatch(item -> item == taken));
        assertTrue(targets.subList(over, over + 8).stream().noneMatch(item -> item == taken));
    }

    @Test
    public void dropsAnItemInViewWithNoPathAndPlaysOn() throws Exception {
        Server server = play(Match.map(getClass(), "DM-TestIsland.map"), 10, 0, null);
        assertEquals(10.0, server.records("end", null).get(0).time, 0);
        assertEquals(UT2004ItemType.SHIELD_PACK.getName(), server.records("pickup", BOT).get(0).what);
    }

    @Test
    public void dropsAnItemItCanNoLongerFindAPathTo() throws Exception {
        List<Item> targets = new ArrayList<Item>();
        boolean[] stranded = new boolean[1];
        play(Match.map(getClass(), "DM-TestIsland.map"), 6, 0, s -> {
            Item target = field(bot(s), "lastItem");
            // A target at x = 1500 sets off a single stranding: the bot is moved to (800, 300) and
            // its navigation is stopped.
            if (!stranded[0] && target != null && target.getLocation().x == 1500) {
                // stopped on the island, with no link to its target
                stranded[0] = true;
                s.pawn(BOT).teleport(new Location(800, 300, 0));
                HolBotTest.<IUT2004Navigation>field(bot(s), "navigation").stopNavigation();
            } else if (stranded[0]) {
                targets.add(target);
            }
        });
        assertTrue(stranded[0]);
        // The first two entries after stranding may still hold the target; every later entry must
        // be null.
        assertTrue(targets.subList(2, targets.size()).stream().allMatch(item -> item == null));
    }

    @Test
    public void removesTheLinksOfItsThreeMapsFromTheGraphItPlansOver() throws Exception {
        // Each row gives a map name, then pairs of nav point names whose links must be gone.
        String[][][] removed = {
                { { "DM-1on1-Roughinery-FPS" }, { "PathNode26", "PathNode15" }, { "PlayerStart12", "PathNode106" }, { "JumpSpot0", "PathNode74" } },
                { { "DM-1on1-Solitude" }, { "PathNode2", "InventorySpot152" }, { "PathNode147", "PathNode151" } },
                { { "DM-1on1-Backspace" }, { "LiftCenter0", "LiftExit1" }, { "LiftCenter0", "LiftExit3" }, { "JumpSpot5", "PathNode35" } } };
        for (String[][] map : removed) {
            Server server = play(Match.map(getClass(), map[0][0] + ".map"), 1, 0, null);
            HolBot bot = bot(server);
            FloydWarshallMap fwMap = field(bot, "fwMap");
            for (int i = 1; i < map.length; i++) {
                NavPoint from = navPoint(server, map[i][0]);
                NavPoint to = navPoint(server, map[i][1]);
                assertFalse(from.getOutgoingEdges().containsKey(to.getId()));
                // planned around the removed link, or not at all
                assertTrue(fwMap.getPath(from, to) == null || fwMap.getPath(from, to).size() > 2);
            }
        }
    }

}
