/*
 * Pairs a nav point with a separate location. getLocation returns the offset location, which is
 * where an executor following the path runs to. getNavPoint keeps the graph node for code that
 * maps way points back to it, such as Navigation's next-nav-point lookup.
 */
package gha.gladiatorBot.module.navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

/**
 * A path waypoint that stands for a nav point but lies a little off it, e.g. past the end of a
 * path so that the bot runs through the nav point instead of stopping on it.
 */
public class BlurredNavPoint implements ILocated {

	protected NavPoint navPoint;
	protected Location location;

	public BlurredNavPoint(NavPoint navPoint, Location location) {
		this.navPoint = navPoint;
		this.location = location;
	}

	public NavPoint getNavPoint() {
		return navPoint;
	}

	@Override
	public Location getLocation() {
		return location;
	}
}
