// Stand-in for Pogamut's IUT2004Navigation: navigates the bot to a target over the navigation graph.
package cz.cuni.amis.pogamut.ut2004.agent.navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;

public interface IUT2004Navigation {

    void navigate(ILocated target);

    /** What the bot faces: while it runs, and standing too. */
    void setFocus(ILocated focus);

    ILocated getFocus();

    boolean isNavigatingToPlayer();

    double getRemainingDistance();

    boolean isNavigating();

    void stopNavigation();

    /** Where to go on once the current target is reached. */
    void setContinueTo(ILocated target);

    ILocated getContinueTo();

    /** The target navigated to, or null. */
    ILocated getCurrentTarget();

    /** The target navigated to when it is an item, or null. */
    Item getCurrentTargetItem();

}
