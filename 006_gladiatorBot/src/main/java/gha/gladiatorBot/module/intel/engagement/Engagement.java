/*
 * Describes a combat situation as a distance and an elevation in radians, and at class load builds
 * a fixed grid of reference engagements. Elevations run from -45 to 45 degrees in 15-degree steps,
 * giving 7 values; distances start at 10 and grow by steps that are each 1.2 times the last, up to
 * 10000. Every reference distance is paired with every elevation. Two engagements are equal only
 * when both values match exactly, and the hash comes from their sum.
 */
package gha.gladiatorBot.module.intel.engagement;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Engagement {
    
    protected static final List<Double> referenceDistances = new LinkedList<Double>();
    protected static final List<Double> referenceElevations = new LinkedList<Double>();
    protected static final List<Engagement> referenceEngagements = new LinkedList<Engagement>();
    
    static {
        /* Initialize reference elevation values. */
        for (long elevationDegrees = -45; elevationDegrees <= 45; elevationDegrees += 15) {
            // Degrees to radians, e.g. 15 gives 15 / 360 * 2π ≈ 0.2618.
            referenceElevations.add(elevationDegrees / 360.0 * 2.0 * Math.PI);
        }
        
        /* 
         * Initialize reference distance values.         
         * Start at 10, increase by exponentially growing 
         * intervals, end at 10 000.
         * This means doubling the distance every 3 or 4 values.
         */
        double distance = 10;
        double rate = 10;        
        while (distance <= 10000) {
            referenceDistances.add(distance);
            // Trace: 10, 20, 32, 46.4, 67.1, and so on; the last value added is the largest one
            // not above 10000.
            distance += rate;
            rate *= 1.2;
        }
        
        /* Generate all the reference engagements. */
        for (double referenceDistance : referenceDistances) {
            for (double elevation : referenceElevations) {
                // Ordered distance-major: all seven elevations for 10, then all seven for 20, and
                // so on.
                referenceEngagements.add(new Engagement(referenceDistance, elevation));
            }
        }
    }
    
    public static List<Double> getReferenceDistances() {
        // Callers get read-only views of lists that the static block fills once.
        return Collections.unmodifiableList(referenceDistances);
    }
    
    public static List<Double> getReferenceElevations() {
        return Collections.unmodifiableList(referenceElevations);
    }
    
    public static List<Engagement> getReferenceEngagements() {
        return Collections.unmodifiableList(referenceEngagements);
    }
    
    protected double distance;
    protected double elevation;
    
    public Engagement(double distance, double elevation) {
        this.distance = distance;
        this.elevation = elevation;
    }
    
    public double getDistance() {
        return distance;
    }
    
    public double getElevation() {
        return elevation;
    }
    
    @Override
    public int hashCode() {
        // Hashing the sum makes e.g. (10, 0.5) and (10.5, 0) collide, but equal engagements still
        // get equal hashes, as equals requires.
        return new Double(distance + elevation).hashCode();
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof Engagement) {
            Engagement otherPosition = (Engagement)other;
            return this.distance == otherPosition.distance &&
                   this.elevation == otherPosition.elevation;
        } else {
            return false;
        }
    }
}
