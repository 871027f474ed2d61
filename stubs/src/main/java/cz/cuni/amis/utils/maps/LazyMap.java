// Stand-in for Pogamut's LazyMap: a map that creates the value of a key asked for when it has none.
package cz.cuni.amis.utils.maps;

import java.util.HashMap;

public abstract class LazyMap<K, V> extends HashMap<K, V> {

    protected abstract V create(K key);

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        V value = super.get(key);
        if (value == null) {
            value = create((K) key);
            put((K) key, value);
        }
        return value;
    }

}
