/*
 * Records that the item was seen present at presenceTime. The chance falls linearly from 1 to
 * NO_INTEL_PICKUP_CHANCE over PICKUP_PERIOD and then stays there. For example, six units later the
 * picked share is 6/15 = 0.4, giving 1 - 0.4*0.3 = 0.88.
 */
package gha.gladiatorBot.module.intel.itemMap.intel;

import gha.gladiatorBot.module.intel.itemMap.AbstractItemMap;

public class ItemPresenceObservation implements IItemIntel {

    protected double presenceTime;
    protected double respawnPeriod;

    public ItemPresenceObservation(double presenceTime, double respawnPeriod) {
        this.presenceTime = presenceTime;
        this.respawnPeriod = respawnPeriod;
    }

    public double getPresenceTime() {
        return presenceTime;
    }

    public double getItemSpawnedChance(double when) {
        // Precondition: the query time is not earlier than the observation.
        assert(presenceTime <= when);

        double timeSinceObservation = when - presenceTime;
        // The chance the item was picked since observation.
        double pickedChance = Math.min(1, timeSinceObservation / AbstractItemMap.PICKUP_PERIOD);
        return 1 - pickedChance * (1 - AbstractItemMap.NO_INTEL_PICKUP_CHANCE);
    }

    public IItemIntel combine(IItemIntel other) {
        if (this.getCombineAuthorityRank() < other.getCombineAuthorityRank()) {
            // Only ItemRespawnEstimate and ZeroItemIntel outrank this, and they resolve the merge
            // themselves.
            return other.combine(this);
        }

        if (other instanceof ItemPresenceObservation) {
            ItemPresenceObservation otherIpo = (ItemPresenceObservation)other;
            // Between two presences the later one wins, and equal times keep this one.
            if (presenceTime < otherIpo.presenceTime) return other;
            return this;
        }

        if (other instanceof ItemAbsenceObservation) {
            ItemAbsenceObservation otherIao = (ItemAbsenceObservation)other;
            // Seen present and later seen missing means a pickup in between, so the item respawns
            // one period after that interval. For example, presence at 100, absence at 110 and
            // period 30 give a window of 130..140. An absence at or before the presence leaves the
            // presence in force.
            if (presenceTime < otherIao.getAbsenceTime()) {
                return new ItemRespawnEstimate(
                    presenceTime + respawnPeriod,
                    otherIao.getAbsenceTime() + respawnPeriod,
                    respawnPeriod
                );
            }
            return this;
        }

        throw new AssertionError("Unexpected intel type.");
    }

    public long getCombineAuthorityRank() {
        return 2;
    }

}
