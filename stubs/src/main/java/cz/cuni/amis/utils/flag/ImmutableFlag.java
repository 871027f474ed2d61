// Stand-in for Pogamut's ImmutableFlag: a view of a flag that can be read and listened to, not set.
package cz.cuni.amis.utils.flag;

public class ImmutableFlag<T> {

    private final Flag<T> flag;

    public ImmutableFlag(Flag<T> flag) {
        this.flag = flag;
    }

    public T getFlag() {
        return flag.getFlag();
    }

    public void addListener(FlagListener<T> listener) {
        flag.addListener(listener);
    }

    public void addStrongListener(FlagListener<T> listener) {
        flag.addStrongListener(listener);
    }

}
