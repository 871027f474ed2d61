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

    /** The frags that win the match; 0, as the stand-in's matches end by time only. */
    public int getFragLimit() {
        return 0;
    }

    /** Whether weapons stay when picked up; not in the stand-in's matches. */
    public boolean isWeaponStay() {
        return false;
    }

}
