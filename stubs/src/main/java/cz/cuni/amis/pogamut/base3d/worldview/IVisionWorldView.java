// Stand-in for Pogamut's IVisionWorldView: the world view of an agent that sees.
package cz.cuni.amis.pogamut.base3d.worldview;

import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.IWorldView;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;

public interface IVisionWorldView extends IWorldView {

    /** The objects of this class the bot sees now. */
    <T extends IWorldObject> Map<WorldObjectId, T> getAllVisible(Class<T> type);

}
