/*
 * Jump hint carrying the JumpType picked for this link; accept routes it to the visitor's
 * SimpleJumpHint overload.
 */
package gha.gladiatorBot.module.runner.traverseHint;

import gha.gladiatorBot.module.runner.JumpType;

/**
 * Tells to jump to the link's destination.
 * 
 *
 */
public class SimpleJumpHint implements ITraverseHint {

	public final JumpType jumpType;
	
	public SimpleJumpHint(JumpType jumpType) {
		this.jumpType = jumpType;
	}
	
	@Override
	public void accept(ITraverseHintVisitor visitor) {
		visitor.visit(this);
	}	
}
