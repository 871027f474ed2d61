// Stand-in for Pogamut's PrecomputedPathFuture: a path computed already.
package cz.cuni.amis.pogamut.base.agent.navigation.impl;

import java.util.List;

import cz.cuni.amis.pogamut.base.agent.navigation.IPathFuture;

public class PrecomputedPathFuture<PATH_ELEMENT> implements IPathFuture<PATH_ELEMENT> {

    private final List<PATH_ELEMENT> path;

    /**
     * Ignores from and to, which Pogamut's class keeps.
     */
    public PrecomputedPathFuture(PATH_ELEMENT from, PATH_ELEMENT to, List<PATH_ELEMENT> path) {
        this.path = path;
    }

    @Override
    public List<PATH_ELEMENT> get() {
        return path;
    }

}
