// Stand-in for Pogamut's Items: the map's pickups, with the bot's belief of which are spawned. An item is
// believed gone when the bot picks it up, hears it picked up or sees its nav point without it, and believed
// back when it is seen again or its respawn time has passed.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearPickup;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Self;
import cz.cuni.amis.utils.IFilter;
import ut2004.server.Rules;

public class Items {

    private final UT2004Bot bot;
    private final AgentInfo info;
    /** Game time an item is believed back at; an item missing here is believed spawned. */
    private final Map<Item, Double> missingUntil = new HashMap<Item, Double>();

    public Items(UT2004Bot bot, AgentInfo info) {
        this.bot = bot;
        this.info = info;
        bot.getWorldView().addEventListener(ItemPickedUp.class, (IWorldEventListener<ItemPickedUp>) event -> gone(event.getId()));
        bot.getWorldView().addEventListener(HearPickup.class, (IWorldEventListener<HearPickup>) event -> gone(event.getSource()));
        bot.addBeforeLogic(this::look);
    }

    /** Every item of the map, under its id. */
    public Map<UnrealId, Item> getAllItems() {
        Map<UnrealId, Item> all = new LinkedHashMap<UnrealId, Item>();
        for (Item item : bot.getWorldView().getAll(Item.class).values()) {
            all.put(item.getId(), item);
        }
        return Collections.unmodifiableMap(all);
    }

    public Map<UnrealId, Item> getAllItems(ItemType type) {
        return filter(getAllItems(), item -> item.getType() == type);
    }

    /** Every pickup of the map: the map's items are all known from the start. */
    public Map<UnrealId, Item> getKnownPickups() {
        return getAllItems();
    }

    public Map<UnrealId, Item> getKnownPickups(ItemType type) {
        return getAllItems(type);
    }

    /** The items in view, which are the spawned ones. */
    public Map<UnrealId, Item> getVisibleItems() {
        return filter(getAllItems(), Item::isVisible);
    }

    public Map<UnrealId, Item> getVisibleItems(ItemType type) {
        return filter(getAllItems(type), Item::isVisible);
    }

    public Item getItem(UnrealId id) {
        return (Item) bot.getWorldView().get(id);
    }

    /** Whether the bot would take anything from the item, as it is now. */
    public boolean isPickable(Item item) {
        Self self = bot.getSelf();
        return Rules.canPickUp(item.getType(), self.getHealth(), self.getLowArmor(), self.getHighArmor(), self.getAdrenaline(), self.getInventory());
    }

    /** Seconds until a picked-up item is back. */
    public double getItemRespawnTime(Item item) {
        return Rules.respawnTime(item.getType());
    }

    /** In UT2004's own seconds, which in the stand-in are the same as the game's. */
    public double getItemRespawnUT2004Time(Item item) {
        return getItemRespawnTime(item);
    }

    /** The pickups believed spawned. */
    public Map<UnrealId, Item> getSpawnedItems() {
        return filter(getAllItems(), this::isPickupSpawned);
    }

    public Map<UnrealId, Item> getSpawnedItems(ItemType.Category category) {
        return filter(getSpawnedItems(), item -> item.getType().getCategory() == category);
    }

    /** The pickups of this type believed spawned. */
    public Map<UnrealId, Item> getSpawnedItems(ItemType type) {
        return filter(getKnownPickups(type), this::isPickupSpawned);
    }

    public boolean isPickupSpawned(Item item) {
        return !missingUntil.containsKey(item);
    }

    /** The items the filter accepts, in their order. */
    private static Map<UnrealId, Item> filter(Map<UnrealId, Item> items, IFilter<Item> filter) {
        Map<UnrealId, Item> accepted = new LinkedHashMap<UnrealId, Item>();
        for (Item item : items.values()) {
            if (filter.isAccepted(item)) {
                accepted.put(item.getId(), item);
            }
        }
        return accepted;
    }

    private void gone(UnrealId id) {
        Item item = (Item) bot.getWorldView().get(id);
        if (item != null) {
            missingUntil.put(item, info.getTime() + Rules.respawnTime(item.getType()));
        }
    }

    private void look() {
        for (Item item : bot.getWorldView().getAll(Item.class).values()) {
            Double until = missingUntil.get(item);
            if (item.isVisible() || (until != null && until <= info.getTime())) {
                missingUntil.remove(item);
            } else if (until == null && item.getNavPoint() != null && item.getNavPoint().isVisible()) {
                missingUntil.put(item, info.getTime() + Rules.respawnTime(item.getType()));
            }
        }
    }

}
