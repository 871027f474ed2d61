// Stand-in for Pogamut's IComponentEventListener: is called with the events of the bus it listens to.
package cz.cuni.amis.pogamut.base.component.bus;

public interface IComponentEventListener<EVENT> {

    void notify(EVENT event);

}
