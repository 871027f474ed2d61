/*
 * Objective that sends the bot toward one navpoint of the enemy's estimated area and raises
 * huntingFailed once navigation stops or the bot gets within 400 units of it.
 */
package dalrebex.Modules.Brain.Objectives;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.Set;

/**
 * This is an attempt to kill enemy while he spawns
 */
public class SpawnKiller extends Objective {
    NavPoint navigatingTo;
    public boolean huntingFailed = false;
    
    @Override
    public void activate() {
        Set<NavPoint> respawn = bundle.enemy.position.getArea();
        assert !respawn.isEmpty();
                
        // Takes whichever point the set's iterator yields first, so the target is not chosen by
        // distance.
        navigatingTo = respawn.iterator().next();
            
        bundle.navigation.navigate(navigatingTo);
    }
    
    @Override
    public void onLogic() {
        if (!bundle.navigation.isExecuting() || navigatingTo.getLocation().
                getDistance(bundle.info.getLocation()) < 400) {
            huntingFailed = true;
        }    
    }
    
    
}
