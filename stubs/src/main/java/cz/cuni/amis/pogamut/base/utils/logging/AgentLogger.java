// Stand-in for Pogamut's agent logger: hands out the agent's log categories, which print to the console.
package cz.cuni.amis.pogamut.base.utils.logging;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AgentLogger {

    /** The parent of every category; its level is the runner's log level. */
    public static final Logger ROOT = Logger.getAnonymousLogger();

    static {
        ROOT.setUseParentHandlers(false);
        ROOT.setLevel(Level.WARNING);
        ConsoleHandler handler = new ConsoleHandler();
        handler.setLevel(Level.ALL);
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                return "(" + record.getLoggerName() + ") " + record.getLevel() + ": " + record.getMessage() + "\n";
            }
        });
        ROOT.addHandler(handler);
    }

    private final Map<String, LogCategory> categories = new HashMap<String, LogCategory>();

    public LogCategory getCategory(String name) {
        LogCategory category = categories.get(name);
        if (category == null) {
            category = new LogCategory(name);
            categories.put(name, category);
        }
        return category;
    }

}
