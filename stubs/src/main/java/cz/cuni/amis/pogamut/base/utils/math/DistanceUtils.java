// Stand-in for Pogamut's DistanceUtils: sorting by a distance the caller defines.
package cz.cuni.amis.pogamut.base.utils.math;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;

public class DistanceUtils {

    public interface IGetDistance<T> {

        double getDistance(T object, ILocated target);

    }

    public interface IDistanceFilter<T> {

        boolean isAccepted(T object, ILocated target, double distanceToTarget);

    }

    /** The objects every filter accepts, sorted by their distance to the target, nearest first. */
    @SafeVarargs
    public static <T> List<T> getDistanceSorted(Collection<T> locations, final ILocated target, final IGetDistance<T> distance, IDistanceFilter<T>... filters) {
        List<T> sorted = new ArrayList<T>();
        for (T object : locations) {
            boolean accepted = true;
            for (IDistanceFilter<T> filter : filters) {
                accepted &= filter.isAccepted(object, target, distance.getDistance(object, target));
            }
            if (accepted) {
                sorted.add(object);
            }
        }
        sorted.sort(Comparator.comparingDouble(object -> distance.getDistance(object, target)));
        return sorted;
    }

}
