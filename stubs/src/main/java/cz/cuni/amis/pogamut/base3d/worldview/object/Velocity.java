// Stand-in for Pogamut's Velocity: an immutable velocity in Unreal units per second.
package cz.cuni.amis.pogamut.base3d.worldview.object;

public class Velocity {

    public final double x;
    public final double y;
    public final double z;

    public Velocity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Velocity scale(double d) {
        return new Velocity(x * d, y * d, z * d);
    }

    /** The speed. */
    public Velocity setZ(double z) {
        return new Velocity(x, y, z);
    }

    public double size() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Location asLocation() {
        return new Location(x, y, z);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "[%.2f; %.2f; %.2f]", x, y, z);
    }

}
