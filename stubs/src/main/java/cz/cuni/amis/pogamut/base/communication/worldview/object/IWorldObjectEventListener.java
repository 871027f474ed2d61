// Stand-in for Pogamut's IWorldObjectEventListener: called with each event of a class about objects of a class.
package cz.cuni.amis.pogamut.base.communication.worldview.object;

public interface IWorldObjectEventListener<T extends IWorldObject, E> {

    void notify(E event);

}
