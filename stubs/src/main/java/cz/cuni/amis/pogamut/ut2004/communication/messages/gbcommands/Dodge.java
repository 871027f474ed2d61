// Stand-in for GameBots' Dodge command: the direction (x forward, y right) is taken relative to the way to the location, or to the bot's facing without one.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

public class Dodge extends CommandMessage {

    private final Location direction;
    private final Location location;
    private final Boolean doubleDodge;

    public Dodge(Location direction, Location location, Boolean doubleDodge) {
        this.direction = direction;
        this.location = location;
        this.doubleDodge = doubleDodge;
    }

    /** The stand-in's pawns dodge at once or not at all, so whether to wait for the landing changes nothing. */
    public Dodge(Location direction, Location location, Boolean waitForLanding, Boolean doubleDodge) {
        this(direction, location, doubleDodge);
    }

    public Location getDirection() {
        return direction;
    }

    public Location getLocation() {
        return location;
    }

    public Boolean isDoubleDodge() {
        return doubleDodge;
    }

}
