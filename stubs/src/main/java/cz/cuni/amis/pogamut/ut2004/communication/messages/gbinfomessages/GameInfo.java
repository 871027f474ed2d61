// Stand-in for GameBots' GameInfo message: the map and rules of the match.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

public class GameInfo {

    private final String mapName;

    public GameInfo(String mapName) {
        this.mapName = mapName;
    }

    public String getMapName() {
        return mapName;
    }

}
