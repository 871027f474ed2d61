/*
 * Holds a route as an ordered list of located points, flagged when the route only serves to free a
 * stuck bot; plans can be chained into longer ones or built as one-point escape routes.
 */
package gha.gladiatorBot.module.plan;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.ArrayList;
import java.util.List;

public class Plan {
    
    protected List<? extends ILocated> path;
    
    protected boolean isUnstucking;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show through getPath.
     */
    public Plan(List<? extends ILocated> path) {
        this.path = path;
        isUnstucking = false;
    }
    
    public List<? extends ILocated> getPath() {
        return path;
    }
    
    public boolean isUnstucking() {
        return isUnstucking;
    }
    
    /**
     * Builds a new list of this path followed by the next plan's path, leaving both untouched; the
     * result is never marked as unstucking, whatever the inputs are.
     */
    public Plan planAhead(Plan nextPlan) {
        List<ILocated> combinedPath = new ArrayList<ILocated>(path);
        combinedPath.addAll(nextPlan.path);
        Plan retval = new Plan(combinedPath);
        
        return retval;
    }
    
    public static Plan createUnstuckPlan(NavPoint navPoint) {
        List<ILocated> path = new ArrayList<ILocated>();
        path.add(navPoint);
        Plan plan = new Plan(path);
        plan.isUnstucking = true;
        
        return plan;
    }

}
