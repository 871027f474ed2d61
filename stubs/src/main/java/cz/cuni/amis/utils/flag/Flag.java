// Stand-in for Pogamut's Flag: a value whose listeners are told each time it changes.
package cz.cuni.amis.utils.flag;

import java.util.ArrayList;
import java.util.List;

public class Flag<T> {

    private T value;
    private final List<FlagListener<T>> listeners = new ArrayList<FlagListener<T>>();

    public Flag(T value) {
        this.value = value;
    }

    public T getFlag() {
        return value;
    }

    public void setFlag(T newValue) {
        if (newValue == value) {
            return;
        }
        value = newValue;
        for (FlagListener<T> listener : new ArrayList<FlagListener<T>>(listeners)) {
            listener.flagChanged(newValue);
        }
    }

    public void addListener(FlagListener<T> listener) {
        listeners.add(listener);
    }

    /** In Pogamut a listener held strongly, not weakly; the stand-in holds every listener strongly. */
    public void addStrongListener(FlagListener<T> listener) {
        listeners.add(listener);
    }

    public ImmutableFlag<T> getImmutable() {
        return new ImmutableFlag<T>(this);
    }

}
