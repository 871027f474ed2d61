/*
 * Refreshes the bot's own attributes from the setup's info object each time logic() runs,
 * replacing the life object and the location, rotation and velocity references, and lets a
 * prediction for a plan start from this sheet.
 */
package gha.gladiatorBot.module.attribute;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.attribute.AttributeSheetPrediction;

/**
 * Encapsulates the state of character's various attributes.
 *
 */
public class AttributeSheet extends AbstractAttributeSheet {
		
	/**
	 * Creates new attribute sheet for this setup.
	 */
	public AttributeSheet(Setup setup) {
		super(setup);
	}
	
	/**
	 * Copies attributes from the info object.
	 */
	public void logic() {
		life = new Life(setup.getInfo().getHealth(), setup.getInfo().getLowArmor(), setup.getInfo().getHighArmor());
		adrenaline = setup.getInfo().getAdrenaline();
		if (setup.getInfo().getRemainingUDamageTime() > 0) {
			// Stores an absolute end time, e.g. game time 100 plus 5 remaining gives 105; with
			// none remaining the field is null.
			ultraDamageEndTime = setup.getInfo().getTime() + setup.getInfo().getRemainingUDamageTime();
		}
		else {
			ultraDamageEndTime = null;
		}
		
		location = setup.getInfo().getLocation();
		rotation = setup.getInfo().getRotation();
		velocity = setup.getInfo().getVelocity();
	}
	
	public AttributeSheetPrediction createPrediction(Plan plan) {
		return new AttributeSheetPrediction(setup, this, plan);
	}
}
