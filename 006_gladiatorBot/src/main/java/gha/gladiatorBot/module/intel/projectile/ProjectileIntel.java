package gha.gladiatorBot.module.intel.projectile;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;

import gha.gladiatorBot.module.Setup;

/**
 * Data known about a projectile
 */
public class ProjectileIntel {
    /**
     * The setup
     */
    Setup setup;
    
    /**
     * The projectile
     */
    IncomingProjectile projectile;
    
    /**
     * When this projectile first appeared
     */
    double appearedTime;
    
    /**
     * Is this projectile from an enemy? Guessed through distance
     */
    boolean isEnemy;
    
    /**
     * Constructor
     * @param setup the setup
     * @param projectile the projectile
     * @param appearedTime when the projectile first appeared
     * @param isEnemy whether this projectile is from an enemy
     */
    public ProjectileIntel(Setup setup, IncomingProjectile projectile, double appearedTime, boolean isEnemy) {
        this.setup = setup;
        this.projectile = projectile;
        this.appearedTime = appearedTime;
        this.isEnemy = isEnemy;
    }

    /**
     * Retrieve the projectile
     * Not safe to keep by reference
     * @return the projectile
     */
	public IncomingProjectile getProjectile() {
		return projectile;
	}
	
	/**
	 * Is this an enemy? Guessed through distance
	 * @return true if guessed to be an enemy
	 */
	public boolean isEnemy() {
		return isEnemy;
	}
	
	/**
	 * Retrieve the time when this projectile first appeared
	 * @return the time
	 */
	public double getAppearedTime() {
		return appearedTime;
	}
	
	/**
	 * Make a guess where the projectile is right now
	 * Extrapolates the last known position with velocity
	 * @return position guess
	 */
	public Location estimateCurrentLocation() {
		// The sim time is divided by 1000 to bring it onto the same scale as getInfo().getTime(),
		// so the two can be subtracted.
		double lastSeen = projectile.getSimTime() / 1000.0;
		// Location plus velocity times elapsed time. For example, sim time 12500 becomes 12.5; at
		// time 13.0 the projectile moves on by half its velocity. If the stored sim time is later
		// than the current time, the estimate runs backwards.
		return projectile.getLocation().add( projectile.getVelocity().scale( setup.getInfo().getTime() - lastSeen ) );
	}
}
