// Stand-in for Pogamut's IWorldView: the bot's objects of the world, kept under their ids.
package cz.cuni.amis.pogamut.base.communication.worldview;

import java.util.Map;

import cz.cuni.amis.pogamut.base.component.bus.IComponentBus;
import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;

public interface IWorldView {

    /** A live, read-only view of all objects of this class. */
    <T extends IWorldObject> Map<WorldObjectId, T> getAll(Class<T> type);

    /** The object of this id, or null. */
    IWorldObject get(WorldObjectId id);

    /** The object of this id if it is of this class, else null. */
    <T extends IWorldObject> T get(WorldObjectId id, Class<T> type);

    /** The listener is called with each event of the class. */
    void addEventListener(Class<?> eventClass, IWorldEventListener<?> listener);

    /** The listener is called with each event of the event class about an object of the object class. */
    void addObjectListener(Class<?> objectClass, Class<?> eventClass, IWorldObjectEventListener<?, ?> listener);

    void removeEventListener(Class<?> eventClass, IWorldEventListener<?> listener);

    void removeObjectListener(Class<?> objectClass, Class<?> eventClass, IWorldObjectEventListener<?, ?> listener);

    /** The bus of the events the agent's own components post. */
    IComponentBus getEventBus();

}
