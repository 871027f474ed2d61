// Stand-in for Pogamut's IStuckDetector: tells when a bot following a path is stuck.
package cz.cuni.amis.pogamut.base.agent.navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;

public interface IStuckDetector {

    /** A new path to this target is followed. */
    void reset(ILocated target);

    /** Asked once a tick while a path is followed. */
    boolean isStuck();

}
