/*
 * Narrows opponent intel so callers get its attribute sheet typed as a prediction rather than a
 * plain sheet.
 */
package gha.gladiatorBot.module.prediction.intel.opponent;

import gha.gladiatorBot.module.intel.opponent.IOpponentIntel;
import gha.gladiatorBot.module.prediction.attribute.IAttributeSheetPrediction;

public interface IOpponentIntelPrediction extends IOpponentIntel {

	public IAttributeSheetPrediction getAttributeSheet();
	
}
