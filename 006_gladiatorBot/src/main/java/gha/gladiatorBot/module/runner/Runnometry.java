package gha.gladiatorBot.module.runner;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.navigation.Direction;

/**
 * Includes geometric computation for the {@link Runner}.
 *
 */
public class Runnometry {
	
	protected Location origin;
	protected Location position;
	protected Location destination;
	protected Location nextDestination;
	
	protected double distance;
	protected double distance2d;
	protected double distanceZ;
	protected Direction destinationDirection;
	protected Direction movementDirection;
	protected double azimuthDeviation;
	protected double azimuthDeviationAfterDodge;
	/**
	 * {@link #direction} is given by the bot's current rotation.
	 */
	protected Direction direction;
	protected Velocity velocity;
	
	//these values are tuned for UT2004
	protected double horizontalVelocity;
	protected double jumpDistance;
	protected double doubleJumpDistance;
	protected double dodgeDistance;
	protected double dodgeAirjumpDistance;
	
	
	
	protected ILocated focus;
	
	protected NavPointNeighbourLink navPointLink;
	
	/**
	 * Computes the geometric information for the {@link Runner}.
	 * @param origin the location the run starts from
	 * @param destination the next target destination (the location where the traveler wants to run)
	 * @param nextDestination a destination which is supposed to be reached from {@link #destination}
	 * @param navPointLink the link to traverse from the {@link #destination} to the {@link #nextDestination}
	 * @param position the traveler's current location
	 * @param direction the traveler's current direction
	 * @param velocity the traveler's current velocity
	 * @param focus what the traveler pays attention to while traveling
	 */
	public Runnometry(
			Location origin, 
			Location destination, 
			Location nextDestination, 
			NavPointNeighbourLink navPointLink,
			Location position,
			Direction direction,
			Velocity velocity,
			ILocated focus){
		this.origin = origin;
		this.position=position;
		this.destination=destination;
		this.nextDestination=nextDestination;
		this.direction=direction;
		this.velocity=velocity;
		this.focus=focus;
		this.navPointLink=navPointLink;
		
		// Ground-plane speed only. It feeds the jump and double-jump distances; dodges use their
		// fixed horizontal speed.
		horizontalVelocity = velocity.setZ(0).size();
		
		distance=position.getDistance(destination);
		distance2d=position.getDistance2D(destination);
		distanceZ=position.getDistanceZ(destination);
		
		// The elevation of the straight line from traveler to destination is used as the slope for
		// every jump distance below.
		destinationDirection=Direction.fromVector(destination.sub(position));
		movementDirection=Direction.fromVector(velocity.asLocation());
		
		// Values are computed once from the state passed in and do not follow the traveler
		// afterwards.
		jumpDistance=Jumping.computeJumpDistance(destinationDirection.getElevation(),horizontalVelocity);
		doubleJumpDistance=Jumping.computeDoubleJumpDistance(destinationDirection.getElevation(), horizontalVelocity);
		dodgeDistance=Jumping.computeDodgeDistance(destinationDirection.getElevation());
		dodgeAirjumpDistance=Jumping.computeDodgeAirjumpDistance(destinationDirection.getElevation());
		
		// Taken as an absolute value, so deviations to the left and right compare equal.
		double azimuthDiffMovementToDestination = Direction.computeTurn(movementDirection.getAzimuth(), destinationDirection.getAzimuth());
		azimuthDeviation = Math.abs(azimuthDiffMovementToDestination);
		
		//the larger of the deviations of the movement and of the watching direction
		azimuthDeviationAfterDodge = Math.max(azimuthDeviation, Math.abs(Direction.computeTurn(direction.getAzimuth(), destinationDirection.getAzimuth())));
		
	}
	
	public Location getOrigin() {
		return origin;
	}
	
	public Location getTravelerLocation() {
		return position;
	}
	
	public Location getDestination() {
		return destination;
	}
	
	public Location getNextDestination() {
		return nextDestination;
	}
	
	public Direction getDestinationDirection() {
		return destinationDirection;
	}
	
	public Direction getMovementDirection() {
		return movementDirection;
	}
	
	protected double getAzimuthDeviation() {
		return azimuthDeviation;
	}
	
	public double getAzimuthDeviationAfterDodge() {
		return azimuthDeviationAfterDodge;
	}
	
	public double getDistance() {
		return distance;
	}
	
	public double getDistance2d() {
		return distance2d;
	}
	
	public double getDistanceZ() {
		return distanceZ;
	}
	
	public Direction getDirection() {
		return direction;
	}
	
	public Velocity getVelocity() {
		return velocity;
	}
	
	public double getHorizontalVelocity() {
		return horizontalVelocity;
	}
	
	public double getJumpDistance() {
		return jumpDistance;
	}
	
	public double getDoubleJumpDistance() {
		return doubleJumpDistance;
	}
	
	public double getDodgeDistance() {
		return dodgeDistance;
	}
	
	public double getDodgeAirjumpDistance() {
		return dodgeAirjumpDistance;
	}

	public ILocated getFocus() {
		return focus;
	}

	public NavPointNeighbourLink getNavPointLink() {
		return navPointLink;
	}
	
	/**
	 * 
	 * @return difference between the traveler's watching direction and destination direction in 2d
	 */
	public double getWatchDeviation(){
		// Same as the facing term of the after-dodge deviation, recomputed on each call.
		return Math.abs(Direction.computeTurn(direction.getAzimuth(), destinationDirection.getAzimuth()));
	}
	
}
