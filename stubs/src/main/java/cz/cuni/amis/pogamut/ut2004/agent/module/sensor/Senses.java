// Stand-in for Pogamut's Senses: what the bot heard since its last logic.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BotDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearNoise;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearPickup;

public class Senses {

    private final AgentInfo info;
    private HearNoise lastNoise;
    private double lastNoiseTime = -1;
    private double lastDamageTime = -1;
    private HearPickup lastPickup;

    public Senses(UT2004Bot bot, AgentInfo info) {
        this.info = info;
        bot.getWorldView().addEventListener(HearNoise.class, (IWorldEventListener<HearNoise>) event -> {
            lastNoise = event;
            lastNoiseTime = info.getTime();
        });
        bot.getWorldView().addEventListener(HearPickup.class, (IWorldEventListener<HearPickup>) event -> lastPickup = event);
        bot.getWorldView().addEventListener(BotDamaged.class, (IWorldEventListener<BotDamaged>) event -> lastDamageTime = info.getTime());
    }

    /** Whether a noise was heard since the last logic. */
    public boolean isHearingNoise() {
        return lastNoise != null && lastNoiseTime >= info.getTime();
    }

    /** The item of the last pickup heard. */
    public UnrealId getPickupNoiseSource() {
        return lastPickup == null ? null : lastPickup.getSource();
    }

    /** The type of the item of the last pickup heard. */
    public String getPickupNoiseType() {
        return lastPickup == null ? null : lastPickup.getType();
    }

    /** Whether the bot was hurt since the last logic. */
    public boolean isBeingDamaged() {
        return lastDamageTime >= info.getTime();
    }

    /** The rotation that faces the last noise heard. */
    public Rotation getNoiseRotation() {
        return lastNoise == null ? null : lastNoise.getRotation();
    }

}
