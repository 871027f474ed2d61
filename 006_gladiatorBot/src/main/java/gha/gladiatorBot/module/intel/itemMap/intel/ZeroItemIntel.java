/*
 * Means no knowledge: the chance is always NO_INTEL_PICKUP_CHANCE, whatever the time.
 */
package gha.gladiatorBot.module.intel.itemMap.intel;

import gha.gladiatorBot.module.intel.itemMap.AbstractItemMap;

public class ZeroItemIntel implements IItemIntel {

    protected double respawnPeriod;

    public ZeroItemIntel(double respawnPeriod) {
        this.respawnPeriod = respawnPeriod;
    }

    public double getItemSpawnedChance(double when) {
        return AbstractItemMap.NO_INTEL_PICKUP_CHANCE;
    }

    public IItemIntel combine(IItemIntel other) {
        // No shown type ranks above 4, so this delegation does not trigger for them.
        if (this.getCombineAuthorityRank() < other.getCombineAuthorityRank()) {
            return other.combine(this);
        }

        // Any other intel replaces it, so a first real observation takes over completely.
        return other;
    }

    public long getCombineAuthorityRank() {
        return 4;
    }

}
