// Stand-in for GameBots' ItemPickedUp message: the bot picked up an item.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class ItemPickedUp {

    private final UnrealId id;
    private final Location location;
    /**
     * No getter gives the amount here, unlike Pogamut's getAmount.
     */
    private final int amount;

    public ItemPickedUp(UnrealId id, Location location, int amount) {
        this.id = id;
        this.location = location;
        this.amount = amount;
    }

    /** The item picked up. */
    public UnrealId getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

}
