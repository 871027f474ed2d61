/*
 * Item spot state from seeing the item at presenceTime: it always counts as spawned and reports
 * zero respawn times, while its spawn chance falls from 1.0 to 0.7 over the 15 time units after
 * the sighting.
 */
package dalrebex.Modules.Items;

import dalrebex.Modules.Brain.Objectives.ItemRunInfo;

public class ItemPresenceInfo extends ItemInfo
{
    public final double presenceTime;
    /**
     * Kept so that getNew can build an estimate window when a later absence is merged in.
     */
    public final double respawnTime;

    public ItemPresenceInfo(double presenceTime, double respawnTime)
    {
        this.presenceTime = presenceTime;
        this.respawnTime = respawnTime;
    }

    @Override
    public double getSpawnChance(double time)
    {
        double timeSinceObservation = time - this.presenceTime;
        double pickedChance = Math.min(1.0, timeSinceObservation / 15);
        return 1.0 - (pickedChance * 0.3);
    }

    @Override
    public boolean isPropablySpawned(double time)
    {
        return true;
    }

    @Override
    public void getRunData(ItemRunInfo runInfo)
    {
        runInfo.expectedSpawnTime = 0;
        runInfo.maxSpawnTime = 0;
    }

    @Override
    public double getExpectedRespawnTime()
    {
        return 0.0;
    }

    @Override
    public String toString()
    {
        return "Presence";
    }
}
