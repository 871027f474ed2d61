/*
 * Holds the respawn period and the current ItemInfo of one item spot, and updates that info from
 * sightings and pickups through ItemInfo.getNew. pointSpoted turns the spot's spawned flag into a
 * presence or absence observation. It tells the caller when the item appeared before its expected
 * time and reports inferred pickups to bundle.enemy.
 */
package dalrebex.Modules.Items;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import dalrebex.Bundle;

public class ItemNavpoint
{
    /**
     * Base respawn period, in the units of bundle.now(); some item types use multiples of it.
     */
    private static double BASE_SPAWN_TIME = 30.0;

    Bundle bundle;
    private double respawnTime;
    private ItemInfo info;
    public final NavPoint navPoint;

    public ItemNavpoint(Bundle bundle, NavPoint navPoint)
    {
        this.bundle = bundle;
        this.navPoint = navPoint;

        info = new ItemNoInfo();
        ItemType type = navPoint.getItemClass();
        if (type == UT2004ItemType.U_DAMAGE_PACK)
        {
            respawnTime = 3 * BASE_SPAWN_TIME; // presuming it has ~90 secs
            // Starts with a window 25 to 40 after construction instead of no information, so until
            // a sighting these spots count as not probably spawned before 32.5.
            info = new ItemEstimateInfo(bundle.now() + 25, bundle.now() + 40);
        }
        else if (type == UT2004ItemType.SUPER_SHIELD_PACK)
        {
            respawnTime = 2 * BASE_SPAWN_TIME;
            info = new ItemEstimateInfo(bundle.now() + 25, bundle.now() + 40);
        }
        else if (type == UT2004ItemType.SUPER_HEALTH_PACK)
        {
            // Gets the longer period but keeps ItemNoInfo, so the spot counts as spawned until it
            // is observed.
            respawnTime = 2 * BASE_SPAWN_TIME;
        }
        else
        {
            respawnTime = BASE_SPAWN_TIME;
        }
    }

    public double getExpectedRespawnTime()
    {
        return info.getExpectedRespawnTime();
    }

    public double getRespawnTime()
    {
        return respawnTime;
    }

    public ItemInfo getInfo()
    {
        return info;
    }

    public double getSpawnedChance(double time)
    {
        return info.getSpawnChance(time);
    }

    public boolean isPropablySpawned(double time)
    {
        return info.isPropablySpawned(time);
    }

    public void itemPicked(double time)
    {
        // A pickup yields a one-unit window respawnTime later, e.g. picked at 50 with 30 gives 80
        // to 81.
        info = ItemInfo.getNew(info, new ItemEstimateInfo(time + respawnTime));
    }

    public boolean pointSpoted(double time)
    {
        boolean unexpectedSpawn = false;
        ItemInfo oldInfo = info;
        if (navPoint.isItemSpawned())
        {
            info = ItemInfo.getNew(info, new ItemPresenceInfo(time, respawnTime));
            // Compared against the state before the merge; ItemNoInfo and presence states return
            // 0, so only a pending absence or estimate can flag an early spawn.
            if (oldInfo.getExpectedRespawnTime() > time) // if wasn't expected yet
            {
                unexpectedSpawn = true;
            }
        }
        else
        {
            info = ItemInfo.getNew(info, new ItemAbsenceInfo(time, respawnTime));
            // Seen present and now gone, or still gone after the estimated respawn: the enemy took it.
            if ((oldInfo instanceof ItemPresenceInfo && info instanceof ItemEstimateInfo) || (oldInfo instanceof ItemEstimateInfo && info instanceof ItemAbsenceInfo))
            {
                bundle.enemy.reportPickup(navPoint.getItemClass());
            }
        }
        // Only presence sightings can return true; absence sightings always return false.
        return unexpectedSpawn;
    }
}
