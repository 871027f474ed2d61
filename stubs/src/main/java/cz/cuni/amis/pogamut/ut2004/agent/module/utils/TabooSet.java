// Stand-in for Pogamut's TabooSet: things that are taboo until their timeout, in game seconds, runs out.
package cz.cuni.amis.pogamut.ut2004.agent.module.utils;

import java.util.HashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;

public class TabooSet<T> {

    private final UT2004Bot bot;
    private final Map<T, Double> tabooUntil = new HashMap<T, Double>();

    public TabooSet(UT2004Bot bot) {
        this.bot = bot;
    }

    /** Makes the thing taboo for this many seconds. */
    public void add(T thing, double timeout) {
        tabooUntil.put(thing, bot.getServer().getTime() + timeout);
    }

    public boolean isTaboo(T thing) {
        Double until = tabooUntil.get(thing);
        return until != null && until > bot.getServer().getTime();
    }

}
