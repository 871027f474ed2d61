/*
 * Looks up a frequency count for a given engagement.
 */
package gha.gladiatorBot.module.intel.engagement;

public interface IEngagementFrequencyMap {
    
    long getFrequency(Engagement position);
    
}
