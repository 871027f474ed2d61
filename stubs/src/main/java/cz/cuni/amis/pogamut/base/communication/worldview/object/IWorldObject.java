// Stand-in for Pogamut's IWorldObject: an object of the world view, kept under its id.
package cz.cuni.amis.pogamut.base.communication.worldview.object;

public interface IWorldObject {

    WorldObjectId getId();

}
