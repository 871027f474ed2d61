// Stand-in for Pogamut's UT2004DistanceStuckDetector: stuck when the bot got no 50 units nearer to its target
// in the last 10 game seconds.
package cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector;

import cz.cuni.amis.pogamut.base.agent.navigation.IStuckDetector;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;

public class UT2004DistanceStuckDetector implements IStuckDetector {

    private final UT2004Bot bot;
    private ILocated target;
    private double best;
    private double bestTime;

    public UT2004DistanceStuckDetector(UT2004Bot bot) {
        this.bot = bot;
    }

    @Override
    public void reset(ILocated target) {
        this.target = target;
        best = Double.MAX_VALUE;
    }

    @Override
    public boolean isStuck() {
        double now = bot.getServer().getTime();
        double distance = bot.getSelf().getLocation().getDistance(target.getLocation());
        if (distance < best - 50) {
            best = distance;
            bestTime = now;
        }
        return now - bestTime >= 10;
    }

}
