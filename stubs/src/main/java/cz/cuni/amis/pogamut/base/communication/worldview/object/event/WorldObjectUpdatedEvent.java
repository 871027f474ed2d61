// Stand-in for Pogamut's WorldObjectUpdatedEvent: a world object has new values.
package cz.cuni.amis.pogamut.base.communication.worldview.object.event;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;

public class WorldObjectUpdatedEvent<T extends IWorldObject> extends WorldObjectEvent<T> {

    public WorldObjectUpdatedEvent(T object) {
        super(object);
    }

}
