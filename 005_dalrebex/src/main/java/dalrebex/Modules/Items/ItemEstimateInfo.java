/*
 * Item spot state holding a window from minRespawnTime to maxRespawnTime in which the item should
 * reappear. The middle of the window serves both as the expected respawn time and as the
 * probably-spawned threshold.
 */
package dalrebex.Modules.Items;

import dalrebex.Modules.Brain.Objectives.ItemRunInfo;

public class ItemEstimateInfo extends ItemInfo
{
    public final double minRespawnTime;
    public final double maxRespawnTime;

    /**
     * The single-value form gives a window one unit wide, e.g. 130 becomes 130 to 131.
     */
    public ItemEstimateInfo(double respawnTime)
    {
        this.minRespawnTime = respawnTime;
        this.maxRespawnTime = respawnTime + 1.0;
    }

    public ItemEstimateInfo(double minRespawnTime, double maxRespawnTime)
    {
        this.minRespawnTime = minRespawnTime;
        this.maxRespawnTime = maxRespawnTime;
    }

    @Override
    public double getSpawnChance(double time)
    {
        if (time <= minRespawnTime)
            return 0.0;

        // Inside the window the chance is the reciprocal of its width, floored at 0.7; widths
        // under 1 count as 1, so x stays between 0.7 and 1.0, e.g. width 1 gives 1.0 and width 15
        // gives 0.7.
        double x = Math.max(0.7, 1.0 / Math.max(1.0, maxRespawnTime - minRespawnTime));
        if (time <= maxRespawnTime)
            return x;
        // After the window the chance drops by 1/15 per unit of time but never below 0.7, e.g. x
        // 1.0 at 3 past the maximum gives 0.8.
        return Math.max(0.7, x - ((time - maxRespawnTime) / 15.0));
    }

    @Override
    public boolean isPropablySpawned(double time)
    {
        return minRespawnTime + ((maxRespawnTime - minRespawnTime) / 2.0) < time;
    }

    @Override
    public void getRunData(ItemRunInfo runInfo)
    {
        runInfo.maxSpawnTime = maxRespawnTime;
        runInfo.expectedSpawnTime = minRespawnTime + ((maxRespawnTime - minRespawnTime) / 2.0);
    }

    @Override
    public double getExpectedRespawnTime()
    {
        return minRespawnTime + ((maxRespawnTime - minRespawnTime) / 2.0);
    }

    @Override
    public String toString()
    {
        return "Estimate";
    }
}
