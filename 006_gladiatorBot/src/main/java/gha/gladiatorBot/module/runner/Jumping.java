package gha.gladiatorBot.module.runner;

import javax.vecmath.Vector2d;

/**
 * Contains constants and system of equations for computing distances of jumps up- or down-hill.
 *
 */
public class Jumping {

	//UT2004-specific constants for jumps
	
	/**
	 * Horizontal speed out of the dodge.
	 */
	public static final double DODGE_VELOCITY_HORIZONTAL = 660d;
	/**
	 * The maximal dodge height.
	 */
	public static final double DODGE_HEIGHT = 23d;
	/**
	 * The gravitational acceleration.
	 */
	public static final double GRAVITY_ACCELERATION = 950d;
	/**
	 * The time from the start of the dodge to its peak.
	 */
	public static final double DODGE_TIME_TO_PEAK = Math.sqrt(2d*DODGE_HEIGHT/GRAVITY_ACCELERATION);
	/**
	 * The vertical speed out of the dodge.
	 */
	public static final double DODGE_VELOCITY_VERTICAL = DODGE_TIME_TO_PEAK * GRAVITY_ACCELERATION;
	/**
	 * The maximal jump height.
	 */
	public static final double JUMP_HEIGHT = 60.5d;
	/**
	 * The time from the start of the jump to its peak.
	 */
	public static final double JUMP_TIME_TO_PEAK = Math.sqrt(2d*JUMP_HEIGHT/GRAVITY_ACCELERATION);
	/**
	 * The speed of a jump out of a flat surface.
	 */
	public static final double JUMP_VELOCITY_VERTICAL = JUMP_TIME_TO_PEAK * GRAVITY_ACCELERATION; 
	/**
	 * The height of an airjump.
	 */
	public static final double AIRJUMP_HEIGHT = 70d;
	/**
	 * The time from the start of an airjump to its peak.
	 */
	public static final double AIRJUMP_TIME_TO_PEAK = Math.sqrt(2d*AIRJUMP_HEIGHT/GRAVITY_ACCELERATION);
	/**
	 * The vertical speed of airjump.
	 */
	public static final double AIRJUMP_VELOCITY_VERTICAL = AIRJUMP_TIME_TO_PEAK * GRAVITY_ACCELERATION;
	
	
	
	/**
	 * Computes the 2d distance travelable with a dodge jump from the given point with the given velocities.
	 * We assume the speed of the jumper is sufficient for his acceleration and rotation to have no effect on the jump.
	 * @param slopeElevation the angle of the slope.
	 * @return the distance traveled by the dodge in 2d, or <code>0</code> if no dodge can be made
	 */
	public static double computeDodgeDistance(double slopeElevation) {
		// Flat ground: vertical speed about 209.0 and airtime 2·209.0/950 ≈ 0.440 s, so about 290
		// of travel.
		return computeGeneralJumpDistance(
				slopeElevation, 
				DODGE_VELOCITY_HORIZONTAL, 
				DODGE_VELOCITY_VERTICAL, 
				0); //no height at start
	}
	
	/**
	 * Computes the 2d distance travelable with a dodge jump followed by an airjump from the given point with the given 
	 * velocities.
	 * We assume the speed of the jumper is sufficient for his acceleration and rotation to have no effect on the jump.
	 * @param slopeElevation the angle of the slope.
	 * @return the distance traveled by the combo jump in 2d, or <code>0</code> if no combo jump can be made
	 */
	public static double computeDodgeAirjumpDistance(double slopeElevation) {
		// Flat ground: about 145 to below the dodge peak, plus about 545 for the airjump from 23
		// up, so about 691 in total.
		return Jumping.computeGeneralComboJumpDistance(
				slopeElevation,
				DODGE_VELOCITY_HORIZONTAL,
				DODGE_VELOCITY_VERTICAL,
				DODGE_VELOCITY_HORIZONTAL, //the airjump is done with maximal speed 
				AIRJUMP_VELOCITY_VERTICAL
				);
	}
	
	/**
	 * Computes the 2d distance travelable with a jump from the given point with the given velocities.
	 * We assume the speed of the jumper is sufficient for his acceleration and rotation to have no effect on the jump.
	 * @param slopeElevation the angle of the slope to jump to.
	 * @param horizontalVelocity the horizontal velocity of the jumper.
	 * @return the distance traveled by the jump in 2d, or <code>0</code> if no jump can be made.
	 */
	public static double computeJumpDistance(double slopeElevation, double horizontalVelocity) {
		// Returns 0 for horizontalVelocity 0, so a jump from standing covers no distance.
		return Jumping.computeGeneralJumpDistance(
				slopeElevation,
				horizontalVelocity,
				JUMP_VELOCITY_VERTICAL,
				0);
	}
	
	/**
	 * Computes the 2d distance travelable with a jump followed by an airjump from the given point with the given velocities.
	 * We assume that the jumper's speed is not reduced by some misfortunate trajectory, so the height of a jump is in accordance with corresponding numbers. 
	 * We also assume the speed of the jumper is sufficient for his acceleration and rotation to have no effect on the jump.
	 * @param slopeElevation the angle of the slope.
	 * @param horizontalVelocity the horizontal velocity of the first jump
	 * @return the distance traveled by the combo jump in 2d, or <code>0</code> if no combo jump can be made 
	 */
	public static double computeDoubleJumpDistance(
			double slopeElevation,
			double horizontalVelocity
			) {
		return Jumping.computeGeneralComboJumpDistance(
				slopeElevation, 
				horizontalVelocity, 
				JUMP_VELOCITY_VERTICAL,
				horizontalVelocity, //the jump in a double-jump can only maintain the speed
				AIRJUMP_VELOCITY_VERTICAL);
	}
	
