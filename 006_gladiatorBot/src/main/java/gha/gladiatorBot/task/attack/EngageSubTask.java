package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.Dps;
import gha.gladiatorBot.module.gunnery.FiringProblem;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.task.ITask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Active while an enemy is visible. Movement is delegated to a Kite or Zerg tactic, chosen by the
 * scores from rankTactics.
 */
public class EngageSubTask implements ISubObjective {
	/**
	 * Hysteresis: the current tactic is replaced only if the best score is at least 1.1 times its
	 * own, e.g. 1.05 against 1.0 keeps it, 1.1 switches.
	 */
	protected static final double STRATEGY_CHANGE_THRESHOLD = 1.1d;
	/**
	 * Fraction of the opponent's current DPS assumed to still land while we strafe; hitscan modes
	 * are harder to dodge than projectiles.
	 */
	private static final double HITSCAN_STRAFE_DAMAGE_TAKEN_FACTOR = 0.5d;
	private static final double PROJECTILE_STRAFE_DAMAGE_TAKEN_FACTOR = 0.8d;

	protected Setup setup;
	protected AttackTask owner;
	
	protected boolean isPursuing;
	protected ITactic tactic;
	
	public EngageSubTask(Setup setup, AttackTask owner) {
		this.setup = setup;
		this.owner = owner;
		this.isPursuing = false;
		this.tactic = null;
		refreshTactic();
	}
	
	@Override
	public void pursue() {
		refreshTactic();
		isPursuing = true;
		tactic.pursue();
	}
	
	@Override
	public void abandon() {
		// Only a tactic that was pursued is abandoned; with no viable tactic there is none.
		if(isPursuing && tactic != null) tactic.abandon();
		isPursuing = false;
	}

	@Override
	public double getPriority() {
		Priority priority = computePriority(setup,
				setup.getInfo().getLocation(),
				setup.getPlayers().getNearestVisibleEnemy().getLocation());
		// Benefit per second of expected kill time; needs a visible enemy.
		return priority.benefit / priority.cost;
	}

	@Override
	public Plan getPlan() {
		return new Plan(getExpectedPath(setup.getInfo().getLocation()));
	}
	
	@Override
	public ITask.TaskViability check() {
		assert(setup.getPlayers().canSeeEnemies());
		refreshTactic();
		// tactic is null when no tactic was viable.
		if(tactic == null) return ITask.TaskViability.createFailed("No viable tactic.", null);
		return tactic.check();
	}

	@Override
	public void logic() {
		// Logic runs only while both this and its owner are pursued.
		assert(owner.isPursuing && isPursuing);
		
		refreshTactic();
		tactic.logic();
		setup.getOffense().shootingLogic();
	}
	
	@Override
	public String getDescription() {
		return "Mode: Engage\n"
				+ "Target distance: " + setup.getInfo().getLocation().getDistance(setup.getIntel().getOpponentIntel().getWhereabouts().getEpiCenter()) + "\n"
				+ "Tactic: " + tactic;
	}

	@Override
	public List<? extends ILocated> getExpectedPath(Location from) {
		refreshTactic();
		return tactic.getExpectedPath(from);
	}
	
	public static class Priority {
		public double benefit;
		public double cost;
		
		public Priority(double benefit, double cost) {
			this.benefit = benefit;
			this.cost = cost;
		}
	}
	
	/**
	 * Benefit is 3 * (selfWin - enemyWin), cost is enemy health / our DPS in seconds. E.g. win
	 * chances 0.75/0.25, enemy health 100, our DPS 50: benefit 1.5, cost 2, so getPriority gives
	 * 0.75.
	 */
	public static Priority computePriority(Setup setup, Location botLocation, Location targetLocation) {
		// Compute firing problems from self & target point of view.
		FiringProblem protagonistFiringProblem = new FiringProblem(
				botLocation,
				targetLocation,
				setup.getConfiguration().getSkill());
		FiringProblem enemyFiringProblem = new FiringProblem(
				targetLocation,
				botLocation,
				setup.getConfiguration().getSkill());
		
		// We use the gun mode we would choose to compute protagonist DPS.
		PlayerStrength protagonistStrength = new PlayerStrength(setup.getAttributeSheet().getEffectiveHp(),
				setup.getOffense().computeGunModeToUse(
						setup.getPlayers().getNearestVisibleEnemy(),
						protagonistFiringProblem).dps);
		
		// We use the enemy's current gun to compute enemy DPS and its strength.
		GunDescriptor enemyGun = setup.getIntel().getOpponentIntel().getGunStockpile().getCurrentGun();
		PlayerStrength enemyStrength = new PlayerStrength(
				setup.getIntel().getOpponentIntel().getAttributeSheet().getEffectiveHp(),
				enemyFiringProblem.getDps(enemyGun));
		
		// And now 2* DPS if enemy has UD.
		if(setup.getIntel().getOpponentIntel().getAttributeSheet().getUltraDamageEndTime() != null) {
			// A non-null end time counts as active, doubling the enemy's DPS.
			enemyStrength.dps *= 2;
		}
		
		// Compute the chance of win in quick duel situation.
		double selfWinChance = estimateWinChance(protagonistStrength, enemyStrength);
		double enemyWinChance = estimateWinChance(enemyStrength, protagonistStrength);
		
		// The two chances sum to 1 by construction, since each is odr/(odr+pdr) with the roles
		// swapped.
		assert(Math.abs(selfWinChance + enemyWinChance - 1) < 0.01);
		
		// Expected '-1' means that the enemy wins for sure. Expected '1' means that we win for sure.
		Double expectedOutcome = selfWinChance - enemyWinChance;
		
		// Benefit is the fight outcome scaled by the base frag priority.
		// Cost is the time it would take us to kill the enemy.
		return new Priority(AttackTask.BASE_FRAG_PRIORITY * expectedOutcome, enemyStrength.health / protagonistStrength.dps);
	}
	
