// Stand-in for GameBots' Jump command: a jump, or a double jump whose second jump follows after the delay.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class Jump extends CommandMessage {

    private Boolean doubleJump;
    private Double delay;
    private Double force;

    public Jump() {
    }

    public Jump(Boolean doubleJump, Double delay, Double force) {
        this.doubleJump = doubleJump;
        this.delay = delay;
        this.force = force;
    }

    public Boolean isDoubleJump() {
        return doubleJump;
    }

    public Double getDelay() {
        return delay;
    }

    public Double getForce() {
        return force;
    }

}
