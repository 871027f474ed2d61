// Stand-in for GameBots' NavPointNeighbourLink: a one-way link of the navigation graph.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

public class NavPointNeighbourLink {

    /** Flag of a link that needs a jump (UT2004's R_JUMP); every link can be walked (R_WALK = 1). */
    public static final int R_JUMP = 8;

    private final NavPoint fromNavPoint;
    private final NavPoint toNavPoint;
    private final int flags;
    private final int collisionR;

    public NavPointNeighbourLink(NavPoint fromNavPoint, NavPoint toNavPoint, int flags) {
        this(fromNavPoint, toNavPoint, flags, 50);
    }

    public NavPointNeighbourLink(NavPoint fromNavPoint, NavPoint toNavPoint, int flags, int collisionR) {
        this.fromNavPoint = fromNavPoint;
        this.toNavPoint = toNavPoint;
        this.flags = flags;
        this.collisionR = collisionR;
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

    /** How wide the way is: the radius a player fits through. */
    public int getCollisionR() {
        return collisionR;
    }

}
