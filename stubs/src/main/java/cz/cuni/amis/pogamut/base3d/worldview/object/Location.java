// Stand-in for Pogamut's Location: an immutable point or vector in Unreal units.
package cz.cuni.amis.pogamut.base3d.worldview.object;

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
