// Stand-in for Pogamut's IComponentBus: the agent's event bus. An event posted is handed at once to the listeners
// of its class (or of a supertype of it).
package cz.cuni.amis.pogamut.base.component.bus;

public interface IComponentBus {

    <EVENT> void addEventListener(Class<EVENT> eventClass, IComponentEventListener<EVENT> listener);

    <EVENT> void removeEventListener(Class<EVENT> eventClass, IComponentEventListener<EVENT> listener);

    void event(IComponentEvent<?> event);

}
