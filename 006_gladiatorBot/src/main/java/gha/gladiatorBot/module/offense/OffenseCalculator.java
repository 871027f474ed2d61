/*
 * Scores gun modes by expected damage per second against a firing problem, minus the damage done
 * to the bot itself. It picks the best mode for a set of candidates and rates whole loadouts.
 * Loadouts are rated by taking the best rate at each reference engagement and weighting it by how
 * often that engagement has occurred. Per-mode scores are fetched through setup's calculator, not
 * directly from this object.
 */
package gha.gladiatorBot.module.offense;

import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.Dps;
import gha.gladiatorBot.module.gunnery.FiringProblem;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;
import gha.gladiatorBot.module.intel.engagement.Engagement;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class OffenseCalculator {

	public static final double ULTRA_DAMAGE_DURATION = 30.0;
	protected static final double EFFECTIVE_BIORIFLE_RANGE = 1000;
	protected static final double MAX_EFFECTIVE_PROJECTILE_TRAVEL_TIME = 1.5;
	
	protected Setup setup;
	
	public OffenseCalculator(Setup setup) {
		this.setup = setup;
	}

	public GunModeDps computeBestGunMode(FiringProblem firingProblem,
			Set<GunModeDescriptor> gunModes) {
		double bestGunModeDps = Double.NEGATIVE_INFINITY;
		GunModeDescriptor bestGunMode = null;
		for (GunModeDescriptor gunMode : gunModes) {
			double gunModeDps = setup.getOffenseCalculator().computeGunModeDps(gunMode,
					firingProblem);
			// The null test makes the first mode win even when its rate is negative infinity.
			if (bestGunMode == null || gunModeDps > bestGunModeDps) {
				bestGunMode = gunMode;
				bestGunModeDps = gunModeDps;
			}
		}

		// If no mode scores above zero, including when the set is empty, the shield gun primary is
		// returned with a small positive rate, so callers always get a non-null mode.
		if (bestGunModeDps <= 0) {
			bestGunMode = GunDatabase.getGunDescriptor(
					UT2004ItemType.SHIELD_GUN).getPrimaryMode();
			bestGunModeDps = 0.001; // not so bad to use
		}

		return new GunModeDps(bestGunMode, bestGunModeDps);
	}

	public double computeGunModeDps(GunModeDescriptor weapon,
			FiringProblem firingProblem) {
		if (weapon.getWeaponType() == UT2004ItemType.SHIELD_GUN
				&& weapon.isSecondary()) {
			return 0.1; // almost as bad as punching someone
		} else if (weapon.getWeaponType() == UT2004ItemType.BIO_RIFLE) {
			// The bio rifle scores zero beyond twice its effective range, 2000. Inside that range
			// its rate is scaled by distance/1000, capped at 1; at 500 it keeps half its rate.
			if (firingProblem.getDistance() > EFFECTIVE_BIORIFLE_RANGE * 2) {
				return 0; // out of range
			}
			Dps dps = firingProblem.getDps(weapon);
			dps.dps *= Math.min(1, firingProblem.getDistance() / EFFECTIVE_BIORIFLE_RANGE);
			return dps.dps - dps.selfDps;
		} else if (weapon.isProjectile() && firingProblem.getDistance() > weapon.getProjectileSpeed() * MAX_EFFECTIVE_PROJECTILE_TRAVEL_TIME) {
			return 0; // projectile travels for too long
		} else {
			Dps dps = firingProblem.getDps(weapon);
			return dps.dps - dps.selfDps;
		}
	}
	
	public double computeOverallLethality(IGunStockpile gunStockpile) {
		List<GunModeDescriptor> firingModes = new LinkedList<GunModeDescriptor>();
		for (GunModeDescriptor gunMode : gunStockpile.getPossessedGunModes()) {
			if (gunStockpile.canFire(gunMode)) {
				firingModes.add(gunMode);
			}
		}
		
		//find best firing mode for each reference engagement and compute overall lethality
		double overallLethality = 0;
		for (Engagement engagement : Engagement.getReferenceEngagements()) {
			// The final true argument builds a firing problem from distance and elevation alone
			// instead of from two locations.
			FiringProblem firingProblem = new FiringProblem(engagement.getDistance(), engagement.getElevation(), setup.getConfiguration().getSkill(), true);
			double availableLethality = 0;
			for (GunModeDescriptor firingMode : firingModes) {
				// Starting from zero means a negative rate adds nothing, so a loadout never scores
				// below zero at an engagement.
				availableLethality = Math.max(availableLethality, computeGunModeDps(firingMode, firingProblem));
			}
			overallLethality += availableLethality * setup.getIntel().getEngagementFrequencyMap().getFrequency(engagement);
		}
		
		return overallLethality;
	}

	public double computeGunModesPickupImprovement(Set<GunModeDescriptor> availableGunModes, Set<GunModeDescriptor> pickupGunModes) {
		double overallImprovedLethality = 0;
		double overallAvailableLethality = 0;
		for (Engagement engagement : Engagement.getReferenceEngagements()) {
			FiringProblem firingProblem = new FiringProblem(engagement.getDistance(), engagement.getElevation(), setup.getConfiguration().getSkill(), true);
			double pickupLethality = 0;
			for (GunModeDescriptor firingMode : pickupGunModes) {
				pickupLethality = Math.max(pickupLethality, setup.getOffenseCalculator().computeGunModeDps(firingMode, firingProblem));
			}
			double availableLethality = 0;
			for (GunModeDescriptor firingMode : availableGunModes) {
				availableLethality = Math.max(availableLethality, setup.getOffenseCalculator().computeGunModeDps(firingMode, firingProblem));
			}
			// The pickup can only add to the loadout, so the combined rate is the better of the
			// two at each engagement.
			pickupLethality = Math.max(availableLethality, pickupLethality);
			overallImprovedLethality += pickupLethality * setup.getIntel().getEngagementFrequencyMap().getFrequency(engagement);
			overallAvailableLethality += availableLethality * setup.getIntel().getEngagementFrequencyMap().getFrequency(engagement);
		}
		// Returns the relative gain; a weighted rate of 40 available and 50 improved gives 0.25.
		// If the available sum is zero, the division follows double rules and yields infinity, or
		// NaN when both sums are zero.
		return (overallImprovedLethality / overallAvailableLethality) - 1.0;
	}

}
