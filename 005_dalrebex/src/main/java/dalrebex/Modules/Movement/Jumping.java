/*
 * Predicts how far along a sloped ground line a dodge, a jump, or either one followed by an air
 * jump carries the bot. Takeoff speeds come from the peak heights: time to peak is sqrt(2h/G) and
 * vertical speed is that time times G. computeGeneralJumpDistance intersects a parabolic
 * trajectory with the line z = x·tan(slope). computeGeneralComboJumpDistance adds the distance to
 * a point under the first jump's peak to a second jump started at that peak's height above the
 * slope.
 */
package dalrebex.Modules.Movement;

import javax.vecmath.Vector2d;

public class Jumping {

    public static final double DODGE_VELOCITY_HORIZONTAL = 660.0;
    public static final double DODGE_HEIGHT = 23.0;
    public static final double GRAVITY_ACCELERATION = 950.0;
    /**
     * For the dodge, 2·23/950 ≈ 0.0484, so time to peak ≈ 0.220 and vertical speed ≈ 209; the jump
     * gives ≈ 0.357 and ≈ 339, and the air jump ≈ 0.384 and ≈ 365.
     */
    public static final double DODGE_TIME_TO_PEAK = Math.sqrt(DODGE_HEIGHT / GRAVITY_ACCELERATION * 2.0);
    public static final double DODGE_VELOCITY_VERTICAL = DODGE_TIME_TO_PEAK * GRAVITY_ACCELERATION;

    public static final double JUMP_HEIGHT = 60.5;
    public static final double JUMP_TIME_TO_PEAK = Math.sqrt(JUMP_HEIGHT / GRAVITY_ACCELERATION * 2.0);
    public static final double JUMP_VELOCITY_VERTICAL = JUMP_TIME_TO_PEAK * GRAVITY_ACCELERATION;

    public static final double AIRJUMP_HEIGHT = 70.0;
    public static final double AIRJUMP_TIME_TO_PEAK = Math.sqrt(AIRJUMP_HEIGHT / GRAVITY_ACCELERATION * 2.0);
    public static final double AIRJUMP_VELOCITY_VERTICAL = AIRJUMP_TIME_TO_PEAK * GRAVITY_ACCELERATION;

    public static double computeDodgeDistance(double verticalSlope) {
        return computeGeneralJumpDistance(verticalSlope, DODGE_VELOCITY_HORIZONTAL, DODGE_VELOCITY_VERTICAL, 0);
    }
    
    public static double computeDodgeAirjumpDistance(double verticalSlope) {
        return computeGeneralComboJumpDistance(verticalSlope, DODGE_VELOCITY_HORIZONTAL, DODGE_VELOCITY_VERTICAL, DODGE_VELOCITY_HORIZONTAL, AIRJUMP_VELOCITY_VERTICAL);
    }

    public static double computeJumpDistance(double verticalSlope, double horizontalSpeed) {
        return computeGeneralJumpDistance(verticalSlope, horizontalSpeed, JUMP_VELOCITY_VERTICAL, 0);
    }
    
    public static double computeDoubleJumpDistance(double verticalSlope, double horizontalSpeed) {
        return computeGeneralComboJumpDistance(verticalSlope, horizontalSpeed, JUMP_VELOCITY_VERTICAL, horizontalSpeed, AIRJUMP_VELOCITY_VERTICAL);
    }
    
