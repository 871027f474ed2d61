// Stand-in for GameBots' PlayerDamaged message: the bot hurt another player.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class PlayerDamaged {

    private final UnrealId id;
    private final int damage;
    private final String damageType;

    public PlayerDamaged(UnrealId id, int damage, String damageType) {
        this.id = id;
        this.damage = damage;
        this.damageType = damageType;
    }

    /** The player hurt. */
    public UnrealId getId() {
        return id;
    }

    public int getDamage() {
        return damage;
    }

}
