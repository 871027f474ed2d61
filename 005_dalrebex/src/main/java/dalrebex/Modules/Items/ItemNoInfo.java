/*
 * Item spot state used when nothing is known: the item counts as probably spawned with a fixed 0.7
 * chance, and every respawn time is reported as zero.
 */
package dalrebex.Modules.Items;

import dalrebex.Modules.Brain.Objectives.ItemRunInfo;

public class ItemNoInfo extends ItemInfo
{
    @Override
    public double getSpawnChance(double time)
    {
        return 0.7;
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
}
