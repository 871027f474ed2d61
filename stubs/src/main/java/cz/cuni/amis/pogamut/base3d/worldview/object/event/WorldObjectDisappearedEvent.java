// Stand-in for Pogamut's WorldObjectDisappearedEvent: a world object went out of view.
package cz.cuni.amis.pogamut.base3d.worldview.object.event;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectEvent;

public class WorldObjectDisappearedEvent<T extends IWorldObject> extends WorldObjectEvent<T> {

    public WorldObjectDisappearedEvent(T object) {
        super(object);
    }

}
