package gha.gladiatorBot.module.gunnery;

/**
 * Damage per second dealt to the target, together with the damage per second dealt to the shooter itself.
 */
public class Dps {
    public double dps;
    public double selfDps;

    /**
     * Self damage defaults to 0 when none is computed.
     */
    public Dps(double dps) {
        this.dps = dps;
        this.selfDps = 0;
    }

    public Dps(double dps, double selfDps) {
        this.dps = dps;
        this.selfDps = selfDps;
    }
}
