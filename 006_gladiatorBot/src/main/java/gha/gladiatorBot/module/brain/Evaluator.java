/*
 * Estimates the bot's chance to win the match from a plan's prediction. Current frag counts,
 * adjusted by who dies in the prediction, form a score whose win chance is memoised in
 * winChanceTable, worked out from the frag limit by treating every later frag as a coin flip.
 * Undecided scores are then refined by weighing the next frag through both sides' effective hit
 * points times weapon lethality.
 */
package gha.gladiatorBot.module.brain;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerScore;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.prediction.Prediction;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Evaluator {
	
	/**
	 * Keys the win-chance table; equals compares both counts, and hashCode folds them into one
	 * long so equal scores hash alike.
	 */
	protected static class Score {
		public long botScore;
		public long opponentScore;
		
		public Score(long botScore, long opponentScore) {
			this.botScore = botScore;
			this.opponentScore = opponentScore;
		}
		
		@Override
		public boolean equals(Object other) {
			if (other instanceof Score) {
				Score otherScore = (Score) other;
				return botScore == otherScore.botScore && opponentScore == otherScore.opponentScore;
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			return new Long(botScore + 1000 * opponentScore).hashCode();
		}
	}
	
	protected Setup setup;
	protected Map<Score, Double> winChanceTable = new HashMap<Score, Double>();
	protected List<Score> scoreWinChanceEvaluationQueue = new LinkedList<Score>(); 
	
	public Evaluator(Setup setup) {
		this.setup = setup;
	}
	
	// very inaccurate yet quick
	public double evaluateWinChance(Prediction prediction) {
		// A plan that leaves the bot stuck is scored as a certain loss.
		if (prediction.willBeStuck()) {
			return 0;
		}
		
		long botFragCount = setup.getInfo().getScore();
		// Integer.MIN_VALUE from the info score is counted as zero frags.
		if (botFragCount == Integer.MIN_VALUE) {
			botFragCount = 0;
		}
		// A predicted opponent death adds a frag for the bot and a predicted bot death adds one
		// for the opponent; the opponent's real score counts only when the opponent is known and
		// listed in the game's scores.
		if (prediction.getIntel().getOpponentIntel().getAttributeSheet().hasDied()) {
			botFragCount += 1;
		}
		long opponentFragCount = 0;
		Player opponent = setup.getIntel().getOpponentIntel().getPlayer();
		if (opponent != null) {
			if (setup.getGame().getPlayerScores().containsKey(opponent.getId())) {
				opponentFragCount = ((PlayerScore) setup.getGame().getPlayerScores().get(opponent.getId())).getScore();
			}
		}
		if (prediction.getAttributeSheet().hasDied()) {
			opponentFragCount += 1;
		}
		
		Score scoreAfterPlan = new Score(botFragCount, opponentFragCount);
		// Already decided scores return directly without weighing hit points.
		if (getWinChance(scoreAfterPlan) == 1) {
			return 1;
		}
		if (getWinChance(scoreAfterPlan) == 0) {
			return 0;
		}
		
		// estimating frag/death chance
		
		double botEhp = prediction.getAttributeSheet().getEffectiveHp();
		double opponentEhp = prediction.getIntel().getOpponentIntel().getAttributeSheet().getEffectiveHp();		
		double botOverallLethality = setup.getOffenseCalculator().computeOverallLethality(prediction.getGunStockpile());
		double opponentOveralllLethality = setup.getOffenseCalculator().computeOverallLethality(prediction.getIntel().getOpponentIntel().getGunStockpile());
		double botPower = botEhp * botOverallLethality;
		double opponentPower = opponentEhp * opponentOveralllLethality;
		// For example, 150 effective hp times lethality 2 against 100 times 1 gives 300/(300+100)
		// = 0.75.
		double chanceToFrag = botPower / (botPower + opponentPower);
		double chanceToDie = 1 - chanceToFrag;
		
		Score scoreAfterFurtherFrag = new Score(botFragCount + 1, opponentFragCount);
		Score scoreAfterFurtherDeath = new Score(botFragCount, opponentFragCount + 1);

		// Mixes the win chances one frag ahead, weighted by those odds.
		return getWinChance(scoreAfterFurtherFrag) * chanceToFrag + getWinChance(scoreAfterFurtherDeath) * chanceToDie; 
	}
	
	/**
	 * A missing score is pushed to the front of the work list and resolved before the table
	 * lookup.
	 */
	protected double getWinChance(Score score) {		
		if (!winChanceTable.containsKey(score)) {
			scoreWinChanceEvaluationQueue.add(0, score);
			evaluateScoreWinChances();
		}
		return winChanceTable.get(score).doubleValue();
	}
	
	/**
	 * Uses the list as a stack: a score stays on top while its follow-up scores are pushed and
	 * resolved, so results fill in back from the frag limit. With a limit of 2, (1,1) gets 0.5,
	 * (1,0) 0.75, (0,1) 0.25 and (0,0) 0.5.
	 */
	protected void evaluateScoreWinChances() {
		while (scoreWinChanceEvaluationQueue.size() > 0) {
			Score score = scoreWinChanceEvaluationQueue.get(0);
			if (score.botScore >= setup.getGame().getGameInfo().getFragLimit()) {
				winChanceTable.put(score, 1.0);
				scoreWinChanceEvaluationQueue.remove(0);
				continue;
			}
			if (score.opponentScore >= setup.getGame().getGameInfo().getFragLimit()) {
				winChanceTable.put(score, 0.0);
				scoreWinChanceEvaluationQueue.remove(0);
				continue;
			}
			Score afterBotFrag = new Score(score.botScore + 1, score.opponentScore);
			Score afterOpponentFrag = new Score(score.botScore, score.opponentScore + 1);
			if (!winChanceTable.containsKey(afterBotFrag)) {
				scoreWinChanceEvaluationQueue.add(0, afterBotFrag);
				continue;
			}
			else if (!winChanceTable.containsKey(afterOpponentFrag)) {
				scoreWinChanceEvaluationQueue.add(0, afterOpponentFrag);
				continue;				
			}
			else {
				// Both follow-ups are already in the table here, so these calls only look them up.
				winChanceTable.put(score, getWinChance(afterBotFrag) * 0.5 + getWinChance(afterOpponentFrag) * 0.5);
				scoreWinChanceEvaluationQueue.remove(0);
			}
		}
	}	
}
