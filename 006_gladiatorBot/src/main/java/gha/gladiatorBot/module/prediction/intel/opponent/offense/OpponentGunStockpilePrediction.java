/*
 * Holds a predicted copy of an opponent's guns, ammo and current gun, taken at construction so
 * that predicted changes alter the copy and not the observed stockpile.
 */
package gha.gladiatorBot.module.prediction.intel.opponent.offense;

import gha.gladiatorBot.module.intel.opponent.offense.OpponentGunStockpile;
import gha.gladiatorBot.module.offense.AbstractGunStockpile;
import gha.gladiatorBot.module.plan.Plan;

import java.util.HashMap;
import java.util.HashSet;

public class OpponentGunStockpilePrediction extends AbstractGunStockpile {

	public OpponentGunStockpilePrediction(Plan plan, OpponentGunStockpile opponentGunStockpile) {
		this.guns=new HashSet<>(opponentGunStockpile.getPossessedGuns());
		this.ammoStockpile = new HashMap<>(opponentGunStockpile.getAmmoStockpile());
		this.currentGun=opponentGunStockpile.getCurrentGun();
	}
	
	/**
	 * The {@link #currentGun} prediction is unknown.
	 */
	public void predictRespawn(){
		// A predicted respawn is modelled entirely by the base class reset of this copy.
		super.reset();
	}

}
