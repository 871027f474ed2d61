// Stand-in for GameBots' NavPoint: a node of the navigation graph, with its links kept live.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import java.util.LinkedHashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.IViewable;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class NavPoint implements IWorldObject, ILocated, IViewable {

    private final UnrealId id;
    private final Location location;
    private final boolean playerStart;
    private final boolean liftCenter;
    private final Item item;
    private boolean visible;
    private boolean itemSpawned;
    private final Map<UnrealId, NavPointNeighbourLink> outgoingEdges = new LinkedHashMap<UnrealId, NavPointNeighbourLink>();
    private final Map<UnrealId, NavPointNeighbourLink> incomingEdges = new LinkedHashMap<UnrealId, NavPointNeighbourLink>();

    /** The item is the one spawning here, or null. */
    public NavPoint(UnrealId id, Location location, boolean playerStart, boolean liftCenter, Item item) {
        this.id = id;
        this.location = location;
        this.playerStart = playerStart;
        this.liftCenter = liftCenter;
        this.item = item;
    }

    @Override
    public UnrealId getId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPlayerStart() {
        return playerStart;
    }

    public boolean isLiftCenter() {
        return liftCenter;
    }

    /** Whether an item spawns here. */
    public boolean isInvSpot() {
        return item != null;
    }

    /** The type of the item spawning here, or null. */
    public ItemType getItemClass() {
        return item == null ? null : item.getType();
    }

    /** Whether its item was there when the nav point was last seen. */
    public boolean isItemSpawned() {
        return itemSpawned;
    }

    /** The id of the item spawning here, or null. */
    public UnrealId getItem() {
        return item == null ? null : item.getId();
    }

    public Item getItemInstance() {
        return item;
    }

    /** Links to other nav points, under the id of the nav point they lead to. */
    public Map<UnrealId, NavPointNeighbourLink> getOutgoingEdges() {
        return outgoingEdges;
    }

    /** Links from other nav points, under the id of the nav point they come from. */
    public Map<UnrealId, NavPointNeighbourLink> getIncomingEdges() {
        return incomingEdges;
    }

    /** Set by the server stand-in each tick; whether the item is there is told while the nav point is seen. */
    public void update(boolean visible, boolean itemSpawned) {
        this.visible = visible;
        if (visible) {
            this.itemSpawned = itemSpawned;
        }
    }

    @Override
    public String toString() {
        return "NavPoint[" + id + "]";
    }

}
