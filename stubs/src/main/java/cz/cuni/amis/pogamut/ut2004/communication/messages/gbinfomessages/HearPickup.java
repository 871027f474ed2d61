// Stand-in for GameBots' HearPickup message: somebody picked up an item within earshot.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class HearPickup {

    private final UnrealId source;
    private final String type;
    private final Rotation rotation;
    private final double distance;

    public HearPickup(UnrealId source, String type, Rotation rotation, double distance) {
        this.source = source;
        this.type = type;
        this.rotation = rotation;
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    /** How the bot must turn to face the pickup. */
    public Rotation getRotation() {
        return rotation;
    }

    public String getType() {
        return type;
    }

    /** The item picked up. */
    public UnrealId getSource() {
        return source;
    }

}
