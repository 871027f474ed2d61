// Stand-in for Pogamut's BasePathExecutorState: one value of a path executor's state flag.
package cz.cuni.amis.pogamut.base.agent.navigation.impl;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathExecutorState;
import cz.cuni.amis.pogamut.base.agent.navigation.PathExecutorState;

public class BasePathExecutorState implements IPathExecutorState {

    private final PathExecutorState state;

    public BasePathExecutorState(PathExecutorState state) {
        this.state = state;
    }

    @Override
    public PathExecutorState getState() {
        return state;
    }

    @Override
    public String toString() {
        return state.toString();
    }

}
