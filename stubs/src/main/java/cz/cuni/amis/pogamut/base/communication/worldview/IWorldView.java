// Stand-in for Pogamut's IWorldView: the bot's objects of the world, kept under their ids.
package cz.cuni.amis.pogamut.base.communication.worldview;

import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;

public interface IWorldView {

    /** A live, read-only view of all objects of this class. */
    <T extends IWorldObject> Map<WorldObjectId, T> getAll(Class<T> type);

    /** The object of this id, or null. */
    IWorldObject get(WorldObjectId id);

}
