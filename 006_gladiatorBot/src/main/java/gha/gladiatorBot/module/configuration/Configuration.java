/*
 * Holds an integer skill and a skin string, set once by the constructor and read back through
 * getters.
 */
package gha.gladiatorBot.module.configuration;

public class Configuration {
    protected int skill;
    protected String skin;

    public Configuration(int skill, String skin) {
        this.skill = skill;
        this.skin = skin;
    }

    public int getSkill() {
        return skill;
    }

    public String getSkin() {
        return skin;
    }
}
