/*
 * Abstract shooting step; setBundle must precede execute, which returns true once the step
 * finishes.
 */
package dalrebex.Modules.Shooting.Actions;

import dalrebex.Bundle;

public abstract class Action {
	
	Bundle bundle;
	
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
	}

	public abstract void reset();
	
	public abstract boolean execute();

}
