package gha.gladiatorBot.module.intel.opponent.whereabouts;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.Set;

/**
 * Represents the whereabouts of the opponent, along with the area which he might be in.
 * 
 * 
 */
public interface IWhereabouts {

	/**
	 * Returns the last known location of the opponent
	 * @return the location
	 */
	public abstract Location getLastKnownLocation();

	/**
	 * Returns the last time when the enemy was spotted
	 * @return the time
	 */
	public abstract Double getLastPinpointed();

	/**
	 * Returns the estimated location of the opponent
	 * @return the estimated location
	 */
	public abstract Location getEpiCenter();
	
	/**
	 * Returns the area in which the enemy could possibly be
	 * @return the area
	 */
	public abstract Set<NavPoint> getArea();

	/**
	 * Returns the size of the area in which the enemy could possibly be inside
	 * @return the area size
	 */
	public abstract int getAreaSize();

	/**
	 * Returns true if the position is in the enemy's possible area
	 * @param navPoint the position to verify
	 * @return whether the position can be occupied
	 */
	public abstract boolean canBeAt(NavPoint navPoint);
	
	/**
	 * The nav points that have been seen without the enemy being there
	 * @return the scorched areas
	 */
	public abstract Set<NavPoint> getScorchedArea();

	/**
	 * Returns true if every place the enemy could be is within hearing range
	 * @return whether the enemy is surely within hearing range
	 */
	public abstract boolean isSurelyInHearingRange();
	
	/**
	 * Returns the last known velocity of the opponent
	 * @return the last known velocity of the opponent
	 */
	public Velocity getLastKnownVelocity();

}
