package dalrebex.Modules.Shooting.Actions;

public class WaitAction extends Action {

	double waitTime, waitEnd;

	public WaitAction(double waitTime) {
		this.waitTime = waitTime;
	}

	@Override
	public void reset() {
		// Without reset, waitEnd starts at 0, so the first execute returns true at once.
		waitEnd = -1;
	}

	/**
	 * Waits for the specified amount of time then returns true.
	 */
	@Override
	public boolean execute() {
		if (waitEnd == -1) {
			waitEnd = bundle.now() + waitTime;
		} else if (waitEnd < bundle.now()) {
			waitEnd = -1;
			return true;
		}
		return false;
	}

}
