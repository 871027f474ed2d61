/*
 * Scores weapons per distance band from a fixed table and compares our inventory against an
 * enemy's. getBestByRange picks the highest-scoring usable weapon for a band, and getScoreByRange
 * looks up its score. getIdealRange and getInventoryScore subtract the enemy's best score from
 * ours. The score table is a static map shared by all callers and built on the first lookup.
 */
package dalrebex.Modules.Shooting;

import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weaponry;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InventoryComparator {
	
	/**
	 * CLOSE is the default. MIDDLE replaces it if its score is strictly higher, or tied while the
	 * current range is MIDDLE, and LONG then wins the same way against the leader. Example: close
	 * 50, middle 50, long 20 with current MIDDLE gives MIDDLE.
	 */
	public static Range getIdealRange(Set<ItemType> myInventory, Set<ItemType> enemyInventory, Range currentRange, Weaponry weaponry){
		int close = getScoreByRange(getBestByRange(myInventory, Range.CLOSE, weaponry),Range.CLOSE) - getScoreByRange(getBestByRange(enemyInventory, Range.CLOSE, null),Range.CLOSE);
		int middle = getScoreByRange(getBestByRange(myInventory, Range.MIDDLE, weaponry),Range.MIDDLE) - getScoreByRange(getBestByRange(enemyInventory, Range.MIDDLE, null),Range.MIDDLE);
		int lon = getScoreByRange(getBestByRange(myInventory, Range.LONG, weaponry),Range.LONG) - getScoreByRange(getBestByRange(enemyInventory, Range.LONG, null),Range.LONG);
		
		int best = close;
		Range range = Range.CLOSE;
		
		if (middle > best || (middle == best && currentRange == Range.MIDDLE)){
			best = middle;
			range = Range.MIDDLE;
		}
		
		if (lon > best || (lon == best && currentRange == Range.LONG)){
			range = Range.LONG;
		}
		
		return range;
	}
	
	/**
	 * Each array holds the close, middle and long scores in that order. setWeapScore needs the map
	 * to be built already.
	 */
	static Map<ItemType, int[]> weaponrangeScore = null;
	public static int getScoreByRange(ItemType weap, Range range){
		if (weaponrangeScore == null){
			weaponrangeScore = new HashMap<>();
			setWeapScore(UT2004ItemType.ASSAULT_RIFLE, 100,80,50);
			setWeapScore(UT2004ItemType.FLAK_CANNON, 200,130,60);
			setWeapScore(UT2004ItemType.LINK_GUN, 150,140,10);
			setWeapScore(UT2004ItemType.MINIGUN, 140,150,100);
			setWeapScore(UT2004ItemType.ROCKET_LAUNCHER, 180,140,130);
			setWeapScore(UT2004ItemType.SHOCK_RIFLE, 140,160,200);
			setWeapScore(UT2004ItemType.LIGHTNING_GUN, 30,145,180);
		}
		// Any weapon missing from the table, including null from getBestByRange, scores 0.
		int[] scores = weaponrangeScore.get(weap);
		if (scores == null){
			return 0;
		}
		return scores[range == Range.CLOSE ? 0 : (range == Range.MIDDLE ? 1 : 2)];
	}
	
	public static void setWeapScore(ItemType wep, int... score){
		weaponrangeScore.put(wep, score);
	}
	
	public static ItemType getBestByRange(Set<ItemType> inv, Range range, Weaponry weaponry){
		ItemType best = null;
		int score = 0;
		for(ItemType type : inv){
			  int tmp = getScoreByRange(type, range);
			  // The comparison is strict, so a weapon scoring 0 is never chosen, and null is
			  // returned when nothing qualifies. Our ammo must exceed 10% of max: with max 50, 6
			  // rounds pass and 5 do not. The enemy's guns (no weaponry) are not checked.
			  if (tmp > score 
					&& (weaponry == null || weaponry.getPrimaryWeaponAmmo(type) > weaponry.getMaxAmmo(weaponry.getPrimaryWeaponAmmoType(type))*0.1)){
				  best = type;
				  score = tmp;
			  }
		}
		return best;
	}
	
	/**
	 * Example at CLOSE: our flak cannon against the enemy's link gun gives 200 - 150 = 50.
	 */
	public static double getInventoryScore(Set<ItemType> myInv, Set<ItemType> enemyInv, Range currentRange, Weaponry weaponry){
		ItemType myBest = getBestByRange(myInv,currentRange, weaponry);
		ItemType enBest = getBestByRange(enemyInv,currentRange, null);
		return getScoreByRange(myBest, currentRange) - getScoreByRange(enBest, currentRange);
	}
	
	
	
}
