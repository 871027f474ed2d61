/*
 * Item spot state built from seeing the spot empty at absenceTime: the item is expected back after
 * three quarters of the given respawn period, and the spawn chance rises linearly from 0 to a
 * ceiling of 0.7 over that period.
 */
package dalrebex.Modules.Items;

import dalrebex.Modules.Brain.Objectives.ItemRunInfo;

public class ItemAbsenceInfo extends ItemInfo
{
    public final double absenceTime;
    public final double effectiveRespawnTime;

    public ItemAbsenceInfo(double absenceTime, double respawnTime)
    {
        this.absenceTime = absenceTime;
        // For example, respawnTime 30 gives 22.5, so the item is expected 22.5 after the empty
        // sighting.
        effectiveRespawnTime = respawnTime * 0.75;
    }

    @Override
    public double getSpawnChance(double time)
    {
        double timeSinceObservation = time - this.absenceTime;
        double spawnedChance = Math.min(1.0, timeSinceObservation / effectiveRespawnTime);
        return spawnedChance * 0.7;
    }

    @Override
    public boolean isPropablySpawned(double time)
    {
        return this.absenceTime + this.effectiveRespawnTime < time;
    }

    @Override
    public void getRunData(ItemRunInfo runInfo)
    {
        runInfo.expectedSpawnTime = this.absenceTime + this.effectiveRespawnTime;
        // The latest time doubles the shortened period: absence at 100 with 22.5 gives an expected
        // time of 122.5 and a maximum of 145.
        runInfo.maxSpawnTime = this.absenceTime + this.effectiveRespawnTime * 2.0;
    }

    @Override
    public double getExpectedRespawnTime()
    {
        return this.absenceTime + this.effectiveRespawnTime;
    }

    @Override
    public String toString()
    {
        return "Absence";
    }
}
