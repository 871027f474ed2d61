// Stand-in for GameBots' HearNoise message: a shot or a move was heard.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class HearNoise {

    private final UnrealId source;
    private final String type;
    private final Rotation rotation;
    private final double distance;

    public HearNoise(UnrealId source, String type, Rotation rotation, double distance) {
        this.source = source;
        this.type = type;
        this.rotation = rotation;
        this.distance = distance;
    }

    /** Who made the noise. */
    public UnrealId getSource() {
        return source;
    }

    /** What made it: the weapon fired (e.g. XWeapons.RocketLauncher), or XGame.xPawn for a body. */
    public String getType() {
        return type;
    }

    public double getDistance() {
        return distance;
    }

    /** How the bot must turn to face the noise. */
    public Rotation getRotation() {
        return rotation;
    }

}
