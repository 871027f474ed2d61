// Stand-in for GameBots' PlayerKilled message: another player died.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class PlayerKilled {

    private final UnrealId id;

    public PlayerKilled(UnrealId id) {
        this.id = id;
    }

    /** The killed player. */
    public UnrealId getId() {
        return id;
    }

}