	/**
	 * Computes the 2d distance travelable with two consecutive jumps from the given point with the given velocities.
	 * @param slopeElevation the angle of the slope.
	 * @param firstJumpVelocityHorizontal the horizontal velocity of the first jump
	 * @param firstJumpVelocityVertical the vertical velocity of the first jump
	 * @param secondJumpVelocityHorizontal the horizontal velocity of the second jump
	 * @param secondJumpVelocityVertical the vertical velocity of the second jump
	 * @return the distance traveled by the combo jump in 2d, or <code>0</code> if no combo jump can be made
	 */
	protected static double computeGeneralComboJumpDistance(
			double slopeElevation,
			double firstJumpVelocityHorizontal,
			double firstJumpVelocityVertical,
			double secondJumpVelocityHorizontal,
			double secondJumpVelocityVertical
			){
		
		
		// Model: the second jump starts at the first jump's peak with its own velocities. The
		// first jump's landing distance only decides whether that peak is reached.
		double firstJumpDistance = computeGeneralJumpDistance( //must do first jump first
				slopeElevation, 
				firstJumpVelocityHorizontal, 
				firstJumpVelocityVertical, 
				0); //no starting height 
		
		if(firstJumpDistance==0) return 0; //we could not do the first jump, so no second jump either
		
		// Peak height is v²/(2g). That gives 60.5 for a jump and 23 for a dodge, matching the
		// constants.
		double firstJumpTimeToPeak = firstJumpVelocityVertical/GRAVITY_ACCELERATION; //time from start of the jump to peak	
		double firstJumpHeight = 0.5d * GRAVITY_ACCELERATION * firstJumpTimeToPeak * firstJumpTimeToPeak; //height gained up to peak
		double firstJumpPeakBaseX = firstJumpTimeToPeak*firstJumpVelocityHorizontal;
		
		// If the first jump lands before covering the vector to its peak, the second jump is never
		// started.
		if(firstJumpDistance<new Vector2d(firstJumpPeakBaseX, firstJumpHeight).length()){ //does not reach the jump peak
			return 0;
		}
		
		// Height of the slope line below the peak. The second jump starts at the peak height minus
		// this, measured above the slope.
		double firstJumpPeakBaseZ = Math.tan(slopeElevation)*firstJumpPeakBaseX;
		
		Vector2d firstJumpPeakBase = new Vector2d(firstJumpPeakBaseX,firstJumpPeakBaseZ);
		
		// Distance along the slope to below the peak, plus what the second jump covers from there.
		return firstJumpPeakBase.length()+computeGeneralJumpDistance( //must do second jump second
				slopeElevation, 
				secondJumpVelocityHorizontal, 
				secondJumpVelocityVertical, 
				firstJumpHeight-firstJumpPeakBaseZ); //starting height is the jump peak
		
	}
	
	/**
	 * Computes the 2d distance travelable with a jump from the given point with the given velocities.
	 * @param slopeElevation the angle of the slope.
	 * @param jumpVelocityHorizontal the horizontal velocity of the jump
	 * @param jumpVelocityVertical the vertical velocity of the jump
	 * @param startHeight the height from which the jump starts
	 * @return the distance traveled by the jump in 2d, or <code>0</code> if no jump can be made
	 */
	protected static double computeGeneralJumpDistance(
			double slopeElevation,
			double jumpVelocityHorizontal,
			double jumpVelocityVertical,
			double startHeight
			) {
		//basic assert checking
		assert Math.abs(slopeElevation)<=Math.PI/2d; //elevation of the slope must be limited to one quadrant
		// Negative inputs are not modelled; the quadratic below relies on c >= 0.
		assert startHeight>=0 && jumpVelocityHorizontal>=0 && jumpVelocityVertical>=0; 
		
		//this should prevent divisions by zeros
		if(Math.abs(slopeElevation)==Math.PI/2 ||
				jumpVelocityHorizontal==0 ||
				jumpVelocityVertical==0){
			return 0d;
		}
		
		//precompute tangents
		double tanElevation = Math.tan(slopeElevation);
		assert !Double.isInfinite(tanElevation); //if the above condition is fulfilled, infinities should not pop out
		
		//let T be the jump duration, compute coefficients of quadratic equation system
		double a = -0.5d*GRAVITY_ACCELERATION;
		// Height above the slope line at time T is c + b·T + a·T². b is the vertical speed minus
		// the rate at which the slope rises under the jumper.
		double b = jumpVelocityVertical - tanElevation*jumpVelocityHorizontal;
		double c = startHeight;
		
		// A slope rising faster than the jump can lift means no landing ahead. For a dodge (209.0
		// vertical, 660 horizontal) this happens above about 17.6 degrees.
		if(b<0) return 0d; //if initial vertical is below the target, we cannot jump
		
		//solve the quadratic equation
		double sqrtd = Math.sqrt(b*b-4*a*c); //the discriminant
		// Because a < 0 and c >= 0, the discriminant is at least b², and this root is the
		// non-negative landing time. For a flat dodge, T = 2·209.0/950 ≈ 0.440 s.
		double T = (-b-sqrtd)/(2d*a);
		assert T>=0; //otherwise issue with equation solution
		
		//compute distance
		double X = T*jumpVelocityHorizontal;
		// Landing point lies on the slope line. A dodge at 10 degrees gives b ≈ 92.7, T ≈ 0.195 s,
		// X ≈ 129, Z ≈ 23, about 131 in length.
		double Z = tanElevation*X;
		
		// Distance is measured along the slope in the jump's vertical plane, not as its ground
		// projection.
		return new Vector2d(X,Z).length();
	}
	
	
}
