/*
 * Owns the four intel components and hands them out through the IIntel getters. The item map is
 * built before the opponent intel because OpponentIntel's constructor receives it. Each logic call
 * updates the item map, then opponent intel, then the projectile sheet; dispose releases the same
 * three. The engagement frequency map has no per-tick update or disposal here and changes only
 * through reportEngagement. createPrediction gives a prediction these same component objects
 * together with a plan.
 */
package gha.gladiatorBot.module.intel;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.engagement.Engagement;
import gha.gladiatorBot.module.intel.engagement.EngagementFrequencyMap;
import gha.gladiatorBot.module.intel.engagement.IEngagementFrequencyMap;
import gha.gladiatorBot.module.intel.itemMap.IItemMap;
import gha.gladiatorBot.module.intel.itemMap.ItemMap;
import gha.gladiatorBot.module.intel.opponent.IOpponentIntel;
import gha.gladiatorBot.module.intel.opponent.OpponentIntel;
import gha.gladiatorBot.module.intel.projectile.IProjectileSheet;
import gha.gladiatorBot.module.intel.projectile.ProjectileSheet;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.intel.IntelPrediction;

public class Intel implements IIntel {
    
    public static final double SELF_PICKUP_ATTRIBUTION_RADIUS = 100;
    public static final double HEARING_RANGE = 2000;
    
    protected Setup setup;
    protected EngagementFrequencyMap engagementFrequencyMap;
    protected OpponentIntel opponentIntel;
    protected ItemMap itemMap;
    protected ProjectileSheet projectileSheet;
    
    public Intel(Setup setup) {
        this.setup = setup;
        
        this.engagementFrequencyMap = new EngagementFrequencyMap();
        // Must precede the next line, which passes itemMap into OpponentIntel.
        this.itemMap = new ItemMap(setup);
        this.opponentIntel = new OpponentIntel(setup, itemMap);
        this.projectileSheet = new ProjectileSheet(setup);
    }
    
    public void dispose() {
        this.opponentIntel.dispose();
        this.itemMap.dispose();
        this.projectileSheet.dispose();
    }
    
    public void logic() {
        // Opponent intel, which holds the item map, runs after the map has updated for this tick.
        this.itemMap.logic();
        this.opponentIntel.logic();
        this.projectileSheet.logic();
    }

    @Override
    public IEngagementFrequencyMap getEngagementFrequencyMap() {
        return engagementFrequencyMap;
    }

    @Override
    public IOpponentIntel getOpponentIntel() {
        return opponentIntel;
    }

    @Override
    public IItemMap getItemMap() {
        return itemMap;
    }
    
    @Override
    public IProjectileSheet getProjectileSheet() {
        return projectileSheet;
    }

    public IntelPrediction createPrediction(Plan plan) {
        // Passes this object's own component references, not new instances, along with the plan.
        return new IntelPrediction(setup, plan, engagementFrequencyMap, itemMap, opponentIntel, projectileSheet);
    }

    public void reportEngagement(Engagement engagement) {
        engagementFrequencyMap.reportEngagement(engagement);
    }
    
}
