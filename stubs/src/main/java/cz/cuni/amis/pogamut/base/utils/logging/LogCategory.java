// Stand-in for Pogamut's LogCategory: a named java.util.logging logger of an agent.
package cz.cuni.amis.pogamut.base.utils.logging;

import java.util.logging.Logger;

public class LogCategory extends Logger {

    public LogCategory(String name) {
        this(name, null);
    }

    /** A category under the parent, or under the agent's root without one. */
    public LogCategory(String name, Logger parent) {
        super(name, null);
        setParent(parent == null ? AgentLogger.ROOT : parent);
    }

}
