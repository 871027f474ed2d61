package gha.gladiatorBot.module.movement;

/**
 * State movement of our bot
 */
public enum MovementState {
	/**
	 * On foot
	 */
	ON_FOOT, 
	/**
	 * Going upwards, expecting landing
	 */
	JUMPING, 
	/**
	 * Going downwards, expecting landing
	 */
	FALLING
}
