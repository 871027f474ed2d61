/*
 * Chooses and fires a weapon at one target over successive logic ticks. shoot picks the best gun
 * for the current distance, a firing mode and a tick delay. onLogic counts the delay down, fires
 * when it reaches zero, and calls shoot again when a much better gun appears.
 */
package dalrebex.Modules.Shooting;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import java.util.HashSet;
import java.util.Set;

import dalrebex.Bundle;

public class ShootingControl {

	Bundle bundle;
	boolean priSec = true;
	int waitShoot = -1;
	Player target;

	
	public ShootingControl(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * This is a new set, so removing the rocket launcher leaves the weaponry's own map intact.
	 */
	public Set<ItemType> getMyGuns(){
	  	Set<ItemType> weapons = new HashSet<ItemType>(bundle.weaponry.getWeapons().keySet());
	  	weapons.remove(UT2004ItemType.ROCKET_LAUNCHER);
	  	return weapons;
	}
	
	public void shoot(Player target){
		this.target = target;
		Range range = Range.getRange(bundle.info.getLocation().getDistance(target.getLocation()));
		ItemType weap = InventoryComparator.getBestByRange(getMyGuns(), range, bundle.weaponry);
		bundle.weaponry.changeWeapon(weap);
		
		priSec = true;
		if (weap == UT2004ItemType.LINK_GUN){
			priSec = false;
		}else if (weap == UT2004ItemType.MINIGUN && range != Range.CLOSE){
			priSec = false;
		}
		
		// onLogic fires when this counts down to zero: on the next tick, or on the third for the
		// lightning gun.
		waitShoot = 1;
		if (weap == UT2004ItemType.LIGHTNING_GUN){
			waitShoot = 3;
		}
	}
	
	public void stopShooting(){
		target = null;
		waitShoot = -1;
		bundle.shooting.stopShooting();
	}
	
	public void onLogic(){
		if (target == null){
			return;
		}
		
		if (--waitShoot == 0){
			if (priSec){
				bundle.shooting.shoot(target);
			}else{
				bundle.shooting.shootSecondary(target);
			}
		}
		
		Range range = Range.getRange(bundle.info.getLocation().getDistance(target.getLocation()));
		ItemType weap = InventoryComparator.getBestByRange(getMyGuns(), range, bundle.weaponry);
		double scoreDiff = InventoryComparator.getScoreByRange(weap, range)
				- InventoryComparator.getScoreByRange(bundle.weaponry.getCurrentWeapon().getType(), range);
		
		// A gap of 50 or more re-runs shoot and resets the delay. Example: at CLOSE, holding the
		// lightning gun (30) with a usable flak cannon (200) gives a gap of 170.
		if (scoreDiff >= 50){
			shoot(target);
		}
		
		
		
	}
}
