// Stand-in for Pogamut's IPathExecutorState: the value of a path executor's state flag.
package cz.cuni.amis.pogamut.base.agent.navigation;

public interface IPathExecutorState {

    PathExecutorState getState();

}
