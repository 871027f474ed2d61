package gha.gladiatorBot.module.intel;

import gha.gladiatorBot.module.intel.engagement.IEngagementFrequencyMap;
import gha.gladiatorBot.module.intel.itemMap.IItemMap;
import gha.gladiatorBot.module.intel.opponent.IOpponentIntel;
import gha.gladiatorBot.module.intel.projectile.IProjectileSheet;

/**
 * Read-only view of the bot's intel. Updating, reporting and disposal stay on Intel and are not
 * part of this interface.
 */
public interface IIntel {
    
    /**
     * Get a map of estimated frequencies of all engagements.
     */
    IEngagementFrequencyMap getEngagementFrequencyMap();
    
    /**
     * Get intel about the current opponents.
     */
    IOpponentIntel getOpponentIntel();
    
    /**
     * Get a map of items.
     */
    IItemMap getItemMap();
    
    /**
     * Get a list of projectiles.
     */
    IProjectileSheet getProjectileSheet();
    
}
