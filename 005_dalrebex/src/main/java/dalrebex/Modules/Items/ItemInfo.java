/*
 * Base of the states an item spot can be in. getNew merges the current state with a new
 * observation: it keeps whichever of the two it judges more up to date, or it builds an estimate
 * window when a presence is followed by a later absence.
 */
package dalrebex.Modules.Items;

import dalrebex.Modules.Brain.Objectives.ItemRunInfo;

public abstract class ItemInfo
{
    public abstract double getSpawnChance(double time);
    public abstract boolean isPropablySpawned(double time);
    public abstract void getRunData(ItemRunInfo runInfo);
    public abstract double getExpectedRespawnTime();


    /**
     * Mixed pairs are handled by swapping the arguments, so absence-first and presence-first calls
     * reach the branch written for that pair; when first is ItemNoInfo, second is returned
     * unchanged.
     */
    public static ItemInfo getNew(ItemInfo first, ItemInfo second)
    {
        if (first instanceof ItemAbsenceInfo)
        {
            // Between two absences the earlier one is kept, since the item has been missing at
            // least since then.
            if (second instanceof ItemAbsenceInfo)
                return ((ItemAbsenceInfo) first).absenceTime < ((ItemAbsenceInfo) second).absenceTime ? first : second;
            else
                return getNew(second, first);
        }

        if (first instanceof ItemPresenceInfo)
        {
            if (second instanceof ItemPresenceInfo)
                return ((ItemPresenceInfo) first).presenceTime > ((ItemPresenceInfo) second).presenceTime ? first : second;
            if (second instanceof ItemAbsenceInfo)
            {
                ItemPresenceInfo aa = ((ItemPresenceInfo) first);
                ItemAbsenceInfo bb = ((ItemAbsenceInfo) second);
                // Present, then gone later: it was taken between the two sightings, so respawn
                // falls between presence plus respawn and absence plus respawn, e.g. seen at 10,
                // gone at 20, respawn 30 gives 40 to 50.
                if (aa.presenceTime < bb.absenceTime)
                    return new ItemEstimateInfo(aa.presenceTime + aa.respawnTime, bb.absenceTime + aa.respawnTime);
                else
                    return aa;
            }
            else
                return getNew(second, first);
        }

        if (first instanceof ItemEstimateInfo)
        {
            // Of two estimates, the one with the later minimum wins.
            if (second instanceof ItemEstimateInfo)
                return ((ItemEstimateInfo) first).minRespawnTime >= ((ItemEstimateInfo) second).minRespawnTime ? first : second;

            // The estimate stays unless the absence was seen after its window closed, in which
            // case the absence replaces it.
            if (second instanceof ItemAbsenceInfo)
                return ((ItemEstimateInfo) first).maxRespawnTime >= ((ItemAbsenceInfo) second).absenceTime ? first : second;

            // A presence seen at or after the estimate's minimum replaces it; an earlier one
            // leaves the estimate in place.
            if (second instanceof ItemPresenceInfo)
                return ((ItemEstimateInfo) first).minRespawnTime > ((ItemPresenceInfo) second).presenceTime ? first : second;
        }

        if (first instanceof ItemNoInfo)
            return second;

        // Fallback for pairs that none of the branches above handle.
        assert false : "Unknown ItemRespawnInfo";
        return new ItemNoInfo();
    }
}
