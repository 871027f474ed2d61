/*
 * Converts vectors and Unreal rotations into an azimuth/elevation pair and turns the pair back
 * into a vector. withElevation returns a new object instead of changing this one.
 */
package gha.gladiatorBot.module.navigation;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.ut2004.utils.UnrealUtils;

/**
 * A direction in space: the azimuth in the ground plane, counted from the x axis towards the y
 * axis, and the elevation above the ground plane, both in radians.
 */
public class Direction {

	protected double azimuth;
	protected double elevation;

	public Direction(double azimuth, double elevation) {
		this.azimuth = azimuth;
		this.elevation = elevation;
	}

	/**
	 * The direction of a vector. The zero vector gives azimuth 0 and elevation 0.
	 */
	public static Direction fromVector(Location vector) {
		// atan2 copes with every quadrant and with x = 0. The elevation uses the ground-plane
		// length as its adjacent side, so the vector (1, 0, 1) gives elevation π/4.
		return new Direction(
				Math.atan2(vector.y, vector.x),
				Math.atan2(vector.z, Math.hypot(vector.x, vector.y)));
	}

	/**
	 * The direction of a rotation: yaw becomes the azimuth and pitch the elevation.
	 */
	public static Direction fromRotation(Rotation rotation) {
		return new Direction(
				UnrealUtils.unrealDegreeToRad(rotation.getYaw()),
				UnrealUtils.unrealDegreeToRad(rotation.getPitch()));
	}

	/**
	 * Signed turn from one azimuth to the other, in (-π, π]. For example, from 3 to -3 is about
	 * 0.283.
	 */
	public static double computeTurn(double fromAzimuth, double toAzimuth) {
		// Java's % keeps the sign of the dividend, so the raw turn lies in (-2π, 2π) and one
		// correction is enough. From 0.5 to 4 the raw turn is 3.5, which exceeds π and becomes
		// about -2.783.
		double turn = (toAzimuth - fromAzimuth) % (2 * Math.PI);
		if (turn <= -Math.PI) {
			turn += 2 * Math.PI;
		} else if (turn > Math.PI) {
			turn -= 2 * Math.PI;
		}
		return turn;
	}

	/**
	 * The vector of the given length in this direction.
	 */
	public Location makeVector(double length) {
		// The ground-plane part is scaled by cos(elevation). Azimuth 0, elevation π/2 and length
		// 10 give about (0, 0, 10).
		return new Location(
				length * Math.cos(elevation) * Math.cos(azimuth),
				length * Math.cos(elevation) * Math.sin(azimuth),
				length * Math.sin(elevation));
	}

	public Direction withElevation(double elevation) {
		return new Direction(azimuth, elevation);
	}

	public double getAzimuth() {
		return azimuth;
	}

	public double getElevation() {
		return elevation;
	}
}
