/*
 * Maps incoming projectiles to their intel and answers lookups from that map. The map is not
 * created here, so a subclass must assign it before either lookup runs.
 */
package gha.gladiatorBot.module.intel.projectile;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;

import gha.gladiatorBot.module.Setup;

import java.util.Collection;
import java.util.Map;

public abstract class AbstractProjectileSheet implements IProjectileSheet {
    /**
     * The setup
     */
    protected Setup setup;
    
    /**
     * Projectiles
     */
    protected Map<IncomingProjectile, ProjectileIntel> sheet;

	/**
	 * Create a new sheet
	 * @param setup the setup
	 */
    public AbstractProjectileSheet(Setup setup) {
    	this.setup = setup;
    }

	@Override
	public ProjectileIntel getProjectileIntel(IncomingProjectile key) {
		return sheet.get(key);
	}
	
	@Override
	public Collection<ProjectileIntel> getKnownProjectiles() {
		// Map.values() is a view backed by the map, so later additions and removals show through
		// it.
		return sheet.values();
	}
}
