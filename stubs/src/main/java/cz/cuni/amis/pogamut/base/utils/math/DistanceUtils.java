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

    /** The objects sorted by their distance to the target, nearest first. */
    public static <T> List<T> getDistanceSorted(Collection<T> locations, final ILocated target, final IGetDistance<T> distance) {
        List<T> sorted = new ArrayList<T>(locations);
        sorted.sort(Comparator.comparingDouble(object -> distance.getDistance(object, target)));
        return sorted;
    }

}
