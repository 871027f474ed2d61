// Stand-in for Pogamut's ILocated: anything with a location in the world.
package cz.cuni.amis.pogamut.base3d.worldview.object;

public interface ILocated {

    Location getLocation();

}
