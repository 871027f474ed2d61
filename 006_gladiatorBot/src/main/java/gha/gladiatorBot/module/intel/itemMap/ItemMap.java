/*
 * Tracks item availability at every inventory-spot navpoint by feeding observations and pickup
 * events into each spot's ItemSpawnPoint. The constructor builds the table once and subscribes two
 * world listeners. Those listeners report pickups as they arrive, and logic(), run repeatedly by
 * the caller, adds what the bot currently sees or stands on. dispose() unregisters the same
 * listener instances, and createPrediction hands the map to an ItemMapPrediction.
 */
package gha.gladiatorBot.module.intel.itemMap;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearPickup;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.intel.itemMap.ItemMapPrediction;

import java.util.Collection;
import java.util.HashMap;

public class ItemMap extends AbstractItemMap {

    // Properties
    protected static final double SELF_PICKUP_RADIUS = 25;

    public ItemMap(Setup setup) {
        super(setup);

        // The table is built once here, so only navpoints that were inventory spots at
        // construction are ever tracked.
        this.map = new HashMap<NavPoint, ItemSpawnPoint>();
        for (NavPoint navPoint : setup.getWorld().getAll(NavPoint.class).values()) {
            if (navPoint.isInvSpot()) {
                ItemSpawnPoint itemSpawnPoint = new ItemSpawnPoint(navPoint);
                map.put(navPoint, itemSpawnPoint);
            }
        }

        // Each event turns into reportItemPicked at the current time. The fields are used rather
        // than new objects so that dispose can remove exactly these instances.
        setup.getWorld().addEventListener(ItemPickedUp.class, onItemPickedUp);
        setup.getWorld().addEventListener(HearPickup.class, onHearPickup);
    }

    public void dispose() {
        setup.getWorld().removeEventListener(ItemPickedUp.class, onItemPickedUp);
        setup.getWorld().removeEventListener(HearPickup.class, onHearPickup);
    }

    public void logic() {
        // Read observations from visible spawn points
        for (NavPoint observed : setup.getWorld().getAllVisible(NavPoint.class).values()) {
            if (!isItemSpawnPoint(observed)) continue;
            // isItemSpawned becomes a presence or absence observation stamped with the current
            // time, and the spawn point's intel combines it in.
            map.get(observed).reportItemObservation(observed.isItemSpawned(), setup.getInfo().getTime());
        }

        // Pickable items close to the bot are treated as gone
        Collection<NavPoint> nearNavPoints = setup.getNavigation().getNearNavPoints(SELF_PICKUP_RADIUS);
        for (NavPoint navPoint : nearNavPoints) {
            if (!map.containsKey(navPoint)) continue;

            // Only items the bot can pick up count as gone, because being within
            // SELF_PICKUP_RADIUS means it collects them. Items it cannot pick up keep their
            // current intel.
            if (!setup.getItems().isPickable(navPoint.getItemInstance())) continue;

            // An absence is reported even if the item is visible, so a nearby pickup outranks what
            // the visibility pass above reported for the same spot.
            map.get(navPoint).reportItemObservation(false, setup.getInfo().getTime());
        }
    }

    /**
     * Use when you plan to or you know that the item was picked up by yourself or any another bot.
     */
    public void reportItemPickedUp(NavPoint navPoint, double earliestPickupTime, double latestPickupTime) {
        // The window is turned into a respawn estimate of earliest+period to latest+period. An
        // untracked navpoint throws NullPointerException.
        map.get(navPoint).reportItemPicked(earliestPickupTime, latestPickupTime);
    }

    public ItemMapPrediction createPrediction(Plan plan) {
        return new ItemMapPrediction(setup, map, plan);
    }

    protected IWorldEventListener<ItemPickedUp> onItemPickedUp = new IWorldEventListener<ItemPickedUp>() {

        public void notify(ItemPickedUp event) {
            Item item = (Item) setup.getWorld().get(event.getId());
            // Unknown ids return null, and dropped items are skipped because they do not come from
            // a spawn point.
            if (item == null || item.isDropped()) return;

            map.get(item.getNavPoint()).reportItemPicked(setup.getInfo().getTime());
        }

    };

    protected IWorldEventListener<HearPickup> onHearPickup = new IWorldEventListener<HearPickup>() {

        public void notify(HearPickup event) {
            // HearPickup names the item through getSource, not getId; otherwise it follows the
            // same path as the listener above.
            Item item = (Item) setup.getWorld().get(event.getSource());
            if (item == null || item.isDropped()) return;

            map.get(item.getNavPoint()).reportItemPicked(setup.getInfo().getTime());
        }

    };

}
