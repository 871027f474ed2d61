/*
 * Holds the current IItemIntel for one spawn point and replaces it on every report with the result
 * of combining it with a new observation or respawn window. Respawn periods and first-spawn delays
 * depend on the navpoint's item class, and every intel object it creates gets that period.
 */
package gha.gladiatorBot.module.intel.itemMap;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.intel.itemMap.intel.IItemIntel;
import gha.gladiatorBot.module.intel.itemMap.intel.ItemAbsenceObservation;
import gha.gladiatorBot.module.intel.itemMap.intel.ItemPresenceObservation;
import gha.gladiatorBot.module.intel.itemMap.intel.ItemRespawnEstimate;

public class ItemSpawnPoint {

    protected NavPoint navPoint;

    protected IItemIntel intel;

    public ItemSpawnPoint(NavPoint navPoint) {
        this.navPoint = navPoint;

        // At the start the item is expected exactly at the initial delay, so min and max are
        // equal. For example, a common item gets a 16..16 window with period 30.
        this.intel = new ItemRespawnEstimate(getInitialSpawnDelay(), getInitialSpawnDelay(), getRespawnPeriod());
    }

    public ItemSpawnPoint(NavPoint navPoint, IItemIntel intel) {
        this.navPoint = navPoint;

        this.intel = intel;
    }

    public double getItemSpawnedChance(double when) {
        double chance = intel.getItemSpawnedChance(when);

        // The check runs only when assertions are enabled; otherwise any value from the intel is
        // returned unchanged.
        assert 0 <= chance && chance <= 1;
        return chance;
    }

    public IItemIntel getIntel() {
        return intel;
    }

    public void reportItemObservation(boolean isPresent, double observationTime) {
        if (isPresent) {
            reportItemPresence(observationTime);
        } else {
            reportItemAbsence(observationTime);
        }
    }

    public void reportItemPresence(double observationTime) {
        // combine returns the resulting intel, which may be either operand or a new object, so the
        // result must be assigned back.
        this.intel = this.intel.combine(
            new ItemPresenceObservation(observationTime, getRespawnPeriod())
        );
    }

    public void reportItemAbsence(double observationTime) {
        this.intel = this.intel.combine(
            new ItemAbsenceObservation(observationTime, getRespawnPeriod())
        );
    }

    public void reportItemPicked(double pickupTime) {
        // A known exact time becomes a zero-width window.
        reportItemPicked(pickupTime, pickupTime);
    }

    public void reportItemPicked(double earliestPickupTime, double latestPickupTime) {
        // Pickup times are shifted by one period. For example, a pickup between 100 and 104 for a
        // 30-period item gives a respawn window of 130..134.
        this.intel = this.intel.combine(
            new ItemRespawnEstimate(
                earliestPickupTime + getRespawnPeriod(),
                latestPickupTime + getRespawnPeriod(),
                getRespawnPeriod()
            )
        );
    }

    public double getRespawnPeriod() {
        return getRespawnPeriodByItem(navPoint.getItemClass());
    }

    /**
     * All item classes not listed here, including SHIELD_PACK, get 30.
     */
    public static double getRespawnPeriodByItem(ItemType item) {
        // Major items respawn in 90 seconds
        if (item == UT2004ItemType.U_DAMAGE_PACK) return 90;

        // Major health packs
        if (item == UT2004ItemType.SUPER_SHIELD_PACK) return 60;
        if (item == UT2004ItemType.SUPER_HEALTH_PACK) return 60;

        // Common items respawn in 30 seconds
        return 30;
    }

    public double getInitialSpawnDelay() {
        return getInitialSpawnDelay(navPoint.getItemClass());
    }

    /**
     * SHIELD_PACK gets the late first spawn of 31 but the ordinary 30 respawn period. All other
     * classes appear at 16.
     */
    public static double getInitialSpawnDelay(ItemType item) {
        // Major items and shield packs appear later than the rest.
        if (item == UT2004ItemType.U_DAMAGE_PACK) return 31;
        if (item == UT2004ItemType.SUPER_SHIELD_PACK) return 31;
        if (item == UT2004ItemType.SUPER_HEALTH_PACK) return 31;
        if (item == UT2004ItemType.SHIELD_PACK) return 31;

        return 16;
    }

}
