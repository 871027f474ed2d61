package gha.gladiatorBot.module.runner.traverseHint;

/**
 * Tells to run to the link's destination.
 * 
 *
 */
public class RunHint implements ITraverseHint {

	@Override
	public void accept(ITraverseHintVisitor visitor) {
		// Selects visit(RunHint) at compile time through the static type of this.
		visitor.visit(this);
	}	
}
