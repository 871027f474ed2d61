// Stand-in for Pogamut's IUT2004PathExecutor: follows a path, reporting its state on a flag.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import java.util.List;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.IPathFuture;
import cz.cuni.amis.pogamut.base.agent.navigation.IStuckDetector;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.utils.flag.ImmutableFlag;

public interface IUT2004PathExecutor<PATH_ELEMENT extends ILocated> {

    void followPath(IPathFuture<? extends PATH_ELEMENT> path);

    ImmutableFlag<IPathExecutorState> getState();

    boolean isExecuting();

    void stop();

    List<PATH_ELEMENT> getPath();

    int getPathElementIndex();

    /** Path length left from the bot through the rest of the path; 0 when not executing. */
    double getRemainingDistance();

    void setFocus(ILocated focus);

    IUT2004PathNavigator<PATH_ELEMENT> getNavigator();

    /** The executor gets STUCK when the detector says so. */
    void addStuckDetector(IStuckDetector detector);

}
