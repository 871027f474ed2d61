/*
 * Coarse navigation phases that NavigationControl derives from executor state changes and
 * remaining distance.
 */
package dalrebex.Modules.Navigation;

public enum NavigationState {
	STOPPED,
	INITIALIZING,
	NAVIGATING,
	STUCK,
	REACHING_TARGET,
	TARGET_REACHED
}
