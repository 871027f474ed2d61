// Stand-in for GameBots' Player: another player, updated in place while it is seen.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.IViewable;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class Player implements IWorldObject, ILocated, IViewable {

    private final UnrealId id;
    private final String name;
    private Location location;
    private Rotation rotation;
    private Velocity velocity;
    private boolean visible;
    private double lastSeen;
    private String weapon;

    public Player(UnrealId id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public UnrealId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Where it was last seen. */
    @Override
    public Location getLocation() {
        return location;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public Velocity getVelocity() {
        return velocity;
    }

    /** The weapon in its hand, by its class name, e.g. XWeapons.AssaultRifle. */
    public String getWeapon() {
        return weapon;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Game time it was last seen at. */
    public double getLastSeenTime() {
        return lastSeen;
    }

    /** Set by the server stand-in each tick; the location only changes while the player is seen. */
    public void update(boolean visible, Location location, Rotation rotation, Velocity velocity, double time, String weapon) {
        this.visible = visible;
        if (visible) {
            this.location = location;
            this.rotation = rotation;
            this.velocity = velocity;
            this.lastSeen = time;
            this.weapon = weapon;
        }
    }

    @Override
    public String toString() {
        return "Player[" + name + "]";
    }

}
