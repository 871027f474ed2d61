/*
 * Describes a time window [minRespawnTime, maxRespawnTime] in which the item is expected to
 * reappear. Merges with other intel narrow, replace or keep that window. It outranks both
 * observation types, so it resolves merges with them, and it defers only to ZeroItemIntel.
 */
package gha.gladiatorBot.module.intel.itemMap.intel;

import gha.gladiatorBot.module.intel.itemMap.AbstractItemMap;

public class ItemRespawnEstimate implements IItemIntel {

    protected double minRespawnTime;
    protected double maxRespawnTime;
    protected double respawnPeriod;

    public ItemRespawnEstimate(double minRespawnTime, double maxRespawnTime, double respawnPeriod) {
        this.minRespawnTime = minRespawnTime;
        this.maxRespawnTime = maxRespawnTime;
        this.respawnPeriod = respawnPeriod;
    }

    public double getItemSpawnedChance(double when) {
        // The bound is inclusive, so a zero-width window gives 0 up to and including its single
        // instant.
        if (when <= minRespawnTime) return 0;

        // Inside the window the chance is the larger of 0.7 and 1/width, where the width is
        // clamped to at least 1. A 10-wide window gives max(0.7, 0.1) = 0.7.
        if (when <= maxRespawnTime) {
            return Math.max(
                AbstractItemMap.NO_INTEL_PICKUP_CHANCE,
                1 / Math.max(1, maxRespawnTime - minRespawnTime)
            );
        }

        // After the respawn window the chance decays towards the no-intel chance.
        double x = Math.max(
           AbstractItemMap.NO_INTEL_PICKUP_CHANCE,
           1 / Math.max(1, maxRespawnTime - minRespawnTime)
        );
        // The chance drops by 1/PICKUP_PERIOD per unit after the window closes and is floored at
        // 0.7. For example, window 16..16 gives x = 1, and three units later 1 - 3/15 = 0.8.
        return Math.max(
            AbstractItemMap.NO_INTEL_PICKUP_CHANCE,
            x - (when - maxRespawnTime) / AbstractItemMap.PICKUP_PERIOD
        );
    }

    public IItemIntel combine(IItemIntel other) {
        if (this.getCombineAuthorityRank() < other.getCombineAuthorityRank()) {
            return other.combine(this);
        }

        if (other instanceof ItemRespawnEstimate) {
            ItemRespawnEstimate otherIre = (ItemRespawnEstimate)other;

            // Windows that do not overlap keep whichever lies entirely later. Overlapping windows
            // are cut to their intersection; for example, 130..140 and 135..150 give 135..140.
            if (minRespawnTime > otherIre.maxRespawnTime) return this;
            if (otherIre.minRespawnTime > maxRespawnTime) return otherIre;

            double newMinRespawnTime = Math.max(minRespawnTime, otherIre.minRespawnTime);
            double newMaxRespawnTime = Math.min(maxRespawnTime, otherIre.maxRespawnTime);

            // The new estimate keeps this object's respawnPeriod, not the other one's.
            return new ItemRespawnEstimate(newMinRespawnTime, newMaxRespawnTime, respawnPeriod);
        }

        if (other instanceof ItemAbsenceObservation) {
            ItemAbsenceObservation otherIao = (ItemAbsenceObservation)other;

            // An absence seen after the window closed replaces the estimate.
            if (maxRespawnTime < otherIao.getAbsenceTime()) return otherIao;

            // Otherwise the item was missing at absenceTime, so the window cannot start earlier
            // than that. For example, 130..140 with an absence at 135 gives 135..140.
            return new ItemRespawnEstimate(
                Math.max(otherIao.absenceTime, minRespawnTime),
                maxRespawnTime,
                respawnPeriod
            );
        }

        if (other instanceof ItemPresenceObservation) {
            ItemPresenceObservation otherIpo = (ItemPresenceObservation)other;

            // A presence seen before the window opens is kept out, and the estimate stands. A
            // presence at or after minRespawnTime replaces the estimate.
            if (otherIpo.getPresenceTime() < minRespawnTime) return this;
            return otherIpo;
        }

        throw new AssertionError("Unexpected intel type.");
    }

    public long getCombineAuthorityRank() {
        return 3;
    }

    @Override
    public String toString() {
        return "ItemRespawnEstimate( " + minRespawnTime + ", " + maxRespawnTime + ", " + respawnPeriod + " )";
    }

}
