// Stand-in for GameBots' NavPointNeighbourLink: a one-way link of the navigation graph.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

public class NavPointNeighbourLink {

    /** Flag of a link that needs a jump (UT2004's R_JUMP); every link can be walked (R_WALK = 1). */
    public static final int R_JUMP = 8;

    private final NavPoint fromNavPoint;
    private final NavPoint toNavPoint;
    private final int flags;

    public NavPointNeighbourLink(NavPoint fromNavPoint, NavPoint toNavPoint, int flags) {
        this.fromNavPoint = fromNavPoint;
        this.toNavPoint = toNavPoint;
        this.flags = flags;
    }

    public NavPoint getFromNavPoint() {
        return fromNavPoint;
    }

    public NavPoint getToNavPoint() {
        return toNavPoint;
    }

    public int getFlags() {
        return flags;
    }

}
