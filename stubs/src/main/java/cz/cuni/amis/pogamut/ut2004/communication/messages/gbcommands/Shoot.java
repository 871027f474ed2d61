// Stand-in for GameBots' Shoot command: fire at a player or a location, in the primary or alternate mode.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class Shoot extends CommandMessage {

    private final UnrealId target;
    private final Location location;
    private final boolean alt;

    public Shoot(UnrealId target, Location location, boolean alt) {
        this.target = target;
        this.location = location;
        this.alt = alt;
    }

    public UnrealId getTarget() {
        return target;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isAlt() {
        return alt;
    }

}
