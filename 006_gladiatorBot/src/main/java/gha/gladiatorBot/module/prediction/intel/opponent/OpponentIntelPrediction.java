/*
 * Builds a prediction of one opponent's intel. Each observed part (attribute sheet, whereabouts
 * and gun stockpile) is asked to create its own prediction for the given plan. The results are
 * stored in the fields inherited from the shared opponent-intel base, and the getters cast those
 * fields back to prediction types.
 */
package gha.gladiatorBot.module.prediction.intel.opponent;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.opponent.AbstractOpponentIntel;
import gha.gladiatorBot.module.intel.opponent.attribute.OpponentAttributeSheet;
import gha.gladiatorBot.module.intel.opponent.offense.OpponentGunStockpile;
import gha.gladiatorBot.module.intel.opponent.whereabouts.Whereabouts;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.attribute.AttributeSheetPrediction;
import gha.gladiatorBot.module.prediction.intel.opponent.offense.OpponentGunStockpilePrediction;

/**
 * A class containing predictions made from {@link OpponentIntel}, if necessary and possible.
 *
 */
public class OpponentIntelPrediction 
extends AbstractOpponentIntel implements IOpponentIntelPrediction{

	public OpponentIntelPrediction(
			Setup setup, 
			Plan plan, 
			OpponentAttributeSheet attributeSheet,
			Whereabouts whereabouts, 
			OpponentGunStockpile gunStockpile,
			Player player) {
		super(setup);
		this.attributeSheet = attributeSheet.createPrediction(plan);
		this.whereabouts = whereabouts.createPrediction(plan);
		this.gunStockpile = gunStockpile.createPrediction(plan);
	}

	@Override
	public AttributeSheetPrediction getAttributeSheet() {
		// The cast relies on the constructor having filled this field through createPrediction. If
		// the field holds any other sheet type, this call throws ClassCastException.
		return (AttributeSheetPrediction) attributeSheet;
	}
	
	@Override
	public OpponentGunStockpilePrediction getGunStockpile() {
		return (OpponentGunStockpilePrediction) gunStockpile;
	}

}
