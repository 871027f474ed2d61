// Stand-in for Pogamut's IViewable: a world object the bot may see.
package cz.cuni.amis.pogamut.base3d.worldview.object;

public interface IViewable {

    boolean isVisible();

}
