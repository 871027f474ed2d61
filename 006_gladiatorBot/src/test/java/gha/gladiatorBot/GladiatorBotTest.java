/*
 * End-to-end tests that start GladiatorBot's main against a ut2004.server match and run it for a
 * few seconds of game time. Each test steers the pawns from a hook that runs with the server at
 * every tick, and reads or replaces the bot's private state by reflection through Match.field and
 * Match.setField. Helpers find the bot's Setup, nav points, links and traverse hints by name, keep
 * the opponent at a set distance, log what the bot pursues each tick and plant known projectiles
 * on the projectile sheet. Hooks compare s.time exactly against multiples of the 0.25 s tick and
 * gather results in one-element arrays or lists captured by the lambdas; the tests assert on them
 * once play returns. A few tests call static helpers directly, with no match.
 */
package gha.gladiatorBot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Shoot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import gha.gladiatorBot.module.LiveDisplay;
import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.FiringProblem;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;
import gha.gladiatorBot.module.intel.opponent.IOpponentIntel;
import gha.gladiatorBot.module.intel.projectile.ProjectileIntel;
import gha.gladiatorBot.module.navigation.BlurredNavPoint;
import gha.gladiatorBot.module.navigation.Direction;
import gha.gladiatorBot.module.navigation.Navigation;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.Prediction;
import gha.gladiatorBot.module.runner.JumpType;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;
import gha.gladiatorBot.module.runner.traverseHint.SimpleJumpHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.LeadInHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TrickJumpHint;
import gha.gladiatorBot.task.CollectNavPointTask;
import gha.gladiatorBot.task.DetonateShockCoreTask;
import gha.gladiatorBot.task.DodgeProjectileTask;
import gha.gladiatorBot.task.ITask;
import gha.gladiatorBot.task.IdleTask;
import gha.gladiatorBot.task.UnstuckTask;
import gha.gladiatorBot.task.attack.AttackTask;
import ut2004.server.Match;
import ut2004.server.Pawn;
import ut2004.server.Record;
import ut2004.server.Server;

public class GladiatorBotTest {

    private static final String BOT = "GladiatorBot";

    /**
     * The bot runs in-process through its main with no arguments. A null map gives a map whose
     * graph the bot leaves unrevamped, as the last check of the revamp test shows.
     */
    private static Server play(String map, double time, int opponents, Consumer<Server> hook) throws Exception {
        return Match.play(() -> GladiatorBot.main(new String[0]), map, time, opponents, hook);
    }

    /**
     * Every other helper and assertion starts from the Setup held in the controller's private
     * setup field.
     */
    private static Setup setup(Server server) {
        return Match.field(((UT2004Bot) server.pawn(BOT).agent).getController(), "setup");
    }

    private static NavPoint navPoint(Server server, String id) {
        // World ids of nav points are qualified by the map name, so PathNode88 on DM-Ironic is
        // looked up as DM-Ironic.PathNode88.
        return (NavPoint) setup(server).getWorld().get(UnrealId.get(server.map.name + "." + id));
    }

    private static NavPointNeighbourLink link(Server server, String from, String to) {
        // Outgoing edges are keyed by the target's id, so a link the revamp removed shows up here
        // as null.
        return navPoint(server, from).getOutgoingEdges().get(navPoint(server, to).getId());
    }

    private static ITraverseHint hint(Server server, String from, String to) {
        // The tests cast the result to assert which hint class the navigation attached to the
        // link.
        return setup(server).getNavigation().getTraverseHint(link(server, from, to));
    }

    private static Server revamped(String map) throws Exception {
        // The match runs for only half a second, because these checks read the revamped graph and
        // not the bot's behaviour.
        return play(Match.map(GladiatorBotTest.class, map + ".map"), 0.5, 1, null);
    }