	// ---------------------------------
	// Tactic management
	// ---------------------------------

	protected void refreshTactic() {
		// Rank tactics.
		Map<Class<? extends ITactic>, Double> tactics = rankTactics();
		
		// Find best tactic.
		Class<? extends ITactic> bestTactic = null;
		double bestTacticScore = Double.NEGATIVE_INFINITY;
		// Strict comparison keeps the first of equal scores in HashMap order, which is
		// unspecified. An empty map leaves bestTactic null.
		for(Map.Entry<Class<? extends ITactic>, Double> tacticEntry : tactics.entrySet()) {
			if(tacticEntry.getValue() > bestTacticScore) {
				bestTactic = tacticEntry.getKey();
				bestTacticScore = tacticEntry.getValue();
			}
		}
		
		// Check whether the current tactic should be replaced.
		if(tactic == null
				|| !tactics.containsKey(tactic.getClass())
				|| bestTacticScore / tactics.get(tactic.getClass()) >= STRATEGY_CHANGE_THRESHOLD) {
			// Unpursue old tactic.
			if(isPursuing && tactic != null) tactic.abandon();
			
			// Set new tactic.
			if(bestTactic == null) tactic = null;
			else if (bestTactic == KiteTactic.class)
				tactic = new KiteTactic(setup, this);
			else if (bestTactic == ZergTactic.class)
				tactic = new ZergTactic(setup, this);
			else throw new AssertionError("Unknown tactic.");
			
			// Pursue new tactic.
			if(isPursuing && tactic != null) tactic.pursue();
		}
	}
	
