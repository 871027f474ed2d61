/*
 * Stateless step; execute returns true immediately without acting.
 */
package dalrebex.Modules.Shooting.Actions;

public class SwitchGunAction extends Action {

	@Override
	public void reset() {

	}

	@Override
	public boolean execute() {
		
		return true;
	}

}
