// Stand-in for Pogamut's UT2004WorldView: one live object per id, and the listeners of events.
// The server stand-in fills it, and all its events are delivered on the logic thread between ticks.
package cz.cuni.amis.pogamut.ut2004.communication.worldview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectEvent;
import cz.cuni.amis.pogamut.base.component.bus.IComponentBus;
import cz.cuni.amis.pogamut.base.component.bus.IComponentEvent;
import cz.cuni.amis.pogamut.base.component.bus.IComponentEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.IVisionWorldView;
import cz.cuni.amis.pogamut.base3d.worldview.object.IViewable;

/**
 * Objects enter and leave only through add and remove, and neither raises an event, whereas
 * Pogamut's world view raises a first-encountered event for a new object and a destroyed event for
 * a removed one. Appeared, disappeared and updated events come only from whoever calls notify.
 */
public class UT2004WorldView implements IVisionWorldView {

    private final Map<WorldObjectId, IWorldObject> objects = new LinkedHashMap<WorldObjectId, IWorldObject>();
    private final Map<Class<?>, Map<WorldObjectId, IWorldObject>> byClass = new LinkedHashMap<Class<?>, Map<WorldObjectId, IWorldObject>>();
    private final Map<Class<?>, List<IWorldEventListener<?>>> eventListeners = new LinkedHashMap<Class<?>, List<IWorldEventListener<?>>>();
    /** The world event listeners that stand for object listeners and event bus listeners, by the listener. */
    private final Map<Object, IWorldEventListener<?>> wrappers = new HashMap<Object, IWorldEventListener<?>>();
    private final FailureLog failures;

    /** A failing listener is logged to the log, and the other listeners still get the event. */
    public UT2004WorldView(FailureLog failures) {
        this.failures = failures;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IWorldObject> Map<WorldObjectId, T> getAll(Class<T> type) {
        return (Map<WorldObjectId, T>) Collections.unmodifiableMap(classMap(type));
    }

    @Override
    public IWorldObject get(WorldObjectId id) {
        return objects.get(id);
    }

    @Override
    public <T extends IWorldObject> T get(WorldObjectId id, Class<T> type) {
        IWorldObject object = objects.get(id);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IWorldObject> Map<WorldObjectId, T> getAllVisible(Class<T> type) {
        Map<WorldObjectId, T> visible = new LinkedHashMap<WorldObjectId, T>();
        for (IWorldObject object : classMap(type).values()) {
            if (object instanceof IViewable && ((IViewable) object).isVisible()) {
                visible.put(object.getId(), (T) object);
            }
        }
        return visible;
    }

    @Override
    public void addEventListener(Class<?> eventClass, IWorldEventListener<?> listener) {
        eventListeners.computeIfAbsent(eventClass, c -> new ArrayList<IWorldEventListener<?>>()).add(listener);
    }

    @Override
    public void removeEventListener(Class<?> eventClass, IWorldEventListener<?> listener) {
        List<IWorldEventListener<?>> listeners = eventListeners.get(eventClass);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Listens to the events of this class about objects of that class. */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void addObjectListener(final Class<?> objectClass, final Class<?> eventClass, final IWorldObjectEventListener<?, ?> listener) {
        IWorldEventListener<?> wrapper = (IWorldEventListener) event -> {
            if (objectClass.isInstance(((WorldObjectEvent<?>) event).getObject())) {
                ((IWorldObjectEventListener) listener).notify(event);
            }
        };
        wrappers.put(listener, wrapper);
        addEventListener(eventClass, wrapper);
    }

    @Override
    public void removeObjectListener(Class<?> objectClass, Class<?> eventClass, IWorldObjectEventListener<?, ?> listener) {
        // The object class is not used: the wrapper is found by the listener alone. Pogamut
        // instead removes the listener registered for the given object class and event class.
        removeEventListener(eventClass, wrappers.remove(listener));
    }

    @Override
    public IComponentBus getEventBus() {
        return bus;
    }

    /** The bus's listeners listen to the world's events of their class, and what is posted on the bus is handed to them at once. */
    private final IComponentBus bus = new IComponentBus() {

        @Override
        public <EVENT> void addEventListener(Class<EVENT> eventClass, IComponentEventListener<EVENT> listener) {
            IWorldEventListener<EVENT> wrapper = listener::notify;
            wrappers.put(listener, wrapper);
            UT2004WorldView.this.addEventListener(eventClass, wrapper);
        }

        @Override
        public <EVENT> void removeEventListener(Class<EVENT> eventClass, IComponentEventListener<EVENT> listener) {
            UT2004WorldView.this.removeEventListener(eventClass, wrappers.remove(listener));
        }

        @Override
        public void event(IComponentEvent<?> event) {
            UT2004WorldView.this.notify(event);
        }

    };

    /** Keeps the object under its id and under its class and each of its supertypes. */
    public void add(IWorldObject object) {
        objects.put(object.getId(), object);
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            classMap(type).put(object.getId(), object);
            for (Class<?> implemented : type.getInterfaces()) {
                classMap(implemented).put(object.getId(), object);
            }
        }
    }

    public void remove(IWorldObject object) {
        objects.remove(object.getId());
        for (Map<WorldObjectId, IWorldObject> map : byClass.values()) {
            map.remove(object.getId());
        }
    }

    /** Calls every listener of the event's class or of one of its supertypes. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void notify(Object event) {
        List<IWorldEventListener> called = new ArrayList<IWorldEventListener>();
        for (Map.Entry<Class<?>, List<IWorldEventListener<?>>> entry : eventListeners.entrySet()) {
            if (entry.getKey().isInstance(event)) {
                called.addAll(entry.getValue());
            }
        }
        for (IWorldEventListener listener : called) {
            try {
                listener.notify(event);
            } catch (RuntimeException e) {
                failures.failed("A listener of " + event.getClass().getSimpleName(), e);
            }
        }
    }

    private Map<WorldObjectId, IWorldObject> classMap(Class<?> type) {
        Map<WorldObjectId, IWorldObject> map = byClass.get(type);
        if (map == null) {
            map = new LinkedHashMap<WorldObjectId, IWorldObject>();
            byClass.put(type, map);
        }
        return map;
    }

}
