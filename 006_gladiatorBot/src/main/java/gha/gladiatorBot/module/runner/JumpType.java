package gha.gladiatorBot.module.runner;

public enum JumpType {
	JUMP, DOUBLE_JUMP, DODGE, DODGE_AIRJUMP, MICRO_JUMP;

	/**
	 * @return true if the jump is some kind of <code>DODGE</code>.
	 */
	public boolean isDodge() {
		// DOUBLE_JUMP and MICRO_JUMP are not dodges.
		if (this == DODGE || this == DODGE_AIRJUMP)
			return true;
		return false;
	}
}
