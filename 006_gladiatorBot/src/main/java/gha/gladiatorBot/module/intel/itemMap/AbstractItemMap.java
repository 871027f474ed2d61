/*
 * Keeps a table from navpoint to ItemSpawnPoint and answers spawn-chance and intel queries by
 * passing them to the matching spawn point. A subclass must fill map before any query.
 */
package gha.gladiatorBot.module.intel.itemMap;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.itemMap.intel.IItemIntel;

import java.util.Map;

public abstract class AbstractItemMap implements IItemMap {

    public static final double NO_INTEL_PICKUP_CHANCE = 0.7;

    public static final double PICKUP_PERIOD = 15;

    // Required modules
    protected Setup setup;

    // Properties
    protected Map<NavPoint, ItemSpawnPoint> map;

    public AbstractItemMap(Setup setup) {
        this.setup = setup;
    }

    public double getItemSpawnedChance(NavPoint navPoint, double when) {
        // Navpoints that are not keys make map.get return null, so this throws
        // NullPointerException; callers check isItemSpawnPoint first.
        return map.get(navPoint).getItemSpawnedChance(when);
    }

    public boolean isItemSpawnPoint(NavPoint navPoint) {
        return map.containsKey(navPoint);
    }

    public IItemIntel getItemIntel(NavPoint navPoint) {
        return map.get(navPoint).getIntel();
    }

}
