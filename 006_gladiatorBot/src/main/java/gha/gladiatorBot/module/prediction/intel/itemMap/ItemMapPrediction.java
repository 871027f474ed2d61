package gha.gladiatorBot.module.prediction.intel.itemMap;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.itemMap.AbstractItemMap;
import gha.gladiatorBot.module.intel.itemMap.ItemSpawnPoint;
import gha.gladiatorBot.module.plan.Plan;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a copy of the item map as given to the constructor, with applied predictions.
 *
 */
public class ItemMapPrediction extends AbstractItemMap {
	
	public ItemMapPrediction(Setup setup, Map<NavPoint, ItemSpawnPoint> map, Plan plan) {
		super(setup);
		// Each entry gets a new spawn point object, so pick-ups reported here go to these objects
		// and not to the source map's spawn points.
		this.map=new HashMap<>();
		for(Map.Entry<NavPoint,ItemSpawnPoint> entry:map.entrySet()){
			//create a copy
			this.map.put(entry.getKey(), new ItemSpawnPoint(entry.getKey(),entry.getValue().getIntel()));
		}
	}
	
	/**
	 * Throws NullPointerException if the nav point has no spawn point in this map.
	 */
	public void predictPickUp(NavPoint itemNavPoint, double when){
		map.get(itemNavPoint).reportItemPicked(when);
	}

}
