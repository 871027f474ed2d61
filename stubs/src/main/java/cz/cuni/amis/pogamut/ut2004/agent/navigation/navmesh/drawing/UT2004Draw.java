// Stand-in for Pogamut's UT2004Draw: debug drawing in the game. The bots only hold it; it draws nothing.
package cz.cuni.amis.pogamut.ut2004.agent.navigation.navmesh.drawing;

public class UT2004Draw {
}
