package gha.gladiatorBot.module.intel.itemMap;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.intel.itemMap.intel.IItemIntel;

public interface IItemMap {

    /**
     * Notes:
     * - when == current simulation time is a valid input. Returned chance is exactly
     *   the chance the item will be present in this moment.
     */
    public double getItemSpawnedChance(NavPoint navPoint, double when);

    /**
     * Check isItemSpawnPoint first. The shown implementation throws for other nav points.
     */
    public IItemIntel getItemIntel(NavPoint navPoint);

    public boolean isItemSpawnPoint(NavPoint navPoint);

}
