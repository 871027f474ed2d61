// Stand-in for Pogamut's Rotation: pitch, yaw and roll in Unreal units (65536 make a full turn).
package cz.cuni.amis.pogamut.base3d.worldview.object;

public class Rotation {

    public final double pitch;
    public final double yaw;
    public final double roll;

    public Rotation(double pitch, double yaw, double roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    public double getPitch() {
        return pitch;
    }

    public double getYaw() {
        return yaw;
    }

    /** The unit vector this rotation faces. */
    public Location toLocation() {
        double yawRad = yaw * Math.PI / 32768;
        double pitchRad = pitch * Math.PI / 32768;
        return new Location(Math.cos(pitchRad) * Math.cos(yawRad), Math.cos(pitchRad) * Math.sin(yawRad), Math.sin(pitchRad));
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "[%.0f; %.0f; %.0f]", pitch, yaw, roll);
    }

}
