package gha.gladiatorBot.module.intel.opponent.attribute;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.attribute.AbstractAttributeSheet;
import gha.gladiatorBot.module.attribute.Life;
import gha.gladiatorBot.module.intel.opponent.OpponentIntel;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.attribute.AttributeSheetPrediction;

/**
 * An opponent attribute sheet
 *
 */
public class OpponentAttributeSheet extends AbstractAttributeSheet{
	
	/**
	 * An average opponent's life
	 */
	protected final static Life AVERAGE_LIFE = new Life(100.0, 25.0, 25.0);
	
	/**
	 * Amount of healing per second
	 */
	protected final static double HEAL_PER_SECOND = 5.0;
	
	/**
	 * Amount of super healing per second
	 */
	protected final static double SUPER_HEAL_PER_SECOND = 1.0;
	
	/**
	 * Amount of shield repair per second
	 */
	protected final static double SHIELD_PER_SECOND = 2.0;
	
	/**
	 * Amount of super shield repair per second
	 */
	protected final static double SUPER_SHIELD_PER_SECOND = 2.0;
	
	/**
	 * The minimum hp an opponent can have
	 */
	protected final static double MIN_HP = 10.0;
	
	
	/**
	 * The default time it takes for the u dmg to run out, in case it cannot be accurately computed
	 */
	protected final static double AVERAGE_REMAINING_TIME_OF_DETECTED_ULTRA_DAMAGE = 15.0;
	
	/**
	 * The opponent intel that contains the attribute sheet
	 */
	protected OpponentIntel parent;
	
	/**
	 * The time when the life was last updated
	 */
	protected double lastTick;
	
	
	/**
	 * Takes the owning opponent intel and immediately resets, so life, ultra damage and the
	 * healing clock start from the current game time.
	 */
	public OpponentAttributeSheet(Setup setup, OpponentIntel parent) {
		super(setup);
		
		this.parent = parent;
		reset();
	}
	
	public void reset() {
		life = new Life(100.0, 0.0, 0.0); // start with full life
		ultraDamageEndTime = null;
		adrenaline = 0L;
		
		location = null;
		rotation = null;
		velocity = null;
		
		// The healing clock starts now, so time from before the reset is never counted as healing.
		lastTick = setup.getInfo().getTime();
	}
	
	public void logic() {
		if(parent.getPlayer() != null && parent.getPlayer().isVisible()) {
			Player player = parent.getPlayer();
			location = player.getLocation();
			rotation = player.getRotation();
			velocity = player.getVelocity();
		} else {
			location = null;
			rotation = null;
			velocity = null;
			
		}
		
		// A U-damage whose end time has passed is gone.
		if (ultraDamageEndTime != null && ultraDamageEndTime < setup.getInfo().getTime()) {
			ultraDamageEndTime = null;
		}
		
		// if the opponent may be out of hearing range, assume it has been healing
		if(!parent.getWhereabouts().isSurelyInHearingRange()) {
			// Only the time elapsed since the previous tick is healed, because lastTick is
			// advanced on every call. While the opponent is surely within hearing range, that time
			// is dropped and not banked.
			life = estimateHealing(life, setup.getInfo().getTime() - lastTick);
		}
		
		lastTick = setup.getInfo().getTime();
	}
	
	public AttributeSheetPrediction createPrediction(Plan plan) {
		return new AttributeSheetPrediction(setup, this, plan);
	}


	public void damage(long damage) {
		life = setup.getDefenseCalculator().applyDamage(life, damage);
		// Floors the estimate, so a burst of damage can never bring the opponent below MIN_HP with
		// no shield. It is never treated as dead.
		if (getEffectiveHp() < MIN_HP) {
			life = new Life(MIN_HP, 0, 0);
		}
	}


	public void pickup(Item item) {
		ItemType itemType = item.getType();
		
		// Only health and shield packs change life. Any other item, including the U damage pack
		// below, leaves life untouched.
		if (itemType == UT2004ItemType.HEALTH_PACK || itemType == UT2004ItemType.SUPER_HEALTH_PACK || itemType == UT2004ItemType.MINI_HEALTH_PACK ||
				itemType == UT2004ItemType.SHIELD_PACK || itemType == UT2004ItemType.SUPER_SHIELD_PACK) {
			life = setup.getDefenseCalculator().applyHealthPickup(life, item);
		}
		
		if(itemType == UT2004ItemType.U_DAMAGE_PACK){
			// A seen pickup always restarts the timer from now with this fixed duration, replacing
			// any earlier end time.
			ultraDamageEndTime = setup.getInfo().getTime() + ULTRA_DAMAGE_DURATION;
		}
	}


	public void reportUltraDamage() {
		// A detected effect only sets an end time when none is known or the known one has passed.
		// This keeps a more precise end time from a seen pickup.
		if(ultraDamageEndTime == null || ultraDamageEndTime < setup.getInfo().getTime()){ 
			ultraDamageEndTime = setup.getInfo().getTime() + AVERAGE_REMAINING_TIME_OF_DETECTED_ULTRA_DAMAGE;
		}
	}


	/**
	 * Returns an estimate for the state of the given life, assuming that the NPC has not received damage and not picked up any items over the specified period of time
	 * @param life the current life
	 * @param timeSecs the period of time, in seconds
	 * @return the estimate
	 */
	protected Life estimateHealing(Life life, double timeSecs) {
		// Each rate scales linearly with elapsed time. For example, 4 s gives 20 heal, 4 super
		// heal, 8 shield and 8 super shield.
		return setup.getDefenseCalculator().applyHealthPickup(
				life,
				HEAL_PER_SECOND * timeSecs,
				SUPER_HEAL_PER_SECOND * timeSecs,
				SHIELD_PER_SECOND * timeSecs,
				SUPER_SHIELD_PER_SECOND * timeSecs);
	}

}
