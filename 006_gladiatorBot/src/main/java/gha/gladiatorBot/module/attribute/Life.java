package gha.gladiatorBot.module.attribute;

/**
 * An object encompassing bot's health and armors.
 *
 */
public class Life {
	/**
	 * No setters exist, so code outside this package and subclasses gets other values only through
	 * a new instance, e.g. clone().
	 */
	protected double health;
	protected double lowArmor;
	protected double highArmor;
	
	/**
	 * Creates new health object.
	 */
	public Life(double health, double lowArmor, double highArmor) {
		this.health = health;
		this.lowArmor = lowArmor;
		this.highArmor = highArmor;
	}
	
	/**
	 * Creates a copy of this health value.
	 */
	@Override
	public Life clone() {
		// All fields are primitives, so the copy shares no state with this object.
		return new Life(health, lowArmor, highArmor);
	}
	
	/**
	 * Exposes the health value.
	 */
	public double getHealth() {
		return health;
	}
	
	/**
	 * Exposes the low armor value.
	 */
	public double getLowArmor() {
		return lowArmor;
	}
	
	/**
	 * Exposes the high armor value.
	 */
	public double getHighArmor() {
		return highArmor;
	}
}
