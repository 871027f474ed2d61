// Stand-in for Pogamut's Location: an immutable point or vector in Unreal units.
package cz.cuni.amis.pogamut.base3d.worldview.object;

import javax.vecmath.Vector3d;

public class Location implements ILocated {

    public static final Location NONE = new Location(0, 0, 0);

    public final double x;
    public final double y;
    public final double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location(Location location) {
        this(location.x, location.y, location.z);
    }

    public Location(Vector3d vector) {
        this(vector.x, vector.y, vector.z);
    }

    public double getZ() {
        return z;
    }

    public Location setZ(double z) {
        return new Location(x, y, z);
    }

    public Location addX(double dx) {
        return new Location(x + dx, y, z);
    }

    public Location addY(double dy) {
        return new Location(x, y + dy, z);
    }

    public Location scaleZ(double d) {
        return new Location(x, y, z * d);
    }

    public Location cross(Location l) {
        return new Location(y * l.z - z * l.y, z * l.x - x * l.z, x * l.y - y * l.x);
    }

    /** The point this far on the way to the other point (0 here, 1 there). */
    public Location interpolate(Location to, double ratio) {
        return add(to.sub(this).scale(ratio));
    }

    public Vector3d asVector3d() {
        return new Vector3d(x, y, z);
    }

    @Override
    public Location getLocation() {
        return this;
    }

    public Location add(Location l) {
        return new Location(x + l.x, y + l.y, z + l.z);
    }

    public Location add(Velocity v) {
        return new Location(x + v.x, y + v.y, z + v.z);
    }

    public Location sub(Location l) {
        return new Location(x - l.x, y - l.y, z - l.z);
    }

    public Location scale(double d) {
        return new Location(x * d, y * d, z * d);
    }

    public double dot(Location l) {
        return x * l.x + y * l.y + z * l.z;
    }

    public double getLength() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** The unit vector of this direction; the zero vector stays zero. */
    public Location getNormalized() {
        double length = getLength();
        return length == 0 ? this : scale(1 / length);
    }

    public double getDistance(Location l) {
        return sub(l).getLength();
    }

    public double getDistanceZ(Location l) {
        return Math.abs(z - l.z);
    }

    public double getDistance2D(Location l) {
        return Math.hypot(x - l.x, y - l.y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Location)) {
            return false;
        }
        Location l = (Location) o;
        return x == l.x && y == l.y && z == l.z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "[%.2f; %.2f; %.2f]", x, y, z);
    }

}
