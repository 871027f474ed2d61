/*
 * Decides each tick whether to shoot, which gun mode to use and where to aim. With no visible
 * enemy it swaps an equipped weak gun for a random strong one, then keeps any spin-up gun turning
 * for a short time. With a target roughly in view it picks a mode, switching only when the
 * expected damage rate rises by at least 25%. Spin-up guns are kept out of the choice for a
 * cooldown period after one starts spinning. It then aims projectiles ahead of a moving target,
 * and rocket double shots alternate between the two fire modes. The last mode, two timestamps and
 * the rocket toggle carry state from one call to the next.
 */
package gha.gladiatorBot.module.offense;

import cz.cuni.amis.pogamut.base.utils.logging.LogCategory;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.FiringProblem;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;
import gha.gladiatorBot.module.intel.engagement.Engagement;
import gha.gladiatorBot.module.navigation.Direction;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Offense {

	protected static final double WEAPON_SPIN_UP_COOLDOWN = 3.0;
	protected static final double WEAPON_KEEP_SPIN_DURATION = 2.0;
	/**
	 * A new mode must beat the current one's damage rate by this factor to be chosen; with a
	 * current rate of 40, the best alternative needs more than 50.
	 */
	protected static final double MIN_IMPROVEMENT_TO_SWITCH_WEAPON = 1.25;
	protected static final double MAX_EFFECITVE_AIM_LEAD_DISTANCE = 500.0;
	/**
	 * Chooses which rocket mode the next double shot uses; false means the secondary mode fires
	 * next.
	 */
	protected boolean rocketLauncherDoubleShotAlternator = false;

	protected static final List<GunDescriptor> BAD_WEAPONS = Arrays.asList(GunDatabase.SHIELD_GUN, GunDatabase.ASSAULT_RIFLE, GunDatabase.ION_PAINTER, GunDatabase.REDEEMER);
	protected static final List<GunDescriptor> GOOD_WEAPONS = Arrays.asList(GunDatabase.BIO_RIFLE, GunDatabase.FLAK_CANNON, GunDatabase.LIGHTNING_GUN, GunDatabase.LINK_GUN, GunDatabase.MINIGUN, GunDatabase.ROCKET_LAUNCHER, GunDatabase.SHOCK_RIFLE, GunDatabase.SNIPER_RIFLE);

	protected Setup setup;
	protected GunModeDescriptor lastGunMode;
	protected double lastSpinKeepStart; // time when we started last spin
										// keeping sequence
	protected double lastSpinUp; // time when we last started spinning up
									// a weapon
	
	public Offense(Setup setup, LogCategory log) {
		this.setup = setup;
		lastGunMode = GunDatabase.ASSAULT_RIFLE.getPrimaryMode();
		lastSpinKeepStart = 0;
		lastSpinUp = 0;
	}
	
	public void shootingLogic() {
		Player nearestVisibleAcquiredEnemy = null;
		double nearestVisibleAcquiredEnemyDistance = Double.POSITIVE_INFINITY;
		// Picks the nearest visible enemy by straight-line distance; on a tie the one met first
		// keeps its place.
		for (Player player : setup.getPlayers().getVisibleEnemies().values()) {
			double distance = setup.getInfo().getDistance(player);
			if (distance < nearestVisibleAcquiredEnemyDistance) {
				nearestVisibleAcquiredEnemy = player;
				nearestVisibleAcquiredEnemyDistance = distance;
			}
		}

		if (nearestVisibleAcquiredEnemy != null) {
			shootingLogic(nearestVisibleAcquiredEnemy);
		} else {        
			//try to switch out a bad weapon
			boolean hasEquipedBadWeapon = isBadWeapon(setup.getGunStockpile().getCurrentGun());
			List<GunDescriptor> goodWeapons = new LinkedList<GunDescriptor>();
			for (GunDescriptor gun : setup.getGunStockpile().getPossessedGuns()) {
				if (isGoodWeapon(gun)) {
					goodWeapons.add(gun);
				}
			}
			boolean hasGoodWeapon = (goodWeapons.size() > 0);
			if (hasEquipedBadWeapon && hasGoodWeapon) {
				// Picks one of the strong guns held at random, uniformly.
				setup.getShooting().changeWeapon(goodWeapons.get(new Random().nextInt(goodWeapons.size())).getWeaponType());
			}
			spinningLogic();
			setup.getWatch().watchingLogic();
		}
	}
	
	public void shootingLogic(Player target) {
		assert target.isVisible();
		
		//Only fire when the target is within 45 degrees of our view direction
		Location targetOffset = target.getLocation().sub(setup.getInfo().getLocation()).getNormalized();
		Direction focusDirection = Direction.fromRotation(setup.getInfo().getRotation());
		Location focusOffset = focusDirection.makeVector(1);
		// Both vectors have unit length, so acos of their dot product is the angle between them; a
		// target straight ahead gives 0 and one at right angles gives pi/2.
		double angleBetweenFocusAndTarget = Math.acos(targetOffset.dot(focusOffset));
		
		if (angleBetweenFocusAndTarget < Math.PI/4) {
			FiringProblem firingProblem = new FiringProblem(setup.getInfo().getLocation(), target.getLocation(), setup.getConfiguration().getSkill());
			GunModeDescriptor gunModeToUse = computeGunModeToUse(target, firingProblem).gunMode;
			// A spin-up mode renews the keep-spinning window every time it is fired. Starting a
			// different spin-up mode stamps lastSpinUp, which keeps spin-up modes out of the
			// choice for the cooldown.
			if (gunModeToUse.getSpinUp() > 0) {
				lastSpinKeepStart = setup.getInfo().getTime();
				if (lastGunMode != gunModeToUse) {
					lastSpinUp = setup.getInfo().getTime();
				}
			} else {
				// A zero start lets spinningLogic stop shooting once the game time passes the
				// keep-spin duration.
				lastSpinKeepStart = 0;
			}
			lastGunMode = gunModeToUse;
			
			// Each shot is logged as an engagement by distance and elevation, and those logs feed
			// the frequency weights used in lethality scoring.
			setup.getIntel().reportEngagement(new Engagement(firingProblem.getDistance(), firingProblem.getElevation()));
			fire(gunModeToUse, target);
		} else {
			spinningLogic();
			setup.getWatch().watchingLogic();
		}
	}

	/**
	 * Determines which weapon and weapon mode to use now to best achieve my goals in the fight with the given target.
	 */
	public GunModeDps computeGunModeToUse(Player target, FiringProblem firingProblem) {
		// evaluate current weapon usefulness
		double currentWeaponDps = Double.NEGATIVE_INFINITY;
		// If the last mode can no longer fire, its rate stays negative infinity, so any best mode
		// counts as an improvement.
		if (setup.getGunStockpile().canFire(lastGunMode)) {
			currentWeaponDps = setup.getOffenseCalculator().computeGunModeDps(lastGunMode, firingProblem);
		}
		// Spin-up modes are allowed only when more than 3 seconds have passed since the last
		// spin-up started.
		boolean allowSpinUp = lastSpinUp + WEAPON_SPIN_UP_COOLDOWN < setup.getInfo().getTime();
		Set<GunModeDescriptor> gunModes = setup.getGunStockpile().getLoadedGunModes();
		if (!allowSpinUp) { // ignore spin up weapons
			Iterator<GunModeDescriptor> iter = gunModes.iterator();
			while (iter.hasNext()) {
				if (iter.next().getSpinUp() > 0) {
					iter.remove();
				}
			}
		}
		// Rocket launcher modes are swapped for a single double-shot mode, which fire later splits
		// into alternating primary and secondary shots.
		if (gunModes.contains(GunDatabase.ROCKET_LAUNCHER.getPrimaryMode())) {
			gunModes.remove(GunDatabase.ROCKET_LAUNCHER.getPrimaryMode());
			gunModes.remove(GunDatabase.ROCKET_LAUNCHER.getSecondaryMode());
			gunModes.add(GunDatabase.ROCKET_LAUNCHER_DOUBLE_SHOT);
		}
		GunModeDps bestWeapon = setup.getOffenseCalculator().computeBestGunMode(firingProblem, gunModes);
		if (bestWeapon.dps > currentWeaponDps * MIN_IMPROVEMENT_TO_SWITCH_WEAPON) {
			return bestWeapon;
		} else {
			return new GunModeDps(lastGunMode, currentWeaponDps);
		}
	}

	protected void spinningLogic() {
		// Keeps firing the last mode for 2 seconds after it was last used, in its own primary or
		// secondary setting, so a spin-up gun stays spinning; after that, shooting stops.
		if (lastSpinKeepStart + WEAPON_KEEP_SPIN_DURATION > setup.getInfo().getTime()) {
			setup.getShooting().shootWithMode(lastGunMode.getWholeGunDescriptor().getSecondaryMode() == lastGunMode);
		} else {
			setup.getShooting().stopShooting();
		}
		// Resetting the toggle makes the next double-shot sequence start with the secondary mode.
		rocketLauncherDoubleShotAlternator = false;
	}
	
	protected void fire(GunModeDescriptor gunMode, Player target) {
		gunMode = tryAlternate(gunMode);
		
		if (gunMode.isHitScan()) {
			setup.getShooting().shootNow(gunMode.asWeaponPref(), target);
		} else {
			Velocity targetVelocity = target.getVelocity();
			Location targetLocation = target.getLocation();
			double targetDistance = setup.getInfo().getDistance(target);
			// The lead is reduced by a random factor from 0 up to 0.5 and by min(1, distance/500).
			// For example, at a distance of 1000 and a speed of 2000, travel time is 0.5 s; with a
			// random factor of 0.4 the aim moves 0.2 s of the target's velocity ahead. At a
			// distance of 250 that lead is halved again.
			double projectileTravelTime = targetDistance / gunMode.getProjectileSpeed();
			double leadRandomFactor = Math.random() * 0.5;
			//Beware of deviations to short ranges
			double leadRangePenaltyFactor = Math.min(1, targetDistance / MAX_EFFECITVE_AIM_LEAD_DISTANCE);
			Location futureTargetLocation = targetLocation.add(targetVelocity.scale(projectileTravelTime
							* leadRandomFactor * leadRangePenaltyFactor));

			// if shooting at player feet is enough, do so
			if (gunMode.isAreaOfEffect()
					&& gunMode.getDetonationTrigger() == GunModeDescriptor.DetonationTrigger.IMPACT) {
				// Impact-triggered area modes aim 50 units below the target's location, toward its
				// feet; the flak cannon aims 75 lower still.
				Location futureTargetFeetLocation = futureTargetLocation.add(new Location(0,0,-50));
				if (gunMode.getWholeGunDescriptor() == GunDatabase.FLAK_CANNON) {
					setup.getShooting().shootNow(gunMode.asWeaponPref(),
								futureTargetFeetLocation.add(new Location(0,0,-75)));
				} else {
					// When the bot stands below the target's feet level, a shot at the feet could
					// hit the ledge, so it aims at the body instead.
					if (setup.getInfo().getLocation().z < futureTargetFeetLocation.z) {
						setup.getShooting().shootNow(gunMode.asWeaponPref(),
								futureTargetLocation);
					} else { // if above player, shoot feet
						setup.getShooting().shootNow(gunMode.asWeaponPref(),
								futureTargetFeetLocation);
					}
				}
			} else { // shoot at target
				setup.getShooting().shootNow(gunMode.asWeaponPref(),
						futureTargetLocation);
			}
		}
		setup.getWatch().watchingLogic();
	}

	protected boolean isGoodWeapon(GunDescriptor weapon) {
		return GOOD_WEAPONS.contains(weapon);
	}

	protected boolean isBadWeapon(GunDescriptor weapon) {
		return BAD_WEAPONS.contains(weapon);
	}
	
	/**
	 * Each call with the double shot flips the toggle, so successive shots go secondary, primary,
	 * secondary and so on.
	 */
	protected GunModeDescriptor tryAlternate(GunModeDescriptor gunMode) {
		GunModeDescriptor retval; 
		if (gunMode == GunDatabase.ROCKET_LAUNCHER_DOUBLE_SHOT) {
			if (rocketLauncherDoubleShotAlternator) {
				retval = GunDatabase.ROCKET_LAUNCHER.getPrimaryMode();
			} else {
				retval = GunDatabase.ROCKET_LAUNCHER.getSecondaryMode();
			}
			rocketLauncherDoubleShotAlternator = !rocketLauncherDoubleShotAlternator;
		} else {
			retval = gunMode;
		}
		return retval;
	}
	
}
