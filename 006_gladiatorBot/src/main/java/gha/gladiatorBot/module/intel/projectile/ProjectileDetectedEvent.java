package gha.gladiatorBot.module.intel.projectile;

import cz.cuni.amis.pogamut.base.component.bus.IComponentEvent;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;

/**
 * A projectile was detected
 */
public class ProjectileDetectedEvent implements IComponentEvent<ProjectileSheet> {
	/**
	 * The sheet
	 */
	protected ProjectileSheet sheet;
	
	/**
	 * The projectile intel
	 */
	protected ProjectileIntel intel;
	
	/**
	 * Constructor
	 * @param sheet the sheet
	 * @param intel the projectile intel
	 */
	public ProjectileDetectedEvent(ProjectileSheet sheet, ProjectileIntel intel) {
		this.sheet = sheet;
		this.intel = intel;
	}

	@Override
	public ProjectileSheet getSource() {
		return sheet;
	}
	
	/**
	 * Retrieve the intel
	 * @return intel, not safe to store by reference
	 */
	public ProjectileIntel getIntel() {
		// This shares the sheet's intel object, not a copy.
		return intel;
	}
	
	/**
	 * Retrieve the projectile. Safe to store by reference
	 * @return the projectile
	 */
	public IncomingProjectile getProjectile() {
		// Reads through the intel, so a null intel passed to the constructor makes this throw.
		return intel.getProjectile();
	}
}
