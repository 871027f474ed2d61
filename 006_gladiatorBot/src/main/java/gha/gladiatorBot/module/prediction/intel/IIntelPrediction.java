/*
 * Narrows the intel view so its opponent intel is typed as a prediction.
 */
package gha.gladiatorBot.module.prediction.intel;

import gha.gladiatorBot.module.intel.IIntel;
import gha.gladiatorBot.module.prediction.intel.opponent.IOpponentIntelPrediction;

public interface IIntelPrediction extends IIntel {

	public IOpponentIntelPrediction getOpponentIntel();
	
}
