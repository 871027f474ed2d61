// Part of the Pogamut stand-in (no Pogamut class of this name): logs what failed in an agent's listeners and
// logic without stopping it, as Pogamut does; the same failure again is not logged.
package cz.cuni.amis.pogamut.ut2004.communication.worldview;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FailureLog {

    private final Logger log;
    private String last;

    public FailureLog(Logger log) {
        this.log = log;
    }

    public void failed(String what, RuntimeException e) {
        if (!e.toString().equals(last)) {
            log.log(Level.WARNING, what + " failed (and the same again is not logged): " + e, e);
        }
        last = e.toString();
    }

}
