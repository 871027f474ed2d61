/*
 * Records that the item was seen missing at absenceTime. The spawn chance grows linearly to 1 over
 * half the respawn period and is then scaled by NO_INTEL_PICKUP_CHANCE. For example, with period
 * 30, nine units later gives 9/15 = 0.6, times 0.7 = 0.42, and from 15 on it stays at 0.7.
 */
package gha.gladiatorBot.module.intel.itemMap.intel;

import gha.gladiatorBot.module.intel.itemMap.AbstractItemMap;

public class ItemAbsenceObservation implements IItemIntel {

    protected double absenceTime;
    protected double respawnPeriod;

    public ItemAbsenceObservation(double absenceTime, double respawnPeriod) {
        this.absenceTime = absenceTime;
        this.respawnPeriod = respawnPeriod;
    }

    public double getAbsenceTime() {
        return absenceTime;
    }

    public double getItemSpawnedChance(double when) {
        // Precondition: the query time is not earlier than the observation; this is checked only
        // with assertions on.
        assert(absenceTime <= when);

        double timeSinceObservation = when - absenceTime;
        double effectiveRespawnPeriod = respawnPeriod / 2;
        // The chance the item has respawned since observation.
        double spawnedChance = Math.min(1, timeSinceObservation / effectiveRespawnPeriod);
        return spawnedChance * AbstractItemMap.NO_INTEL_PICKUP_CHANCE;
    }

    public IItemIntel combine(IItemIntel other) {
        if (this.getCombineAuthorityRank() < other.getCombineAuthorityRank()) {
            // Ranks 2 to 4 take over the merge, so only another absence is handled here.
            return other.combine(this);
        }

        if (other instanceof ItemAbsenceObservation) {
            ItemAbsenceObservation otherIao = (ItemAbsenceObservation)other;
            // The later absence wins, and on equal times this one is kept.
            if (absenceTime < otherIao.absenceTime) return other;
            return this;
        }

        throw new AssertionError("Unexpected intel type.");
    }

    public long getCombineAuthorityRank() {
        return 1;
    }

    @Override public String toString() {
        return "ItemAbsence( " + absenceTime + ", " + respawnPeriod + " )";
    }

}
