package gha.gladiatorBot.module.prediction.intel;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.engagement.EngagementFrequencyMap;
import gha.gladiatorBot.module.intel.engagement.IEngagementFrequencyMap;
import gha.gladiatorBot.module.intel.itemMap.ItemMap;
import gha.gladiatorBot.module.intel.opponent.OpponentIntel;
import gha.gladiatorBot.module.intel.projectile.IProjectileSheet;
import gha.gladiatorBot.module.intel.projectile.ProjectileSheet;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.intel.itemMap.ItemMapPrediction;
import gha.gladiatorBot.module.prediction.intel.opponent.OpponentIntelPrediction;
import gha.gladiatorBot.module.prediction.intel.projectile.ProjectileSheetPrediction;

/**
 * Prediction view of the intel graph: the engagement frequency map is shared with the observed
 * intel, while item map, opponent intel and projectile sheet are replaced by prediction objects
 * built from the same plan.
 */
public class IntelPrediction implements IIntelPrediction {
	
	protected Setup setup;
	protected Plan plan;
	
	protected EngagementFrequencyMap engagementFrequencyMap;

	protected ItemMapPrediction itemMapPrediction;
	protected OpponentIntelPrediction opponentIntelPrediction;
	protected ProjectileSheetPrediction projectileSheetPrediction;
	
	/**
	 * Instantiates a shallow copy of the intel graph comprising of {@link IIntel}-s top objects and predictions of their lower objects, if necessary.
	 * @param setup
	 * @param plan
	 * @param engagementFrequencyMap
	 * @param itemMap the map from the {@link IIntel}
	 * @param opponentIntel the intel from the {@link IIntel}
	 * @param projectileSheet the sheet from the {@link IIntel}
	 */
	public IntelPrediction(
			Setup setup,
			Plan plan,
			EngagementFrequencyMap engagementFrequencyMap,
			ItemMap itemMap,
			OpponentIntel opponentIntel,
			ProjectileSheet projectileSheet) {
		this.setup=setup;
		this.plan=plan;
		this.engagementFrequencyMap=engagementFrequencyMap;
		// All three predictions are built from the same plan, so later predicted events on one of
		// them stay consistent with the others.
		this.itemMapPrediction=itemMap.createPrediction(plan);
		this.opponentIntelPrediction=opponentIntel.createPrediction(plan);
		this.projectileSheetPrediction=projectileSheet.createPrediction(plan);
	}

	@Override
	public IEngagementFrequencyMap getEngagementFrequencyMap() {
		return engagementFrequencyMap;
	}

	@Override
	public OpponentIntelPrediction getOpponentIntel() {
		return opponentIntelPrediction;
	}

	@Override
	public ItemMapPrediction getItemMap() {
		return itemMapPrediction;
	}

	@Override
	public IProjectileSheet getProjectileSheet() {
		// Returns the prediction object behind the plain sheet interface, so callers see the
		// predicted sheet.
		return projectileSheetPrediction;
	}

}
