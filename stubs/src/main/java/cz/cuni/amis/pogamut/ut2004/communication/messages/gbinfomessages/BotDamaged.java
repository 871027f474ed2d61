// Stand-in for GameBots' BotDamaged message: the bot was hurt.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class BotDamaged {

    private final int damage;
    private final String damageType;
    private final UnrealId instigator;

    /** The instigator is null when the bot does not see who hurt it. */
    public BotDamaged(int damage, String damageType, UnrealId instigator) {
        this.damage = damage;
        this.damageType = damageType;
        this.instigator = instigator;
    }

    public int getDamage() {
        return damage;
    }

    /** The damage type, e.g. XWeapons.DamTypeRocket. */
    public String getDamageType() {
        return damageType;
    }

    /** Who hurt the bot, or null when the bot does not see him. */
    public UnrealId getInstigator() {
        return instigator;
    }

    /** Whether the world hurt the bot (a fall, lava); the stand-in's world hurts nobody. */
    public boolean isCausedByWorld() {
        return false;
    }

}
