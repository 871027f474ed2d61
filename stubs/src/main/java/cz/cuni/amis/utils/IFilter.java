// Stand-in for Pogamut's IFilter: accepts some objects.
package cz.cuni.amis.utils;

public interface IFilter<T> {

    boolean isAccepted(T object);

}
