// Stand-in for Pogamut's IPathFuture: a path, from one element to another.
package cz.cuni.amis.pogamut.base.agent.navigation;

import java.util.List;

public interface IPathFuture<PATH_ELEMENT> {

    /** The path, or null when there is none. */
    List<PATH_ELEMENT> get();

}
