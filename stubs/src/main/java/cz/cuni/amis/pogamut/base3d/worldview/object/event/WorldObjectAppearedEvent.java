// Stand-in for Pogamut's WorldObjectAppearedEvent: a world object came into view.
package cz.cuni.amis.pogamut.base3d.worldview.object.event;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectEvent;

public class WorldObjectAppearedEvent<T extends IWorldObject> extends WorldObjectEvent<T> {

    public WorldObjectAppearedEvent(T object) {
        super(object);
    }

}
