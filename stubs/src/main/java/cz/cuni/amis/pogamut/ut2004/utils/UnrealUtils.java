// Stand-in for Pogamut's UnrealUtils: Unreal's units.
package cz.cuni.amis.pogamut.ut2004.utils;

public class UnrealUtils {

    /** Unreal's angle units (65536 make a full turn) in radians. */
    public static double unrealDegreeToRad(double unrealDegrees) {
        return unrealDegrees * Math.PI / 32768;
    }

}
