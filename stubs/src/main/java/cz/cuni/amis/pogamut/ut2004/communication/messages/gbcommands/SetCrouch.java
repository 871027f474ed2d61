// Stand-in for GameBots' SetCrouch command: crouch, and walk slowly, or stand up.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class SetCrouch extends CommandMessage {

    private boolean crouch;

    public SetCrouch() {
    }

    public SetCrouch(boolean crouch) {
        this.crouch = crouch;
    }

    public SetCrouch setCrouch(boolean crouch) {
        this.crouch = crouch;
        return this;
    }

    public boolean isCrouch() {
        return crouch;
    }

}
