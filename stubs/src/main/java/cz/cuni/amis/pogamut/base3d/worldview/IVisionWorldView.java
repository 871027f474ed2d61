// Stand-in for Pogamut's IVisionWorldView: the world view of an agent that sees.
package cz.cuni.amis.pogamut.base3d.worldview;

import cz.cuni.amis.pogamut.base.communication.worldview.IWorldView;

public interface IVisionWorldView extends IWorldView {
}