    protected static double computeGeneralComboJumpDistance(
            double verticalSlope,
            double firstJumpVelocityHorizontal,
            double firstJumpVelocityVertical, 
            double secondJumpVelocityHorizontal, 
            double secondJumpVelocityVertical) {
        
            // A first jump that never lands on the slope gives no combined distance either.
            double firstJumpDistance = computeGeneralJumpDistance(verticalSlope, firstJumpVelocityHorizontal, firstJumpVelocityVertical, 0);
            if (firstJumpDistance == 0)
                return 0;
            
            double firstJumpTimeToPeak = firstJumpVelocityVertical / GRAVITY_ACCELERATION;
            double firstJumpHeight = 0.5 * GRAVITY_ACCELERATION * firstJumpTimeToPeak * firstJumpTimeToPeak;
            double firstJumpPeakBaseX = firstJumpTimeToPeak * firstJumpVelocityHorizontal;
            
            // If the first jump lands before covering the straight-line distance to its own peak,
            // it comes down before the peak and the second jump is not counted.
            if (firstJumpDistance < new Vector2d(firstJumpPeakBaseX, firstJumpHeight).length())
                return 0;
            
            // The second jump starts from the first jump's peak, so its start height is that peak
            // height minus the ground height beneath it. On flat ground the dodge peak is at x ≈
            // 145 and z = 23, and the air jump then adds ≈ 545, for a total ≈ 691.
            double firstJumpPeakBaseZ = Math.tan(verticalSlope) * firstJumpPeakBaseX;
            Vector2d firstJumpPeakBase = new Vector2d(firstJumpPeakBaseX, firstJumpPeakBaseZ);
            return firstJumpPeakBase.length() 
                    + computeGeneralJumpDistance(
                        verticalSlope, 
                        secondJumpVelocityHorizontal, 
                        secondJumpVelocityVertical, 
                        firstJumpHeight - firstJumpPeakBaseZ);
    }

    /**
     * Returns the distance along the slope from the takeoff point to where the trajectory meets
     * the ground line, or 0 when the slope is vertical, either speed is zero, or b < 0.
     */
    protected static double computeGeneralJumpDistance(
            double verticalSlope, 
            double jumpVelocityHorizontal, 
            double jumpVelocityVertical,
            double startHeight) {
        
        // Slope, z<sub>0</sub>, v<sub>x</sub> and v<sub>z</sub> are constants.
        assert Math.abs(verticalSlope) <= Math.PI / 2
            && startHeight >= 0
            && jumpVelocityHorizontal >= 0
            && jumpVelocityVertical >= 0;
        
        if (Math.abs(verticalSlope) == Math.PI / 2
                || jumpVelocityHorizontal == 0 || jumpVelocityVertical == 0)
            return 0;
        
        // x,z are projections onto the jump plane, t is time, G gravity acceleration:
        // x = t*v<sub>x</sub>
        // z = t*v<sub>z</sub> - 0.5*t*t*G + z<sub>0</sub>
        // With a given slope of the ground, z = x*tg(slope)
        // x*tg(slope) = t*v<sub>x</sub>*tg(slope)
        // 0.5*t*t*G - t*v<sub>z</sub> + t*v<sub>x</sub>*tg(slope) - z<sub>0</sub> = 0
        // This equation is quadratic in t.
        double tanElevation = Math.tan(verticalSlope);
        assert !Double.isInfinite(tanElevation);
        
        // 0.5*t*t*G - t*v<sub>z</sub> + t*v<sub>x</sub>*tg(slope) - z<sub>0</sub> = 0
        double a = -0.5 * GRAVITY_ACCELERATION;
        // A negative b means the ground rises faster than the initial climb, and the code then
        // reports no landing distance.
        double b = jumpVelocityVertical - (tanElevation * jumpVelocityHorizontal);
        double c = startHeight;
        
        // looking for the positive root of the equation
        if (b < 0)
            return 0;
        
        // (-b - sqrt(b*b-4ac))/2a
        double sqrtd = Math.sqrt(b*b - 4*a*c);
        // Because a is negative, this root equals (b + sqrt(b² + 2G·c)) / G, the later crossing,
        // which is positive. On flat ground, a dodge with c = 0 gives 2·209/950 ≈ 0.44 and a
        // distance ≈ 660·0.44 ≈ 290.
        double time = (-b - sqrtd) / (2 * a);
        
        assert time >= 0;
        
        // having the time, compute x and z on the slope
        double distance = time * jumpVelocityHorizontal;
        double z = tanElevation * distance;
        
        // Length of the landing point's (x, z) offset, measured along the slope rather than
        // horizontally.
        return new Vector2d(distance, z).length();
        
    }

}
