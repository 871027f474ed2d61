// Stand-in for Pogamut's AgentInfo: the bot's own state, as the server last reported it.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import ut2004.server.Rules;

public class AgentInfo {

    private final UT2004Bot bot;

    public AgentInfo(UT2004Bot bot) {
        this.bot = bot;
    }

    /** Game seconds since the match started. */
    public double getTime() {
        return bot.getServer().getTime();
    }

    /**
     * Unlike Pogamut's AgentInfo, which returns null here while the bot's Self is not yet known,
     * this stub reads bot.getSelf() without a null check.
     */
    public Integer getHealth() {
        return bot.getSelf().getHealth();
    }

    public Integer getArmor() {
        return bot.getSelf().getArmor();
    }

    public UnrealId getId() {
        return bot.getSelf().getId();
    }

    public Integer getLowArmor() {
        return bot.getSelf().getLowArmor();
    }

    public Integer getHighArmor() {
        return bot.getSelf().getHighArmor();
    }

    public Integer getAdrenaline() {
        return bot.getSelf().getAdrenaline();
    }

    public int getKills() {
        return bot.getSelf().getKills();
    }

    public int getDeaths() {
        return bot.getSelf().getDeaths();
    }

    public String getName() {
        return bot.getSelf().getName();
    }

    /** The frags of the bot. */
    public int getScore() {
        return bot.getSelf().getKills();
    }

    public boolean isAdrenalineFull() {
        return getAdrenaline() >= 100;
    }

    /** Game seconds of U-damage left, 0 without it. */
    public double getRemainingUDamageTime() {
        return bot.getSelf().getUDamageTime();
    }

    public boolean isMoving() {
        return getVelocity().size() > 0;
    }

    public boolean hasUDamage() {
        return bot.getSelf().getUDamageTime() > 0;
    }

    /** Whether the berserk combo makes it fire faster. */
    public boolean hasFastFire() {
        return "xGame.ComboBerserk".equals(bot.getSelf().getCombo());
    }

    /** Running speed, units per second. */
    public double getBaseSpeed() {
        return Rules.RUN_SPEED;
    }

    public Location getLocation() {
        return bot.getSelf().getLocation();
    }

    public Velocity getVelocity() {
        return bot.getSelf().getVelocity();
    }

    public Rotation getRotation() {
        return bot.getSelf().getRotation();
    }

    public boolean isShooting() {
        return bot.getSelf().isShooting();
    }

    public Double getDistance(ILocated location) {
        return getLocation().getDistance(location.getLocation());
    }

    /** The nav point nearest to the bot. */
    public NavPoint getNearestNavPoint() {
        return getNearestNavPoint(getLocation());
    }

    /** The nav point nearest to the location. */
    public NavPoint getNearestNavPoint(ILocated location) {
        NavPoint nearest = null;
        for (NavPoint navPoint : bot.getWorldView().getAll(NavPoint.class).values()) {
            if (nearest == null || navPoint.getLocation().getDistance(location.getLocation()) < nearest.getLocation().getDistance(location.getLocation())) {
                nearest = navPoint;
            }
        }
        return nearest;
    }

}
