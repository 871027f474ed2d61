// Stand-in for GameBots' SetRoute command: shows the route the bot follows (debug drawing).
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import java.util.List;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

public class SetRoute extends CommandMessage {

    private List<NavPoint> route;

    public SetRoute setRoute(List<NavPoint> route) {
        this.route = route;
        return this;
    }

    public List<NavPoint> getRoute() {
        return route;
    }

}
