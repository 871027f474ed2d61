// Stand-in for GameBots' PlayerJoinsGame message: another player joined the match.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class PlayerJoinsGame {

    private final UnrealId id;

    public PlayerJoinsGame(UnrealId id) {
        this.id = id;
    }

    /** The player who joined. */
    public UnrealId getId() {
        return id;
    }

}
