// Stand-in for Pogamut's UT2004AStar: an A* planner over the navigation graph. The bots only hand it on to
// UT2004PathAutoFixer, which plans with the FloydWarshallMap instead; it does nothing of its own here.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;

public class UT2004AStar {

    public UT2004AStar(UT2004Bot bot) {
    }

}
