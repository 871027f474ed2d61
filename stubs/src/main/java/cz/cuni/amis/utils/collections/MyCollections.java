// Stand-in for Pogamut's MyCollections: collection helpers.
package cz.cuni.amis.utils.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import cz.cuni.amis.utils.IFilter;

public class MyCollections {

    private static final Random random = new Random();

    /** A random element of those the filter accepts, or null when there is none. */
    public static <T> T getRandomFiltered(Collection<T> collection, IFilter<T> filter) {
        List<T> accepted = new ArrayList<T>();
        for (T object : collection) {
            if (filter.isAccepted(object)) {
                accepted.add(object);
            }
        }
        return getRandom(accepted);
    }

    /** A random element of the collection, or null when it is empty. */
    public static <T> T getRandom(Collection<T> collection) {
        if (collection.isEmpty()) {
            return null;
        }
        Iterator<T> iterator = collection.iterator();
        for (int i = random.nextInt(collection.size()); i > 0; i--) {
            iterator.next();
        }
        return iterator.next();
    }

}
