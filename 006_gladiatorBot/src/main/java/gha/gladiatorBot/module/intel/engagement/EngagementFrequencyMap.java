/*
 * Counts how often engagements occur, snapping each to the nearest reference engagement so counts
 * live on the fixed grid. Every reference starts at 1, so lookups never return zero.
 */
package gha.gladiatorBot.module.intel.engagement;

import java.util.Collection;
import java.util.HashMap;

public class EngagementFrequencyMap implements IEngagementFrequencyMap {
    
    /**
     * Linear scan; on a tie the earlier element stays, since only a strictly smaller gap replaces
     * it. An empty collection throws NoSuchElementException.
     */
    protected static double getNearest(double needle, Collection<Double> haystack) {
        double nearest = haystack.iterator().next();
        for (double candidate : haystack) {
            boolean isCloser = Math.abs(candidate - needle) < Math.abs(nearest - needle);
            if (isCloser) nearest = candidate;            
        }
        return nearest;
    }
    
    HashMap<Engagement, Long> frequencyMap = new HashMap<Engagement, Long>();
    
    public EngagementFrequencyMap() {
        for (Engagement engagement : Engagement.getReferenceEngagements()) {
            frequencyMap.put(engagement, new Long(1));
        }
    }
    
    @Override
    public long getFrequency(Engagement engagement) {
        return frequencyMap.get(getNearestReferenceEngagement(engagement));
    }

    public void reportEngagement(Engagement engagement) {
        Engagement referenceEngagement = getNearestReferenceEngagement(engagement);
        frequencyMap.put(referenceEngagement, frequencyMap.get(referenceEngagement) + 1);
    }
    
    protected Engagement getNearestReferenceEngagement(Engagement engagement) {
        // Each axis is snapped independently, e.g. (25, 0.1 rad) becomes (20, 0.0), since 20 is
        // nearer than 32 and 0 is nearer than 0.2618. The new object finds its map entry through
        // value-based equals and hashCode.
        double nearestReferenceDistance = getNearest(engagement.getDistance(), Engagement.getReferenceDistances());
        double nearestReferenceElevation = getNearest(engagement.getElevation(), Engagement.getReferenceElevations());
        return new Engagement(nearestReferenceDistance, nearestReferenceElevation);
    }
    
}
