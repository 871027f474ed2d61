package gha.gladiatorBot.module.attribute;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;

import gha.gladiatorBot.module.Setup;

/**
 * Base for attribute sheets; children fill in the attributes.
 *
 */
public class AbstractAttributeSheet implements IAttributeSheet {
	/**
	 * Every attribute keeps its Java default (null or 0) until a subclass assigns it.
	 */
	protected Setup setup;
	
	// attributes
	protected Life life;	
	protected long adrenaline;
	/**
	 * Absolute game time at which the damage bonus ends; null means the character has no bonus.
	 */
	protected Double ultraDamageEndTime; // in seconds

	protected Location location;
	protected Rotation rotation;
	protected Velocity velocity;
	
	public static final double ULTRA_DAMAGE_DURATION = 27.27272727272727;
	
	/**
	 * Creates new attribute sheet for this setup.
	 */
	public AbstractAttributeSheet(Setup setup) {
		this.setup = setup;
	}
	
	/**
	 * Computes the effective hit points for this character, or for a predicted copy
	 * according to the setup's defense calculator.
	 */
	@Override
	public long getEffectiveHp() {
		// The result depends only on life, so it changes only when a subclass assigns a new Life.
		return setup.getDefenseCalculator().getEffectiveHp(life);
	}

	/**
	 * The life of character, or the predicted copy.
	 */
	@Override
	public Life getLife() {
		return life;
	}
	
	/**
	 * The current adrenaline level for this character, or for a predicted copy.
	 */
	@Override
	public long getAdrenaline() {
		return adrenaline;
	}
	
	/**
	 * Returns location of character, or of the predicted copy.
	 */
	@Override
	public Location getLocation() {
		return location;
	}
	
	/**
	 * Returns rotation of character, or of the predicted copy.
	 */	
	@Override
	public Rotation getRotation() {
		return rotation;
	}
	
	/**
	 * Returns velocity of character, or of the predicted copy.
	 */	
	@Override
	public Velocity getVelocity() {
		return velocity;
	}
	
	/**
	 * Returns the time of game in seconds when the damage bonus will end.
	 * If character doesn't have this bonus, returns null.
	 */
	@Override
	public Double getUltraDamageEndTime() {
		return ultraDamageEndTime;
	}
}
