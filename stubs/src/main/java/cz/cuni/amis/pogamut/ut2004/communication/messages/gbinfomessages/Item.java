// Stand-in for GameBots' Item: a pickup of the map, seen or not.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.IViewable;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import ut2004.server.Rules;

public class Item implements IWorldObject, ILocated, IViewable {

    private final UnrealId id;
    private final ItemType type;
    private final Location location;
    private NavPoint navPoint;
    private boolean visible;

    public Item(UnrealId id, ItemType type, Location location) {
        this.id = id;
        this.type = type;
        this.location = location;
    }

    @Override
    public UnrealId getId() {
        return id;
    }

    public ItemType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /** The nav point the item spawns at. */
    public NavPoint getNavPoint() {
        return navPoint;
    }

    /** Whether a player dropped it; the stand-in's players drop nothing. */
    public boolean isDropped() {
        return false;
    }

    /** How much it gives: health, armor, ammo or adrenaline. */
    public int getAmount() {
        return Rules.amount(type);
    }

    public boolean isVisible() {
        return visible;
    }

    /** Set by the server stand-in. */
    public void setNavPoint(NavPoint navPoint) {
        this.navPoint = navPoint;
    }

    /** Set by the server stand-in each tick. */
    public void update(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "Item[" + id + ", " + type + "]";
    }

}
