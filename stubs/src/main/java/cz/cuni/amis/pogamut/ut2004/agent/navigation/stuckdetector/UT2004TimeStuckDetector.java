// Stand-in for Pogamut's UT2004TimeStuckDetector: stuck when the bot has not got 50 units (across) away from
// where it was for the timeout, in milliseconds of game time (jumping on the spot does not count).
package cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector;

import cz.cuni.amis.pogamut.base.agent.navigation.IStuckDetector;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;

public class UT2004TimeStuckDetector implements IStuckDetector {

    private final UT2004Bot bot;
    private final double timeout;
    private Location since;
    private double sinceTime;

    /** The wait timeout is meant for waiting on lifts, which the stand-in's maps do not move; it is not used. */
    public UT2004TimeStuckDetector(UT2004Bot bot, double timeoutMillis, double waitTimeoutMillis) {
        this.bot = bot;
        this.timeout = timeoutMillis / 1000;
    }

    @Override
    public void reset(ILocated target) {
        since = null;
    }

    @Override
    public boolean isStuck() {
        Location location = bot.getSelf().getLocation();
        double now = bot.getServer().getTime();
        if (since == null || location.getDistance2D(since) > 50) {
            since = location;
            sinceTime = now;
        }
        return now - sinceTime >= timeout;
    }

}
