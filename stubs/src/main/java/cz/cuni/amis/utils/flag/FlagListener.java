// Stand-in for Pogamut's FlagListener: told each new value of a flag.
package cz.cuni.amis.utils.flag;

public interface FlagListener<T> {

    void flagChanged(T changedValue);

}
