package gha.gladiatorBot.module.intel.projectile;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;

import java.util.Collection;

/**
 * A projectile sheet
 */
public interface IProjectileSheet {
    /**
     * Retrieve intel of a projectile
     * @param key the projectile
     * @return the intel, {@code null} if not found
     */
    public ProjectileIntel getProjectileIntel(IncomingProjectile key);
    
    /**
     * Retrieve all known projectiles
     * @return list of intels
     */
    public Collection<ProjectileIntel> getKnownProjectiles();
}