	/**
	 * Score = (our DPS after moving / our DPS now) * (opponent DPS now / opponent DPS after
	 * moving); above 1 the move improves the exchange. E.g. closing in raises ours 10 -> 20 while
	 * theirs stays 8: Zerg scores 2.
	 */
	protected Map<Class<? extends ITactic>, Double> rankTactics() {
		// -----
		// Parameters
		// -----
		List<GunModeDescriptor> botFiringModes = new LinkedList<GunModeDescriptor>();
		GunDescriptor currentWeapon = setup.getGunStockpile().getCurrentGun();
		// Only fireable modes count; with none, every protagonist DPS stays at 0.001 and our side
		// of each ratio is 1.
		if(setup.getGunStockpile().canFire(currentWeapon.getPrimaryMode()))
			botFiringModes.add(currentWeapon.getPrimaryMode());
		if(setup.getGunStockpile().canFire(currentWeapon.getSecondaryMode()))
			botFiringModes.add(currentWeapon.getSecondaryMode());
		GunDescriptor targetWeapon = setup.getIntel().getOpponentIntel().getGunStockpile().getCurrentGun();
		if(targetWeapon == null) targetWeapon = GunDatabase.getGunDescriptor(UT2004ItemType.ASSAULT_RIFLE); // Assume the assault rifle if the target's gun is unknown.
		Location botLocation = setup.getInfo().getLocation();
		Location targetLocation = setup.getPlayers().getNearestVisibleEnemy().getLocation();
		long aimLevel = setup.getConfiguration().getSkill();
		
		// -----
		// Firing problems
		// -----
		// Firing problems at the current distance, half way closer and half way farther.
		FiringProblem currentAttackProblem = new FiringProblem(
				botLocation, targetLocation,
				aimLevel);
		FiringProblem currentDefenseProblem = new FiringProblem(
				targetLocation, botLocation,
				aimLevel);
		// Factor 0.5 moves halfway toward the target, -0.5 half the distance away from it: at
		// range 1000 these give 500 and 1500.
		FiringProblem closerAttackProblem = new FiringProblem(
				botLocation.interpolate(targetLocation, 0.5), targetLocation,
				aimLevel);
		FiringProblem fartherAttackProblem = new FiringProblem(
				botLocation.interpolate(targetLocation, -0.5), targetLocation,
				aimLevel);
		// The opponent fires from the mirrored points, so its range matches the attack problems.
		FiringProblem closerDefenseProblem = new FiringProblem(
				targetLocation.interpolate(botLocation, 0.5), botLocation,
				aimLevel);
		FiringProblem fartherDefenseProblem = new FiringProblem(
				targetLocation.interpolate(botLocation, -0.5), botLocation,
				aimLevel);
		
		// -----
		// Self & Target DPS
		// -----
		// We use arbitrarily small value instead of 0 to avoid dividing by zero
		// when computing DPS ratios.
		
		// Best DPS if we approached the target half way.
		double zergProtagonistDps = 0.001d;
		for(GunModeDescriptor botFiringMode : botFiringModes) {
			Dps dps = closerAttackProblem.getDps(botFiringMode);
			// selfDps is subtracted so modes that also hurt the shooter score lower.
			zergProtagonistDps = Math.max(zergProtagonistDps, dps.dps - dps.selfDps);
		}
		
		// Best DPS if we backed off half way.
		double kiteProtagonistDps = 0.001d;
		for(GunModeDescriptor botFiringMode : botFiringModes) {
			Dps dps = fartherAttackProblem.getDps(botFiringMode);
			kiteProtagonistDps = Math.max(kiteProtagonistDps, dps.dps - dps.selfDps);
		}
		
		// Best DPS of us at current situation.
		double currentProtagonistDps = 0.001d;
		for(GunModeDescriptor botFiringMode : botFiringModes) {
			Dps dps = currentAttackProblem.getDps(botFiringMode);
			currentProtagonistDps = Math.max(currentProtagonistDps, dps.dps - dps.selfDps);
		}
		
		// How much damage would we receive if the distance was halved and the opponent shot at us using typical weapon.
		double zergOpponentDps = closerDefenseProblem.getDps(targetWeapon) + 0.001d;
		
		// How much damage would we receive if the distance grew by half and the opponent shot at us using typical weapon.
		double kiteOpponentDps = fartherDefenseProblem.getDps(targetWeapon) + 0.001d;
		
		// How much damage would we receive at current situation.
		Dps primaryDps = currentDefenseProblem.getDps(targetWeapon.getPrimaryMode());
		double currentOpponentPrimaryDps = primaryDps.dps - primaryDps.selfDps + 0.001d;
		Dps secondaryDps = currentDefenseProblem.getDps(targetWeapon.getSecondaryMode());
		double currentOpponentSecondaryDps = secondaryDps.dps - secondaryDps.selfDps + 0.001d;
		double currentOpponentDps = Math.max(currentOpponentPrimaryDps, currentOpponentSecondaryDps) + 0.001d;
		
		// How much damage would we receive if we were dodging (thus if our location was changing frequently) at current situation.
		double strafeOpponentDps = 0d;
		if(targetWeapon.getPrimaryMode().isHitScan())
			strafeOpponentDps = Math.max(strafeOpponentDps, currentOpponentPrimaryDps * HITSCAN_STRAFE_DAMAGE_TAKEN_FACTOR);
		else
			strafeOpponentDps = Math.max(strafeOpponentDps, currentOpponentPrimaryDps * PROJECTILE_STRAFE_DAMAGE_TAKEN_FACTOR);
		
		if(targetWeapon.getSecondaryMode().isHitScan())
			strafeOpponentDps = Math.max(strafeOpponentDps, currentOpponentSecondaryDps * HITSCAN_STRAFE_DAMAGE_TAKEN_FACTOR);
		else
			strafeOpponentDps = Math.max(strafeOpponentDps, currentOpponentSecondaryDps * PROJECTILE_STRAFE_DAMAGE_TAKEN_FACTOR);
		
		// -----
		// Tactics.
		// -----
		Map<Class<? extends ITactic>, Double> retval = new HashMap<Class<? extends ITactic>, Double>();
		
		// A non-viable tactic gets no entry; if neither is viable, refreshTactic sets tactic to
		// null.
		if(ZergTactic.isViable(setup, targetLocation, botLocation)) retval.put(ZergTactic.class,
				(zergProtagonistDps / currentProtagonistDps) * (currentOpponentDps / zergOpponentDps)
				);
		
		if(KiteTactic.isViable(setup, targetLocation, botLocation)) retval.put(KiteTactic.class,
				(kiteProtagonistDps / currentProtagonistDps) * (currentOpponentDps / kiteOpponentDps)
				);
		
		return retval;
	}
	
	/**
	 * Share of the combined damage-to-health rates: our 50 DPS on 100 enemy health (0.5) against
	 * its 25 on our 100 (0.25) gives 0.5/0.75 = 0.667. Both DPS zero yields NaN.
	 */
	protected static Double estimateWinChance(PlayerStrength protagonist, PlayerStrength opponent) {
		// Calculate damage ratio. 
		double pdr = opponent.dps / protagonist.health;
		double odr = protagonist.dps / opponent.health;
		
		// Compute win chances.
		return odr / (odr + pdr);
	}
	
	// ~~~~~~~~~~~~~~~~~~~~~
	// ~~~~ Inner Classes ~~~
	// ~~~~~~~~~~~~~~~~~~~~~
	
	protected static class PlayerStrength {
		public double health;
		public double dps;
		
		public PlayerStrength(double health, double dps) {
			this.health = health;
			this.dps = dps;
		}
	}
}
