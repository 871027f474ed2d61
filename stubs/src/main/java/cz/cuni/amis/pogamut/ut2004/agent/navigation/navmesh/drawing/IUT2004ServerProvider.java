// Stand-in for Pogamut's IUT2004ServerProvider: gives the server to draw on. The bots only declare it.
package cz.cuni.amis.pogamut.ut2004.agent.navigation.navmesh.drawing;

public interface IUT2004ServerProvider {
}
