// Stand-in for Pogamut's IWorldEventListener: called with each event of the class it listens to.
package cz.cuni.amis.pogamut.base.communication.worldview.event;

public interface IWorldEventListener<E> {

    void notify(E event);

}
