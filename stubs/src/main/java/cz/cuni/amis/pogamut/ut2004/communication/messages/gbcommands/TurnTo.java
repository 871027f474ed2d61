// Stand-in for GameBots' TurnTo command: face a player, a location or a rotation.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class TurnTo extends CommandMessage {

    private UnrealId target;
    private Location location;
    private Rotation rotation;

    public TurnTo setTarget(UnrealId target) {
        this.target = target;
        return this;
    }

    public UnrealId getTarget() {
        return target;
    }

    public TurnTo setLocation(Location location) {
        this.location = location;
        return this;
    }

    public Location getLocation() {
        return location;
    }

    public TurnTo setRotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public Rotation getRotation() {
        return rotation;
    }

}
