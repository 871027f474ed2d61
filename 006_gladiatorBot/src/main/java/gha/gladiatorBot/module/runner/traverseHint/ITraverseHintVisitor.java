/*
 * Double-dispatch target: each hint's accept calls the visit overload matching its own class, so
 * the runner handles every hint kind without casts.
 */
package gha.gladiatorBot.module.runner.traverseHint;

import gha.gladiatorBot.module.runner.traverseHint.trickJump.LeadInHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TrickJumpHint;

/**
 * Visitor for specific traverse hint implementations.
 *
 */
public interface ITraverseHintVisitor {
	public void visit(RunHint hint);
	public void visit(SimpleJumpHint hint);
	public void visit(TrickJumpHint hint);
	public void visit(LeadInHint hint);
}
