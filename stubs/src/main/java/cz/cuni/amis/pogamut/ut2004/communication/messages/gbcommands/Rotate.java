// Stand-in for GameBots' Rotate command: turns the bot by an amount in Unreal units; the axis "Vertical" turns the pitch, any other the yaw.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class Rotate extends CommandMessage {

    private int amount;
    private String axis;

    public Rotate() {
    }

    public Rotate(int amount, String axis) {
        this.amount = amount;
        this.axis = axis;
    }

    public Rotate setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public String getAxis() {
        return axis;
    }

}
