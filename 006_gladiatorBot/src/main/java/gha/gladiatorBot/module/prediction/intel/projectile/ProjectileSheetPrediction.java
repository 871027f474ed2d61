/*
 * Holds a predicted projectile sheet: a copy of the observed map from incoming projectiles to
 * their intel.
 */
package gha.gladiatorBot.module.prediction.intel.projectile;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.projectile.AbstractProjectileSheet;
import gha.gladiatorBot.module.intel.projectile.ProjectileIntel;
import gha.gladiatorBot.module.plan.Plan;

import java.util.HashMap;
import java.util.Map;

public class ProjectileSheetPrediction extends AbstractProjectileSheet {

	public ProjectileSheetPrediction(Setup setup, Plan plan, Map<IncomingProjectile, ProjectileIntel> sheet) {
		super(setup);
		// A new HashMap, so entries added or removed here leave the observed sheet unchanged,
		// while the ProjectileIntel values stay shared.
		this.sheet = new HashMap<IncomingProjectile,ProjectileIntel>(sheet);
	}

}
