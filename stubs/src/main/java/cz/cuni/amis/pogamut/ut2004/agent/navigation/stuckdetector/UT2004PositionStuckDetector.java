// Stand-in for Pogamut's UT2004PositionStuckDetector: stuck when the bot has stayed within 100 units of one
// place for the last 5 game seconds, however it moved about there.
package cz.cuni.amis.pogamut.ut2004.agent.navigation.stuckdetector;

import java.util.ArrayDeque;
import java.util.Deque;

import cz.cuni.amis.pogamut.base.agent.navigation.IStuckDetector;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;

public class UT2004PositionStuckDetector implements IStuckDetector {

    private static final double WINDOW = 5;

    private final UT2004Bot bot;
    private final Deque<Location> places = new ArrayDeque<Location>();
    private final Deque<Double> times = new ArrayDeque<Double>();

    public UT2004PositionStuckDetector(UT2004Bot bot) {
        this.bot = bot;
    }

    @Override
    public void reset(ILocated target) {
        places.clear();
        times.clear();
    }

    @Override
    public boolean isStuck() {
        double now = bot.getServer().getTime();
        places.addLast(bot.getSelf().getLocation());
        times.addLast(now);
        while (now - times.peekFirst() > WINDOW) {
            places.removeFirst();
            times.removeFirst();
        }
        if (now - times.peekFirst() < WINDOW) {
            return false;
        }
        for (Location place : places) {
            if (place.getDistance(places.peekFirst()) > 100) {
                return false;
            }
        }
        return true;
    }

}
