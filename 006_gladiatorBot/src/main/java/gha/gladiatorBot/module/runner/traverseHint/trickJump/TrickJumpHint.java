package gha.gladiatorBot.module.runner.traverseHint.trickJump;

import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHintVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Special moves performed by bot to traverse difficult level chasms. The idea is that a more elaborate sequence of
 * combined jumps, dodge-jumps and dodges needs to be performed in a timed sequence to reach a desired place.
 *
 */
public class TrickJumpHint implements ITraverseHint {

	protected LeadInHint leadIn;
	protected List<TimedAction> actionSequence;
	
	/**
	 * Copies the sequence, so the caller's list can change later without affecting this hint.
	 */
	public TrickJumpHint(LeadInHint leadIn, List<TimedAction> actionSequence) {
		this.leadIn = leadIn;
		this.actionSequence = new ArrayList<TimedAction>(actionSequence);
	}
	
	@Override
	public void accept(ITraverseHintVisitor visitor) {
		visitor.visit(this);
	}
	
	public LeadInHint getLeadIn() {
		return leadIn;
	}
	
	/**
	 * Read-only view of the internal copy; callers cannot reorder or edit the timing.
	 */
	public List<TimedAction> getActionSequence() {
		return Collections.unmodifiableList(actionSequence);
	}
}