    @Test
    public void revampsTheGraphOfEachOfItsSevenMapsAndNoOther() throws Exception {
        Server server = revamped("DM-1on1-Albatross");
        // Each map is checked for a removed link, an added nav point at an exact location and,
        // where the map has them, its jump or lift hints.
        assertEquals(null, link(server, "PathNode88", "JumpSpot8"));
        assertEquals(new Location(-3175, -1872, -1400), navPoint(server, "MinigunDetour").getLocation());
        // A finite getFwMap distance shows that the added nav point is joined to the rest of the
        // graph and not left isolated.
        assertTrue(setup(server).getFwMap().getDistance(navPoint(server, "PlayerStart5"), navPoint(server, "MinigunDetour")) < Float.POSITIVE_INFINITY);
        assertEquals(JumpType.JUMP, ((SimpleJumpHint) hint(server, "PathNode84", "PathNode87")).jumpType);
        // the trick jump: a lead-in to a new nav point midway in the corridor, then the timed actions
        LeadInHint leadIn = (LeadInHint) hint(server, "InventorySpot350", "UltraDamageCrateTj");
        assertEquals(leadIn.computeToNavPointLocation(), navPoint(server, "UltraDamageCrateTj").getLocation());
        TrickJumpHint trickJump = (TrickJumpHint) hint(server, "UltraDamageCrateTj", "PathNode93");
        // The identity test shows that the trick jump reuses the very lead-in hint found on the
        // link before it.
        assertTrue(trickJump.getLeadIn() == leadIn && trickJump.getActionSequence().size() == 7);

        server = revamped("DM-Antalus");
        assertEquals(null, link(server, "PathNode40", "JumpSpot54"));
        assertEquals(new Location(-2172, 1097, -226), navPoint(server, "BioRifleMoundRocks").getLocation());
        assertEquals(JumpType.DOUBLE_JUMP, ((SimpleJumpHint) hint(server, "PathNode40", "AIMarker9")).jumpType);

        server = revamped("DM-1on1-Backspace");
        assertEquals(null, link(server, "LiftCenter0", "LiftExit1"));
        assertEquals(new Location(511, 1056, 305), navPoint(server, "LiftXroad").getLocation());
        assertTrue(link(server, "InventorySpot57", "PathNode94").getCollisionR() == 0 && link(server, "PathNode94", "InventorySpot57").getCollisionR() == 0);

        server = revamped("DM-Ironic");
        assertEquals(null, link(server, "PathNode17", "PathNode66"));
        assertEquals(new Location(1316, 633, -462), navPoint(server, "LiftDrop").getLocation());
        assertTrue(hint(server, "PlayerStart9", "MinigunPlatformJumpUp") instanceof LeadInHint);

        // a lift ride up becomes a lead-in onto the lift center and a timed walk off to the top exit
        server = revamped("DM-Osiris2");
        assertEquals(null, link(server, "LiftExit2", "LiftCenter3"));
        assertTrue(hint(server, "ShockRifleLiftLeadIn", "LiftCenter3") instanceof LeadInHint);
        assertEquals(2, ((TrickJumpHint) hint(server, "LiftCenter3", "LiftExit3")).getActionSequence().size());

        server = revamped("DM-1on1-Roughinery-FPS");
        assertEquals(null, link(server, "LiftCenter0", "LiftExit2"));
        assertEquals(new Location(-611, -665, -974), navPoint(server, "cornerRecoveryNearLoosenedTile").getLocation());
        assertEquals(JumpType.JUMP, ((SimpleJumpHint) hint(server, "PathNode20", "PathNode18")).jumpType);

        server = revamped("DM-1on1-Solitude");
        assertEquals(null, link(server, "PathNode9", "PathNode93"));
        assertEquals(new Location(1614, 410, 309), navPoint(server, "StepTowardsHealthPack").getLocation());

        server = play(null, 0.5, 1, null);
        // On a map outside the seven, the navigation holds no traverse hints at all.
        assertTrue(((Map<?, ?>) Match.field(setup(server).getNavigation(), "traverseHintMap")).isEmpty());
    }

    private static Location place(Server server, double distance, ItemType... weapons) {
        // Keeps Native1 at this distance from the bot, holding these weapons. Negative distances
        // put it behind the bot, which the tests use to take it out of sight.
        return Match.place(server, BOT, "Native1", distance, weapons);
    }

    private static ITask objective(Server server) {
        return setup(server).getBrain().getCurrentObjective();
    }

