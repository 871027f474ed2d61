// Stand-in for Pogamut's WorldObjectEvent: the base of the events about one world object.
package cz.cuni.amis.pogamut.base.communication.worldview.object.event;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;

public abstract class WorldObjectEvent<T extends IWorldObject> {

    private final T object;

    protected WorldObjectEvent(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

}
