package gha.gladiatorBot.module.runner.traverseHint;

/**
 * Tells the runner how to traverse a specific link. 
 * 
 *
 */
public interface ITraverseHint {
	/**
	 * Double dispatch: each hint calls the visitor overload matching its own class, so runners
	 * handle hints without instanceof checks.
	 */
	public void accept(ITraverseHintVisitor visitor);
}
