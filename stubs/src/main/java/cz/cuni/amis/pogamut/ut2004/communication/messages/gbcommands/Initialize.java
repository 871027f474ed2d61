// Stand-in for GameBots' Initialize command: the name, skin and skill the bot joins with.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;

public class Initialize extends CommandMessage {

    private String name;
    private Integer desiredSkill;
    private String skin;

    public Initialize setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Initialize setDesiredSkill(int desiredSkill) {
        this.desiredSkill = desiredSkill;
        return this;
    }

    public Integer getDesiredSkill() {
        return desiredSkill;
    }

    public Initialize setSkin(String skin) {
        this.skin = skin;
        return this;
    }

    public String getSkin() {
        return skin;
    }

}
