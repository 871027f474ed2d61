// Stand-in for Pogamut's LogCategory: a named java.util.logging logger of an agent.
package cz.cuni.amis.pogamut.base.utils.logging;

import java.util.logging.Logger;

public class LogCategory extends Logger {

    public LogCategory(String name) {
        super(name, null);
        setParent(AgentLogger.ROOT);
    }

}
