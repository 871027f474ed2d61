// Stand-in for GameBots' DrawStayingDebugLines command: debug lines that stay drawn, in a colour given as a location.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

public class DrawStayingDebugLines extends CommandMessage {

    private final String vectors;

    /**
     * The colour and clearAll are dropped in this stub; Pogamut's command keeps both.
     */
    public DrawStayingDebugLines(String vectors, Location color, boolean clearAll) {
        this.vectors = vectors;
    }

    public String getVectors() {
        return vectors;
    }

}
