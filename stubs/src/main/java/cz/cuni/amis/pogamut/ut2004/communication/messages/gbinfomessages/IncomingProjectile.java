// Stand-in for GameBots' IncomingProjectile: a flying projectile the bot sees, updated in place each tick.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class IncomingProjectile implements IWorldObject, ILocated {

    private final UnrealId id;
    private Location location;
    private Velocity velocity;
    private final Location origin;
    private final String type;
    private boolean visible;
    private long simTime;

    public IncomingProjectile(UnrealId id, Location origin, String type) {
        this.id = id;
        this.origin = origin;
        this.type = type;
    }

    /** Its class, e.g. XWeapons.RocketProj. */
    public String getType() {
        return type;
    }

    /** Whether the bot sees it now. */
    public boolean isVisible() {
        return visible;
    }

    /** Game time of its last update, in milliseconds. */
    public long getSimTime() {
        return simTime;
    }

    /** Where it was fired from. */
    public Location getOrigin() {
        return origin;
    }

    @Override
    public UnrealId getId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public Velocity getVelocity() {
        return velocity;
    }

    /** The unit vector of its flight. */
    public Location getDirection() {
        return new Location(velocity.x, velocity.y, velocity.z).getNormalized();
    }

    /** Set by the server stand-in each tick the bot sees it, at that game time. */
    public void update(Location location, Velocity velocity, double time) {
        this.visible = true;
        this.location = location;
        this.velocity = velocity;
        this.simTime = Math.round(time * 1000);
    }

    /** Set by the server stand-in once the bot no longer sees it. */
    public void lost() {
        visible = false;
    }

}
