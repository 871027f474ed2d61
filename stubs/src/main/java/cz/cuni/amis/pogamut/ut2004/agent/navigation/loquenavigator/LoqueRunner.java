// Stand-in for Pogamut's LoqueRunner, the default path runner: sends a Move toward the step's locations with
// the focus, and jumps (double jumps above 100 units) when the step rises to a ledge it can't walk up.
package cz.cuni.amis.pogamut.ut2004.agent.navigation.loquenavigator;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004PathRunner;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import ut2004.server.Rules;

public class LoqueRunner implements IUT2004PathRunner {

    private final UT2004Bot bot;
    private final AgentInfo info;
    private double lastJump = -10;

    public LoqueRunner(UT2004Bot bot, AgentInfo info) {
        this.bot = bot;
        this.info = info;
    }

    @Override
    public void reset() {
        lastJump = -10;
    }

    @Override
    public boolean runToLocation(Location runningFrom, Location firstLocation, Location secondLocation, ILocated focus, NavPointNeighbourLink navPointLink, boolean reachable) {
        Move move = new Move().setFirstLocation(firstLocation).setSecondLocation(secondLocation);
        if (focus instanceof Player) {
            move.setFocusTarget(((Player) focus).getId());
        } else if (focus != null) {
            move.setFocusLocation(focus.getLocation());
        }
        bot.getAct().act(move);
        Location me = info.getLocation();
        double rise = firstLocation.z - me.z;
        // a ledge by the server stand-in's rules
        if (rise > Rules.MAX_STEP && rise > Rules.STEEP * me.getDistance2D(firstLocation) && info.getTime() - lastJump > 1) {
            bot.getAct().act(new Jump(rise > 100, null, null));
            lastJump = info.getTime();
        }
        // Always returns true here, while Pogamut's LoqueRunner can return false when it fails to
        // get through the step.
        return true;
    }

}
