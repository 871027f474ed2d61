/*
 * Base for objectives; subclasses read bundle in their hooks, so setBundle must come before
 * activate, onLogic or deactivate.
 */
package dalrebex.Modules.Brain.Objectives;

import dalrebex.Bundle;

public abstract class Objective {
    protected Bundle bundle;
    
    public void setBundle(Bundle b) {
        bundle = b;
    }
    
    public void onLogic() {
        
    }
    
    public void activate() {
        
    }
    
    public void deactivate() {
        
    }
}
