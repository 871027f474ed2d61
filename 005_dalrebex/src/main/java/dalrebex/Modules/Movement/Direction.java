/*
 * Converts between 3D vectors, Pogamut rotations and a pair of angles in radians: horizontal is
 * the heading in the XY plane and vertical is the elevation above it, positive upward. fromVector
 * and makeVector map one way and back, and fromRotation reads a bot rotation into the same angle
 * pair. computeTurn gives the shortest signed turn between two headings, so the other movement
 * classes can compare facing, velocity and destination directions.
 */
package dalrebex.Modules.Movement;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.ut2004.utils.UnrealUtils;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class Direction {

    public final double horizontal;
    public final double vertical;

    public Direction(double horizontal, double vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * Elevation is atan2 of the height over the horizontal length, clamped to [-π/2, π/2]; azimuth
     * is atan2(y, x), so a zero vector gives (0, 0).
     */
    public static Direction fromVector(Location vector) {
        double distance = vector.setZ(0).getLength();
        double height = vector.getZ();
        double elevation = Math.atan2(height, distance);
        elevation = Math.max(-Math.PI / 2, elevation);
        elevation = Math.min(Math.PI / 2, elevation);
        double azimuth = Math.atan2(vector.y, vector.x);
        return new Direction(azimuth, elevation);
    }

    /**
     * The inverse of fromVector: elevated by vertical (up when positive), then turned by horizontal.
     */
    public Location makeVector(double length) {
        Matrix3d matrix = new Matrix3d();
        // Rotating by -vertical about Y lifts the X axis upward for positive vertical; turn·matrix
        // applies this elevation before the heading turn. For example, horizontal π/2, vertical 0,
        // length 1 gives about (0, 1, 0).
        matrix.rotY(-vertical);
        Matrix3d turn = new Matrix3d();
        turn.rotZ(horizontal);
        matrix.mul(turn, matrix);
        Vector3d vector = new Vector3d(length, 0, 0);
        matrix.transform(vector);
        return new Location(vector);
    }

    public static Direction fromRotation(Rotation rotation) {
        return new Direction(
            UnrealUtils.unrealDegreeToRad(rotation.getYaw()),
            UnrealUtils.unrealDegreeToRad(rotation.getPitch()));
    }

    /**
     * Java's % keeps the sign of the difference, so both ends are folded into (-π, π]. For
     * example, current 3.0 and new -3.0: -6.0 stays -6.0 after %, is ≤ -π, and becomes about
     * 0.283, a short left turn.
     */
    public static double computeTurn(double currentHorizontal, double newHorizontal) {
        double retval = newHorizontal - currentHorizontal;
        retval %= 2 * Math.PI;
        if (retval > Math.PI)
            retval -= 2 * Math.PI;
        else if (retval <= -Math.PI)
            retval += 2 * Math.PI;
        return retval;
    }

}