    /** The object in the field, null when it has none of that name. */
    private static Object fieldOrNull(Object object, String name) {
        try {
            // Match.field signals a missing field with IllegalArgumentException, so tasks with no
            // subObjective and sub-objectives with no tactic give null here instead of failing.
            return object == null ? null : Match.field(object, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The kinds of what the bot pursued tick by tick: the task, its sub-objective and its tactic. */
    private static Set<String> pursued(List<String> log, Server server) {
        ITask task = objective(server);
        Object sub = fieldOrNull(task, "subObjective");
        Object tactic = fieldOrNull(sub, "tactic");
        // For example, an attack that engages by kiting is logged as "AttackTask EngageSubTask
        // KiteTactic", and a tick with no task is logged as an empty string.
        String kinds = (task == null ? "" : task.getClass().getSimpleName()) + (sub == null ? "" : " " + sub.getClass().getSimpleName())
                + (tactic == null ? "" : " " + tactic.getClass().getSimpleName());
        // The log keeps one entry per tick in order, so an index maps to a time: index i is tick
        // 0.25·(i+1) s.
        log.add(kinds);
        return new HashSet<String>(log);
    }

    @Test
    public void joinsWithSkinAxonAndSkill6OnTheHostOfItsFirstArgument() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured so the test can check the host the bot printed, and the
        // finally block restores it even if the match throws.
        System.setOut(new PrintStream(printed, true));
        Server server;
        try {
            server = Match.play(() -> GladiatorBot.main(new String[] {"gameserver.example"}), null, 0.5, 1, null);
        } finally {
            System.setOut(out);
        }
        // The first join record of the bot carries its skill and skin.
        assertEquals("skill 6, skin Axon", server.records("join", BOT).get(0).what);
        assertTrue(printed.toString().contains("game server at gameserver.example"));
    }

    @Test
    public void collectsItemsWhileNobodyIsInSight() throws Exception {
        List<String> log = new ArrayList<String>();
        Server server = play(null, 20, 1, s -> {
            // Teleporting the opponent far off on every tick keeps it out of sight for the whole
            // match.
            s.pawn("Native1").teleport(new Location(6000, 6000, 0));
            pursued(log, s);
        });
        // The first tick's entry is exempt; from the second tick on, the bot must only collect or
        // hunt.
        assertTrue(log.toString(), log.subList(1, log.size()).stream().allMatch(kinds -> kinds.equals("CollectNavPointTask") || kinds.startsWith("AttackTask HuntSubTask")));
        // Over 20 s of collecting, at least four pickups must be logged.
        assertTrue(server.records("pickup", BOT).size() >= 4);
    }

    @Test
    public void engagesASightedEnemyKitingOrZergingAndHuntsItOnceLost() throws Exception {
        List<String> log = new ArrayList<String>();
        Server server = play(null, 14, 1, s -> {
            if (s.time == 0.25) {
                // At the first tick the bot is given guns good for both close and far fights, so
                // it has a reason to engage.
                Match.give(s.pawn(BOT), UT2004ItemType.FLAK_CANNON, UT2004ItemType.LIGHTNING_GUN);
            }
            if (s.time >= 1 && s.time <= 6) {
                place(s, 1200, UT2004ItemType.ASSAULT_RIFLE);
            } else if (s.time > 6) {
                place(s, -3000);
            }
            // Restoring health on every tick keeps the bot alive, so the log reflects the
            // engagement and not a respawn.
            s.pawn(BOT).health = 100;
            pursued(log, s);
        });
        // Indices 4 to 24 cover 1.25 s to 6.25 s, while the opponent is in sight.
        Set<String> kinds = new HashSet<String>(log.subList(4, 25));
        assertTrue(log.toString(), kinds.stream().allMatch(k -> k.equals("AttackTask EngageSubTask KiteTactic") || k.equals("AttackTask EngageSubTask ZergTactic")));
        // From index 25, that is 6.5 s on, the opponent is 3000 units behind the bot and the bot
        // must hunt it.
        assertTrue(log.subList(25, log.size()).contains("AttackTask HuntSubTask"));
        assertFalse(server.records("damage", BOT).isEmpty());
    }

    @Test
    public void dodgesARocketComingAtIt() throws Exception {
        List<String> log = new ArrayList<String>();
        Server server = play(null, 8, 1, s -> {
            if (s.time >= 1) {
                // An opponent holding a rocket launcher 1500 units away gives the bot incoming
                // rockets to dodge.
                place(s, 1500, UT2004ItemType.ROCKET_LAUNCHER);
            }
            s.pawn(BOT).health = 100;
            pursued(log, s);
        });
        // DodgeProjectileTask has no subObjective field, so on a tick when it is the objective its
        // log entry is the bare class name.
        assertTrue(log.contains("DodgeProjectileTask"));
        assertFalse(server.records("dodge", BOT).isEmpty());
    }

    @Test
    public void aDeathDropsTheTaskItPursued() throws Exception {
        ITask[] pursued = new ITask[2];
        Server server = play(null, 4, 1, s -> {
            try {
                if (s.time == 1) {
                    // a task that would go on for ever
                    pursued[0] = new IdleTask(Double.POSITIVE_INFINITY);
                    // The infinite idle task is put straight into the brain's task field, so only
                    // the death can take it away.
                    Match.setField(setup(s).getBrain(), "task", pursued[0]);
                } else if (s.time == 2) {
                    // fragged out of the blue
                    java.lang.reflect.Method kill = Server.class.getDeclaredMethod("kill", Pawn.class, Pawn.class, String.class);
                    kill.setAccessible(true);
                    kill.invoke(s, s.pawn(BOT), s.pawn("Native1"), "XWeapons.DamTypeShockBeam");
                } else if (s.time == 2.25) {
                    // Read a quarter second after the kill, while the bot still lies dead.
                    pursued[1] = objective(s);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // nothing while it lies dead, a task anew once it is back
        assertTrue(pursued[0] != null && pursued[1] == null);
        assertTrue(objective(server) != null && objective(server) != pursued[0]);
    }

    @Test
    public void itsIntelFollowsDamageUDamageHeardPickupsAndNoises() throws Exception {
        // One-element arrays let the tick hook update values that are asserted after play returns.
        double[] lowestHealth = {100};
        boolean[] uDamage = new boolean[1];
        boolean[] heardRocketLauncher = new boolean[1];
        double[] pinpointMiss = {Double.POSITIVE_INFINITY};
        play(null, 6, 1, s -> {
            IOpponentIntel intel = setup(s).getIntel().getOpponentIntel();
            Pawn bot = s.pawn(BOT);
            Pawn opponent = s.pawn("Native1");
            if (s.time == 0.25) {
                Match.give(bot, UT2004ItemType.LIGHTNING_GUN);
            }
            if (s.time >= 1 && s.time <= 2.5) {
                // seen, hit, and hitting twice as hard with U-damage
                place(s, 800, UT2004ItemType.ASSAULT_RIFLE);
                opponent.uDamageUntil = s.time + 30;
                // This tracks the lowest opponent health the bot's intel believed, which must drop
                // below 100 once the bot hits it.
                lowestHealth[0] = Math.min(lowestHealth[0], intel.getAttributeSheet().getLife().getHealth());
                uDamage[0] |= intel.getAttributeSheet().getUltraDamageEndTime() != null;
            } else if (s.time == 3) {
                // out of sight behind the bot, the opponent takes the rocket launcher
                opponent.uDamageUntil = 0;
                // Placed at (1500, 0, 0) with yaw 0, the bot faces away from (0, -900, 0), so the
                // opponent there is out of sight and can be known only by what the bot hears.
                bot.teleport(new Location(1500, 0, 0));
                bot.yaw = 0;
                opponent.teleport(new Location(0, -900, 0));
            } else if (s.time == 3.5) {
                heardRocketLauncher[0] = intel.getGunStockpile().hasWeapon(UT2004ItemType.ROCKET_LAUNCHER);
                // This measures how far the last known location lies from where the opponent
                // actually stands; it must be under 300 units.
                pinpointMiss[0] = intel.getWhereabouts().getLastKnownLocation().getDistance(new Location(0, -900, 0));
            }
            bot.health = 100;
        });
        assertTrue(lowestHealth[0] < 100);
        assertTrue(uDamage[0]);
        assertTrue(heardRocketLauncher[0]);
        assertTrue(pinpointMiss[0] < 300);
    }

    @Test
    public void itsIntelTakesTheGunTheOpponentHoldsInSightForItsCurrentGun() throws Exception {
        List<Object> guns = new ArrayList<Object>();
        play(null, 3, 1, s -> {
            if (s.time >= 1) {
                place(s, 1200, UT2004ItemType.ROCKET_LAUNCHER);
                s.pawn(BOT).health = 100;
                // The guess is sampled on every tick from 1 s on; it must name the rocket launcher
                // on at least one tick.
                guns.add(setup(s).getIntel().getOpponentIntel().getGunStockpile().getCurrentGun());
            }
        });
        assertTrue(guns.toString(), guns.contains(GunDatabase.ROCKET_LAUNCHER));
    }

    @Test
    public void flakChunksAreNoUDamageAndADetectedUDamageEnds() throws Exception {
        List<Double> ends = new ArrayList<Double>();
        Server server = play(null, 24, 1, s -> {
            Pawn opponent = s.pawn("Native1");
            if (s.time >= 1 && s.time <= 4) {
                // During the first phase the opponent is hit at 300 units, where the bot's flak
                // lands, and carries no U-damage.
                place(s, 300, UT2004ItemType.FLAK_CANNON);
            } else if (s.time > 4 && s.time <= 6) {
                place(s, 800, UT2004ItemType.ASSAULT_RIFLE);
                opponent.uDamageUntil = s.time + 30;
            } else if (s.time > 6) {
                place(s, -3000);
                opponent.uDamageUntil = 0;
            }
            s.pawn(BOT).health = 100;
            ends.add(setup(s).getIntel().getOpponentIntel().getAttributeSheet().getUltraDamageEndTime());
        });
        // This shows the flak did land during the first phase, so the null U-damage end times
        // below were truly tested against flak hits.
        assertTrue(server.records("damage", "Native1").stream().anyMatch(hit -> hit.what.equals("XWeapons.DamTypeFlakChunk") && hit.time <= 4));
        // ticks are 0.25 s from 0.25: the flak, then the U-damage, then long after the detected U-damage ended
        assertTrue(ends.subList(0, 17).stream().allMatch(end -> end == null));
        assertTrue(ends.subList(17, 28).stream().anyMatch(end -> end != null));
        // At the last tick, long after the opponent's U-damage was removed at 6 s, the detected
        // U-damage must have ended.
        assertEquals(null, ends.get(ends.size() - 1));
    }

    @Test
    public void itsOwnRocketsAreNotTakenForEnemyOnes() throws Exception {
        Set<UnrealId> own = new HashSet<UnrealId>();
        Set<UnrealId> takenForEnemy = new HashSet<UnrealId>();
        play(null, 20, 1, s -> {
            if (s.time == 0.25) {
                Match.give(s.pawn(BOT), UT2004ItemType.ROCKET_LAUNCHER);
            }
            if (s.time >= 1) {
                // in sight for a second, then gone for one: it opens fire anew on the run
                place(s, s.time % 2 < 1 ? 1200 : -3000);
                s.pawn(BOT).health = 100;
            }
            for (Object projectile : Match.<List<?>>field(s, "projectiles")) {
                // Owner is compared by identity with the bot's pawn, and the ids of the bot's own
                // projectiles are gathered from the server's own list.
                if (Match.field(projectile, "owner") == s.pawn(BOT)) {
                    own.add(Match.field(projectile, "id"));
                }
            }
            for (ProjectileIntel intel : setup(s).getIntel().getProjectileSheet().getKnownProjectiles()) {
                if (intel.isEnemy()) {
                    takenForEnemy.add(intel.getProjectile().getId());
                }
            }
        });
        assertFalse(own.isEmpty());
        // What remains after the intersection would be the bot's own rockets flagged as enemy
        // ones; the set must be empty, and the non-empty own set proves rockets were fired.
        takenForEnemy.retainAll(own);
        assertEquals(new HashSet<UnrealId>(), takenForEnemy);
    }

    @Test
    public void anIdleDodgeTaskDisplacesNoTaskWhateverItsPriority() throws Exception {
        ITask[] hunting = new ITask[1];
        List<ITask> pursued = new ArrayList<ITask>();
        play(Match.map(getClass(), "DM-TestBare.map"), 3, 1, s -> {
            if (s.time == 1) {
                // an attack of priority NaN, as a hunt's is on the opponent's whereabouts epicenter
                hunting[0] = new AttackTask(setup(s)) {
                    @Override
                    public double getPriority() {
                        return Double.NaN;
                    }
                };
                // The attack is pursued once before it goes into the brain's task field.
                hunting[0].pursue();
                Match.setField(setup(s).getBrain(), "task", hunting[0]);
            } else if (s.time > 1) {
                pursued.add(objective(s));
            }
        });
        // On this map the opponent fires no projectile at the bot, so any dodge task taking over
        // here would be an idle one.
        assertTrue(pursued.toString(), pursued.stream().noneMatch(task -> task instanceof DodgeProjectileTask));
    }

    private static Set<String> watchers(Server server) {
        Set<String> watchers = new HashSet<String>();
        // The simple class names of the watch's current watchers, used to assert which watchers
        // are active.
        for (Object watcher : (List<?>) Match.field(setup(server).getWatch(), "watchers")) {
            watchers.add(watcher.getClass().getSimpleName());
        }
        return watchers;
    }

    @Test
    public void watchesTheOpponentLooksBackWhenHitFromAfarAndLooksWhereItHeardSomething() throws Exception {
        double[] opponentMiss = {Double.POSITIVE_INFINITY};
        boolean[] lookedBack = new boolean[1];
        Set<String> watchersWhenHit = new HashSet<String>();
        Set<String> watchersWhenHeard = new HashSet<String>();
        play(null, 9, 1, s -> {
            Pawn bot = s.pawn(BOT);
            Location watched = setup(s).getWatch().getLastWatchedLocation();
            if (s.time >= 1 && s.time <= 2) {
                if (setup(s).getPlayers().canSeeEnemies()) {
                    // This keeps the smallest distance between the watched location and the
                    // visible enemy, which must fall below one unit.
                    opponentMiss[0] = Math.min(opponentMiss[0], watched.getDistance(setup(s).getPlayers().getNearestVisibleEnemy().getLocation()));
                }
                place(s, 1000, UT2004ItemType.ASSAULT_RIFLE);
            } else if (s.time > 2 && s.time <= 6) {
                // rockets from behind, fired beyond earshot, at the bot standing still
                bot.teleport(new Location(1500, 0, 0));
                place(s, -2300, UT2004ItemType.ROCKET_LAUNCHER);
                Location facing = bot.getRotation().toLocation();
                // The dot product is negative when the watched point lies behind the horizontal
                // facing; for example, facing (1, 0) and watching bot + (-500, 0) gives -500.
                lookedBack[0] |= watched.sub(bot.location).dot(new Location(facing.x, facing.y, 0)) < 0;
                watchersWhenHit.addAll(watchers(s));
            } else if (s.time > 6) {
                // a gun fired behind the bot, within earshot
                place(s, -1500, UT2004ItemType.ASSAULT_RIFLE);
                watchersWhenHeard.addAll(watchers(s));
            }
            bot.health = 100;
        });
        assertTrue("" + opponentMiss[0], opponentMiss[0] < 1);
        assertTrue(watchersWhenHit.toString(), watchersWhenHit.contains("BackCheckWatcher") && lookedBack[0]);
        assertTrue(watchersWhenHeard.contains("DelayedThreatWatcher"));
    }

    @Test
    public void performsTheDefensiveComboWhenHurtWithFullAdrenaline() throws Exception {
        Server server = play(null, 3, 1, s -> {
            s.pawn("Native1").teleport(new Location(6000, 6000, 0));
            if (s.time == 1) {
                // Full adrenaline and low health are set once, at 1 s, and the first combo
                // recorded must be the defensive one.
                s.pawn(BOT).adrenaline = 100;
                s.pawn(BOT).health = 40;
            }
        });
        assertEquals("xGame.ComboDefensive", server.records("combo", BOT).get(0).what);
    }

    /** Hands the navigation a path of these nav points from the first, with a task that leaves it alone. */
    private static void runPath(Server server, String... ids) {
        // The infinite idle task stops the brain from choosing a task that would replace the
        // handed path.
        Match.setField(setup(server).getBrain(), "task", new IdleTask(Double.POSITIVE_INFINITY));
        server.pawn(BOT).teleport(navPoint(server, ids[0]).getLocation());
        List<ILocated> path = new ArrayList<ILocated>();
        for (String id : ids) {
            path.add(navPoint(server, id));
        }
        setup(server).getNavigation().followPath(path);
    }

    @Test
    public void runsTheHintedJumpsAndTheTrickJumpsOfItsPaths() throws Exception {
        Object[] trickJump = new Object[1];
        Server server = play(Match.map(getClass(), "DM-1on1-Albatross.map"), 8, 1, s -> {
            s.pawn("Native1").teleport(new Location(60000, 0, 0));
            if (s.time == 0.5) {
                runPath(s, "PathNode84", "PathNode87");
            } else if (s.time == 3) {
                runPath(s, "InventorySpot350", "UltraDamageCrateTj", "PathNode93");
            } else if (s.time > 3 && trickJump[0] == null) {
                // The runner sits inside the navigation's path executor and navigator; from 3 s
                // on, the hook checks each tick until its timedActionSender exists.
                Object runner = Match.field(Match.<Object>field(Match.field(setup(s).getNavigation(), "pathExecutor"), "navigator"), "runner");
                trickJump[0] = Match.field(runner, "timedActionSender");
            }
        });
        // the hinted jump, on the run from PathNode84 to PathNode87
        assertTrue(server.records("jump", BOT).stream().anyMatch(jump -> jump.time <= 2 && jump.location.x >= 11000 && jump.location.x < 11500));
        // the trick jump's actions are sent once the bot ran its lead-in
        assertTrue(trickJump[0] != null);
    }

    @Test
    public void itsLiveDisplayShowsTheIntelTheObjectiveAndItsStatusEachTick() throws Exception {
        List<String> missing = new ArrayList<String>();
        play(null, 3, 1, s -> {
            Setup setup = setup(s);
            LiveDisplay display = setup.getLiveDisplay();
            String intel = ((javax.swing.JTextArea) Match.field(Match.field(display, "intelText"), "text")).getText();
            String objective = ((javax.swing.JTextArea) Match.field(Match.field(display, "objectiveText"), "text")).getText();
            String status = ((javax.swing.JTextArea) Match.field(Match.field(display, "statusText"), "text")).getText();
            // from its first tick on
            if (s.time > 0.25 && (!intel.startsWith("UDAMAGE SPAWN CHANCE") || !objective.startsWith("Current task: " + objective(s))
                    || !status.contains("name: " + BOT) || !status.contains("is navigating: " + setup.getNavigation().isExecuting()))) {
                missing.add(s.time + ": " + intel + objective + status);
            }
        });
        // Comparing with an empty list makes a failure print every failing tick.
        assertEquals(new ArrayList<String>(), missing);
    }

    @Test
    public void turnsToItsUnstuckTaskWhenItsPathGetsStuck() throws Exception {
        List<String> log = new ArrayList<String>();
        Location[] pin = new Location[1];
        play(null, 12, 1, s -> {
            s.pawn("Native1").teleport(new Location(6000, 6000, 0));
            if (s.time == 2) {
                // The location at 2 s becomes a pin that holds the bot until 8 s, so its path
                // makes no progress.
                pin[0] = s.pawn(BOT).location;
            } else if (s.time > 2 && s.time < 8) {
                s.pawn(BOT).teleport(pin[0]);
            }
            pursued(log, s);
        });
        assertTrue(log.toString(), log.contains("UnstuckTask"));
        // its runner first tries jumps to get free, in the second after a second with no progress
        Server server = Server.current();
        assertTrue(server.records("jump", BOT).stream().anyMatch(jump -> jump.time > 3 && jump.time < 8)
                || server.records("dodge", BOT).stream().anyMatch(dodge -> dodge.time > 3 && dodge.time < 8));
    }

    @Test
    public void predictsTheDamageOfTheEngagementsAlongAPlanOnlyWhereTheOpponentIsExposed() throws Exception {
        List<Object> results = new ArrayList<Object>();
        play(null, 2.25, 1, s -> {
            s.pawn("Native1").teleport(new Location(0, -900, 0));
            // in the opponent's sight, then out of it, where the area it may be in is out of sight too
            s.pawn(BOT).teleport(new Location(-900, s.time < 1.75 ? -900 : 1700, 0));
            s.pawn(BOT).health = 100;
            if (s.time == 1.5) {
                double health = setup(s).getAttributeSheet().getLife().getHealth();
                Prediction near = new Prediction(setup(s), new Plan(Arrays.asList(new Location(-900, -800, 0))));
                // The near plan ends next to where the bot stands in sight, so both sides must be
                // predicted to lose health.
                results.add(near.getAttributeSheet().getLife().getHealth() < health);
                results.add(near.getIntel().getOpponentIntel().getAttributeSheet().getLife().getHealth() < 100);
            } else if (s.time == 2.25) {
                double health = setup(s).getAttributeSheet().getLife().getHealth();
                Prediction far = new Prediction(setup(s), new Plan(Arrays.asList(new Location(-900, 1800, 0))));
                // The far plan stays out of sight, so the bot's predicted health must match its
                // present health exactly.
                results.add(far.getAttributeSheet().getLife().getHealth() == health);
            }
        });
        assertEquals(Arrays.asList(true, true, true), results);
    }

    @Test
    public void ranksAnyNumberOfItsBestPickupsByPriority() throws Exception {
        List<Double> priorities = new ArrayList<Double>();
        play(null, 2, 1, s -> {
            if (s.time > 0.25) {
                priorities.clear();
                // Five pickups are requested on every tick after the first; exactly five must come
                // back, ranked by priority from highest down.
                for (CollectNavPointTask task : CollectNavPointTask.tryCreate(setup(s), 5)) {
                    priorities.add(task.getPriority());
                }
                assertEquals(5, priorities.size());
                for (int i = 1; i < priorities.size(); i++) {
                    assertTrue(priorities.toString(), priorities.get(i - 1) >= priorities.get(i));
                }
            }
        });
    }

    @Test
    public void directionsTurnTheShortWayAndConvertVectorsAndRotations() {
        // Turning between azimuths 3 and -3 takes the short way of 2π - 6 ≈ 0.28 rad across ±π,
        // not 6 rad; the sign follows the order of the arguments.
        assertEquals(2 * Math.PI - 6, Direction.computeTurn(3, -3), 1e-9);
        assertEquals(6 - 2 * Math.PI, Direction.computeTurn(-3, 3), 1e-9);
        // A turn of exactly π is taken as +π.
        assertEquals(Math.PI, Direction.computeTurn(0, -Math.PI), 1e-9);
        // Converting to a vector of length 250 and back must return the same azimuth and
        // elevation.
        Direction direction = Direction.fromVector(new Direction(1, 0.5).makeVector(250));
        assertEquals(1, direction.getAzimuth(), 1e-9);
        assertEquals(0.5, direction.getElevation(), 1e-9);
        // A zero vector has elevation 0, and the delta of 0 demands that exactly.
        assertEquals(0, Direction.fromVector(new Location(0, 0, 0)).getElevation(), 0);
        // 16384 rotation units of yaw map to π/2, a quarter turn; a pitch of 8192 must still give
        // a vector of unit length.
        assertEquals(Math.PI / 2, Direction.fromRotation(new Rotation(0, 16384, 0)).getAzimuth(), 1e-9);
        assertEquals(1, Direction.fromRotation(new Rotation(8192, 0, 0)).makeVector(1).getLength(), 1e-9);
    }

    @Test
    public void measuresPathsAndDistancesToSegments() {
        // The length counts the lead-in from the start: 500 from the origin to (300, 400), plus
        // 400 down to (300, 0), makes 900.
        assertEquals(900, Navigation.computePathLengthWithLeadIn(new Location(0, 0, 0),
                Arrays.<ILocated>asList(new Location(300, 400, 0), new Location(300, 0, 0))), 1e-9);
        Location a = new Location(0, 0, 0);
        Location b = new Location(100, 0, 0);
        // These cases cover a projection inside the segment (30), beyond b (distance 50 to (100,
        // 0, 0)), before a (distance 5 to the origin), and a segment with both ends equal (plain
        // point distance 5).
        assertEquals(30, Navigation.distanceToLineSegment(new Location(50, 30, 0), a, b), 1e-9);
        assertEquals(50, Navigation.distanceToLineSegment(new Location(130, 40, 0), a, b), 1e-9);
        assertEquals(5, Navigation.distanceToLineSegment(new Location(-3, 4, 0), a, b), 1e-9);
        assertEquals(5, Navigation.distanceToLineSegment(new Location(3, 4, 0), a, a), 1e-9);
    }

    @Test
    public void plansPathsOnPastItsTargetAndChecksTheTargetReached() throws Exception {
        List<Object> results = new ArrayList<Object>();
        play(null, 1, 1, s -> {
            if (s.time == 0.5) {
                Navigation navigation = setup(s).getNavigation();
                NavPoint start = navPoint(s, "PlayerStart0");
                NavPoint target = navPoint(s, "InventorySpot1");
                // InventorySpot0 lies on the way from PlayerStart0, 900 short of InventorySpot1
                List<ILocated> path = navigation.computePathPast(start.getLocation(), target, 60);
                results.add(path.subList(0, path.size() - 1));
                BlurredNavPoint past = (BlurredNavPoint) path.get(path.size() - 1);
                results.add(past.getNavPoint() == target && past.getLocation().equals(new Location(60, -1800, 0)));
                // A null target must give a null path.
                results.add(navigation.computePathTo(start.getLocation(), null));
                // still on the player start it spawned at
                results.add(navigation.objectivePathingComponentCheck(navigation.getNearestNavPoint()).problem);
            }
        });
        assertEquals(Arrays.asList(Arrays.asList(navPoint(Server.current(), "PlayerStart0"), navPoint(Server.current(), "InventorySpot0"),
                navPoint(Server.current(), "InventorySpot1")), true, null, "NavPoint reached."), results);
    }

    /** A known rocket, of the opponent or not, at the location and with the velocity, seen now. */
    private static void knownProjectile(Server server, Location location, Velocity velocity, boolean isEnemy) {
        knownProjectile(server, "XWeapons.RocketProj", location, velocity, isEnemy);
    }

    /** The only known projectile: of this class, of the opponent or not, at the location and with the velocity, seen now. */
    private static void knownProjectile(Server server, String type, Location location, Velocity velocity, boolean isEnemy) {
        // An IncomingProjectile is built and given its location and velocity at the current time,
        // so its estimated location is where it was placed.
        IncomingProjectile projectile = new IncomingProjectile(UnrealId.get("projectile" + server.time), location, type);
        projectile.update(location, velocity, server.time);
        Map<IncomingProjectile, ProjectileIntel> sheet = Match.field(setup(server).getIntel().getProjectileSheet(), "sheet");
        // Clearing the sheet makes each call replace the one before, so several calls within one
        // tick each leave exactly one known projectile.
        sheet.clear();
        sheet.put(projectile, new ProjectileIntel(setup(server), projectile, server.time, isEnemy));
    }

    @Test
    public void aProjectileOutranksTheOtherTasksOnlyWhileItComesAtTheBot() throws Exception {
        List<Object> results = new ArrayList<Object>();
        play(null, 1, 1, s -> {
            if (s.time != 0.5) {
                return;
            }
            Location bot = s.pawn(BOT).location;
            Location west = bot.add(new Location(-1000, 0, 0));
            knownProjectile(s, west, new Velocity(1350, 0, 0), true);
            DodgeProjectileTask coming = new DodgeProjectileTask(setup(s));
            // A projectile 1000 units west flying east at 1350 per second reaches the bot in 0.74
            // s, so the task must have maximum priority and be viable.
            results.add(coming.getPriority() == Double.MAX_VALUE && coming.check().viable);
            knownProjectile(s, west, new Velocity(-1350, 0, 0), true);
            // Flying away gives a negative time, so the task must fail its check with no threat.
            results.add(new DodgeProjectileTask(setup(s)).check().problem);
            knownProjectile(s, west, new Velocity(1350, 1350, 0), true);
            // A diagonal velocity passes about 707 units from the bot, outside the 200 danger
            // radius.
            results.add(new DodgeProjectileTask(setup(s)).getPriority());
            knownProjectile(s, bot.add(new Location(-5000, 0, 0)), new Velocity(1350, 0, 0), true);
            // From 5000 units west the closest point comes after 3.7 s, beyond the 1.5 s window.
            results.add(new DodgeProjectileTask(setup(s)).getPriority());
            knownProjectile(s, west, new Velocity(1350, 0, 0), false);
            // A projectile that is not an enemy one is skipped, whatever its flight.
            results.add(new DodgeProjectileTask(setup(s)).getPriority());
        });
        // coming at it; flying away; passing wide; still too far off; its own
        assertEquals(Arrays.asList(true, "No threat.", Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY), results);
    }

    @Test
    public void aimsItsShockRifleAtAShockCoreWhereItIsNow() throws Exception {
        Location[] aim = new Location[2];
        play(null, 1, 1, s -> {
            if (s.time == 0.5) {
                aim[1] = s.pawn(BOT).location.add(new Location(-1000, 0, 0));
                knownProjectile(s, "XWeapons.ShockProjectile", aim[1], new Velocity(1150, 0, 0), true);
                // logic() runs directly, outside the brain, and the aim is read from the last
                // Shoot command sent to the bot's pawn.
                new DetonateShockCoreTask(setup(s)).logic();
                for (Object command : Match.<List<?>>field(s.pawn(BOT), "commands")) {
                    if (command instanceof Shoot) {
                        aim[0] = ((Shoot) command).getLocation();
                    }
                }
            }
        });
        // within the core's flight of a tick
        assertTrue(aim[0].getDistance(aim[1]) < 300);
    }

    @Test
    public void choosesTheGunModeOfMostDamagePerSecondForTheDistance() throws Exception {
        List<Object> results = new ArrayList<Object>();
        play(null, 1, 1, s -> {
            if (s.time != 0.5) {
                return;
            }
            Set<GunModeDescriptor> modes = new HashSet<GunModeDescriptor>();
            for (ItemType gun : new ItemType[] {UT2004ItemType.FLAK_CANNON, UT2004ItemType.LIGHTNING_GUN}) {
                modes.add(GunDatabase.getGunDescriptor(gun).getPrimaryMode());
                modes.add(GunDatabase.getGunDescriptor(gun).getSecondaryMode());
            }
            for (double distance : new double[] {300, 3000}) {
                // Among the flak cannon and lightning gun modes, the flak cannon must win at 300
                // units and the lightning gun at 3000.
                results.add(setup(s).getOffenseCalculator().computeBestGunMode(new FiringProblem(distance, 0, 6, false), modes).gunMode.getWeaponType());
            }
            // With no modes at all, the choice falls back to the shield gun's primary mode.
            results.add(setup(s).getOffenseCalculator().computeBestGunMode(new FiringProblem(1000, 0, 6, false), new HashSet<GunModeDescriptor>()).gunMode
                    == GunDatabase.getGunDescriptor(UT2004ItemType.SHIELD_GUN).getPrimaryMode());
            // at point blank its own rockets' splash counts against them
            Set<GunModeDescriptor> close = new HashSet<GunModeDescriptor>();
            for (ItemType gun : new ItemType[] {UT2004ItemType.ROCKET_LAUNCHER, UT2004ItemType.MINIGUN}) {
                close.add(GunDatabase.getGunDescriptor(gun).getPrimaryMode());
                close.add(GunDatabase.getGunDescriptor(gun).getSecondaryMode());
            }
            results.add(setup(s).getOffenseCalculator().computeBestGunMode(new FiringProblem(100, 0, 6, false), close).gunMode.getWeaponType());
            // a point projectile at close range hits at most every shot
            GunModeDescriptor plasma = GunDatabase.getGunDescriptor(UT2004ItemType.LINK_GUN).getPrimaryMode();
            // A ratio of 1.0 means the link gun's primary reaches its full rate, damage times
            // burst size over fire period, with every shot landing.
            results.add(new FiringProblem(100, 0, 6, false).getDps(plasma).dps / (plasma.getDamage() * plasma.getBurstSize() / plasma.getFirePeriod()));
        });
        assertEquals(Arrays.asList(UT2004ItemType.FLAK_CANNON, UT2004ItemType.LIGHTNING_GUN, true, UT2004ItemType.MINIGUN, 1.0), results);
    }

}
