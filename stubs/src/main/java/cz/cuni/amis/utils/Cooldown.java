// Stand-in for Pogamut's Cooldown: something that may be used again once its cooldown has passed. It is cool
// before its first use. Its clock is the server stand-in's game time.
package cz.cuni.amis.utils;

import java.util.concurrent.TimeUnit;

import ut2004.server.Server;

public class Cooldown {

    private final double cooldown;
    private double lastUse = Double.NEGATIVE_INFINITY;

    /** A cooldown in milliseconds. */
    public Cooldown(long cooldownMillis) {
        this.cooldown = cooldownMillis / 1000.0;
    }

    public Cooldown(long cooldown, TimeUnit unit) {
        this(unit.toMillis(cooldown));
    }

    public boolean isCool() {
        return Server.current().getTime() - lastUse >= cooldown;
    }

    public void use() {
        lastUse = Server.current().getTime();
    }

    /** Uses it if it is cool; whether it was. */
    public boolean tryUse() {
        if (!isCool()) {
            return false;
        }
        use();
        return true;
    }

}
