/*
 * Estimates the damage per second a gun mode deals to a target at a given distance, elevation and
 * aim level, plus the splash damage the shooter deals to itself. Every getDps variant ends in the
 * GunModeDescriptor one, which picks a hit-chance model by area or point effect, hitscan or
 * projectile, and detonation trigger. Each model builds a piecewise linear density of how far from
 * the target a shot lands, then integrates it over the body or head radius, or over falloff rings
 * weighted by damage fraction. Projectile models shift those intervals by how far the target can
 * dodge during the flight. Problems built with memoization share a static cache of results, keyed
 * by equal distance, elevation and aim level.
 */
package gha.gladiatorBot.module.gunnery;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPref;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.utils.UnrealUtils;

import gha.gladiatorBot.module.navigation.Direction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Class associated with a particular instance of a firing problem.
 *
 * The results computed are, namely:
 * - referential DPS
 * - referential self DPS
 */
public class FiringProblem {
    // IZONE: firing problem parameters
    /**
     * Distance of the target from the source.
     */
    protected double distance;
    /**
     * Elevation angle [rad] of the target from the source, relative to the horizontal plane.
     */
    protected double elevation;
    /**
     * The aiming skill you want to test your variables against.
     */
    protected long aimLevel;
    // END ZONE

    // IZONE: memoization of solved dps-es
    protected static HashMap<FiringProblem, HashMap<GunModeDescriptor, Dps>> dpsMemoizator = new HashMap<>();
    /**
     * Per-problem map from gun mode to computed Dps, shared by every memoizing problem equal to
     * this one; null when memoization is off.
     */
    protected HashMap<GunModeDescriptor, Dps> dpsMemory;
    // END ZONE

    // IZONE: hit boundaries
    protected static final double BODY_HITBOX_RADIUS = 50;
    protected static final double HEAD_HITBOX_RADIUS = 10;
    /**
     * Speed at which the target is assumed to move away while a projectile is in flight.
     */
    protected static final double PLAYER_DODGE_SPEED = 219.75;

    /**
     * Number of falloff rings that the splash radius or scatter circle is split into.
     */
    protected static final int AOE_FALLOFF_SEGMENT_COUNT = 4;
    // END ZONE

    public FiringProblem(double distance, double elevation, long aimLevel, boolean doMemoize) {
        this.distance = distance;
        // Checked only when assertions are enabled.
        assert -Math.PI / 2 <= elevation && elevation <= Math.PI / 2;
        this.elevation = elevation;
        this.aimLevel = aimLevel;

        if (doMemoize) {
            // Looks the problem up through equals and hashCode below, so the first equal instance
            // becomes the key and later ones reuse its map. This class only adds entries to the
            // static map and never removes them.
            dpsMemory = dpsMemoizator.get(this);
            if (dpsMemory == null) {
                dpsMemory = new HashMap<>();
                dpsMemoizator.put(this, dpsMemory);
            }
        } else {
            dpsMemory = null;
        }
    }

    /**
     * Leaves dpsMemory at its default null, so problems built from locations never cache results,
     * and their elevation is not asserted.
     */
    public FiringProblem(Location botLoc, Location targetLoc, long aimLevel) {
        this.distance = botLoc.getDistance(targetLoc);

        Location targetOffset = targetLoc.sub(botLoc);
        Direction targetDirection = Direction.fromVector(targetOffset);
        this.elevation = targetDirection.getElevation();

        this.aimLevel = aimLevel;
    }

    public double getDistance() {
        return distance;
    }
    public double getElevation() {
        return elevation;
    }

    /**
     * Zero-damage and out-of-range modes return 0 before the cache is read, and those results are
     * never stored. A range of 0 or less never triggers the range cutoff.
     */
    public Dps getDps(GunModeDescriptor firingMode) {
        if (firingMode.getDamage() <= 0) {
            return new Dps(0);
        }

        // Target out of the range of the firing mode.
        if (firingMode.getRange() > 0 && firingMode.getRange() < distance) {
            return new Dps(0);
        }

        if (dpsMemory != null) {
            Dps dps = dpsMemory.get(firingMode);
            if (dps != null)
                return dps;
        }

        // Normal hitscan or projectile, constant DPS
        double rawDps = firingMode.getDamage() * firingMode.getBurstSize() / firingMode.getFirePeriod();
        // Headshot damage per fire period, without the burst-size multiplier that rawDps uses.
        double rawHeadshotDps = firingMode.getHeadshotDamage() / firingMode.getFirePeriod();
        // headshotChance stays 0 except for point-effect hitscan modes that can headshot.
        double hitChance, headshotChance = 0.;

        // A partition of all possible cases into disjoint sub-situations
        if (firingMode.isAreaOfEffect() && firingMode.isHitScan()) {
            // Only impact-detonated splash is scored over falloff rings; any other trigger is
            // scored like a direct hit.
            if (firingMode.getDetonationTrigger() == GunModeDescriptor.DetonationTrigger.IMPACT) {
                hitChance = getAoeHitScanHitChance(firingMode);
            } else {
                hitChance = getPointHitScanHitChance(firingMode);
            }

        } else if (firingMode.isAreaOfEffect() && firingMode.isProjectile()) {
            if (firingMode.getDetonationTrigger() == GunModeDescriptor.DetonationTrigger.IMPACT) {
                hitChance = getAoeProjectileHitChance(firingMode);
            } else {
                hitChance = getPointProjectileHitChance(firingMode);
            }

        } else if (firingMode.isPointEffect() && firingMode.isHitScan()) {
            hitChance = getPointHitScanHitChance(firingMode);
            if (firingMode.canHeadshot()) {
                headshotChance = getPointHitScanHeadshotChance(firingMode);
            }

        } else if (firingMode.isPointEffect() && firingMode.isProjectile()) {
            hitChance = getPointProjectileHitChance(firingMode);

        } else {
            assert false;
            throw new AssertionError();
        }

        // The body-but-not-head share earns rawDps and the head share earns rawHeadshotDps. Hit
        // 0.6, headshot 0.1, rawDps 100 and rawHeadshotDps 300 give 100*0.5 + 300*0.1 = 80. The
        // head interval [0, 10] lies inside the body interval [0, 50] under the same density, so
        // headshotChance never exceeds hitChance.
        Dps dps = new Dps(rawDps * (hitChance - headshotChance) + rawHeadshotDps * headshotChance);
        // The shooter is within its own splash radius.
        if (firingMode.isAreaOfEffect() && distance < firingMode.getRadius())  {
            // Runs from 1 at distance 0 to 0 at the radius, so selfDps is never negative and its
            // users subtract it. Radius 200 at distance 50 gives 0.75.
            double selfSplashFactor = (firingMode.getRadius() - distance) / firingMode.getRadius();
            // Self damage uses the full rawDps, not weighted by any hit chance.
            dps.selfDps = rawDps * selfSplashFactor;
        }
        if (dpsMemory != null) {
            dpsMemory.put(firingMode, dps);
        }
        return dps;
    }



    /**
     * Maps the preference to the primary or the secondary mode of its weapon's descriptor.
     */
    public Dps getDps(WeaponPref weaponPref) {
        GunDescriptor gunDescriptor = GunDatabase.getGunDescriptor(weaponPref.getWeapon());
        assert gunDescriptor != null;
        GunModeDescriptor firingMode;
        if (weaponPref.isPrimary()) {
            firingMode = gunDescriptor.getPrimaryMode();
        } else {
            firingMode = gunDescriptor.getSecondaryMode();
        }
        return getDps(firingMode);
    }

    /**
     * Keeps only the target dps of the better mode; selfDps is not considered.
     */
    public double getDps(GunDescriptor gunDescriptor) {
        return Math.max(getDps(gunDescriptor.getPrimaryMode()).dps, getDps(gunDescriptor.getSecondaryMode()).dps);
    }

    public double getDps(ItemType weapon) {
        return getDps(GunDatabase.getGunDescriptor(weapon));
    }

    @Override
    public int hashCode() {
        // Hashes the product of the three parameters, so different problems with equal products
        // share a hash; distance 100 at elevation 0.5 and distance 50 at elevation 1.0 with the
        // same aim level collide.
        return new Double(distance * elevation * aimLevel).hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Exact double comparison, so problems that differ by any fraction of distance or
        // elevation get separate cache entries.
        if (other instanceof FiringProblem) {
            FiringProblem otherFp = (FiringProblem)other;
            return this.distance == otherFp.distance &&
                    this.elevation == otherFp.elevation &&
                    this.aimLevel == otherFp.aimLevel;
        }
        return false;
    }

    // IZONE: helper computations and typedefs

    // The aim level is clamped to [0, 8] and shifted by a quarter.
    protected double getAimSpread(GunModeDescriptor firingMode) {
        double effectiveAimLevel = Math.max(0, Math.min(8, aimLevel)) + 0.25;
        // Aim level 8 gives 8.25 and a factor of 3.3 - 3.135 = 0.165; aim level 0 gives 0.25 and a
        // factor of 3.205. Higher skill therefore means a smaller spread, in the same angle units
        // as the mode's aim error.
        return firingMode.getAimError() * (3.3 - 0.38 * effectiveAimLevel);
    }

    // IZONE Area of effect
    protected double getEffectiveAoeRadius(GunModeDescriptor singleDeviationDescriptor) {
        // Targets level with or below the shooter get the full radius; at an elevation of pi/4 the
        // factor is (pi/2 - pi/4)/(pi/2) = 0.5, and at pi/2 it reaches 0.
        if (elevation <= 0) {
            return singleDeviationDescriptor.getRadius();
        } else {
            // The radius shrinks linearly with the elevation
            return singleDeviationDescriptor.getRadius() * ((Math.PI / 2 - elevation) / (Math.PI / 2));
        }
    }

    // END ZONE

    // IZONE: density functions and line segment density functions

    protected IDensityFunction getAbsoluteDeviationDensityOfFiring(GunModeDescriptor firingMode) {
        // Converts the weapon spread and the aim spread from Unreal angle units to radians and
        // projects each to a lateral offset at the target distance.
        double deviationComp1 = distance * Math.sin(UnrealUtils.unrealDegreeToRad(firingMode.getSpread())),
            deviationComp2 = distance * Math.sin(UnrealUtils.unrealDegreeToRad(getAimSpread(firingMode)));
        // Scatter modes drop the weapon-spread term, leaving only the aim error.
        if (firingMode.isScatter()) {
            deviationComp1 = 0;
        }
        // Swaps so that deviationComp1 is the larger component.
        if (deviationComp1 < deviationComp2) {
            double tmp = deviationComp1;
            deviationComp1 = deviationComp2;
            deviationComp2 = tmp;
        }
        // A height of 1/deviationComp1 makes the total area 1 for both shapes. The trapezoid has
        // area scale*(c1 - c2) + scale*(2*c2)/2 = scale*c1.
        double densityNormalizingScale = 1. / deviationComp1;

        List<DataPoint> dataPoints = new ArrayList<>();
        // A step at 0, from 0 on the left to the full height on the right.
        dataPoints.add(new DataPoint(0, 0, densityNormalizingScale));
        if (deviationComp2 > 0) {
            // Flat until c1 - c2, then falling linearly to 0 at c1 + c2. With c1 = 20 and c2 = 10
            // the points are 0, 10 and 30 at height 0.05, which gives area 0.5 + 0.5 = 1.
            dataPoints.add(new DataPoint(deviationComp1 - deviationComp2, densityNormalizingScale));
            dataPoints.add(new DataPoint(deviationComp1 + deviationComp2, 0.));
        } else {
            // With no second component the density is uniform on [0, deviationComp1] and drops to
            // 0 after it.
            dataPoints.add(new DataPoint(deviationComp1, densityNormalizingScale, 0.));
        }

        return new LineSegmentDensityFunction(dataPoints);
    }

    protected double getPointHitScanHitChance(GunModeDescriptor firingMode) {
        // A body hit is a landing within 50 of the target.
        return getAbsoluteDeviationDensityOfFiring(firingMode).getChanceOfValueWithinInterval(0, BODY_HITBOX_RADIUS);
    }

    protected double getPointHitScanHeadshotChance(GunModeDescriptor firingMode) {
        return getAbsoluteDeviationDensityOfFiring(firingMode).getChanceOfValueWithinInterval(0, HEAD_HITBOX_RADIUS);
    }

    protected double getAoeHitScanHitChance(GunModeDescriptor firingMode) {
        IDensityFunction firingDeviation = getAbsoluteDeviationDensityOfFiring(firingMode);
        double retval = 0;
        // Each ring's landing probability is scaled by its damage fraction, so the result is an
        // expected damage share rather than a pure probability.
        for (AoeFalloffSegment aoeFalloffSegment : getAoeFalloffSegments(firingMode)) {
            retval += firingDeviation.getChanceOfValueWithinInterval(aoeFalloffSegment.getBegin(), aoeFalloffSegment.getEnd()) *
                    aoeFalloffSegment.getAoeEffectiveness();
        }
        return retval;
    }

    protected double getPointProjectileHitChance(GunModeDescriptor firingMode) {
        // With distance 200 and speed 2000 the flight takes 0.1, giving a dodge distance of
        // 21.975; the body interval becomes [-21.975, 28.025], and only [0, 28.025] carries
        // density.
        double flightTime = distance / firingMode.projectileSpeed;
        double dodgeDistance = flightTime * PLAYER_DODGE_SPEED;

        // The flak primary mode is a scatter of chunks
        if (firingMode == GunDatabase.FLAK_CANNON.getPrimaryMode()) {
            IDensityFunction firingDeviation = getAbsoluteDeviationDensityOfFiring(firingMode);
            double retval = 0;
            for (AoeFalloffSegment aoeFalloffSegment : getScatterFalloffSegments(firingMode)) {
                retval += firingDeviation.getChanceOfValueWithinInterval(
                        aoeFalloffSegment.getBegin(),
                        aoeFalloffSegment.getEnd()
                ) * aoeFalloffSegment.getAoeEffectiveness();

            }
            return retval;
        }

        // The body interval is shifted back by the dodge distance. Because the density is zero
        // below 0, a shift of 50 or more yields 0.
        return getAbsoluteDeviationDensityOfFiring(firingMode).getChanceOfValueWithinInterval(
                0 - dodgeDistance, BODY_HITBOX_RADIUS - dodgeDistance
        );
    }

    protected double getAoeProjectileHitChance(GunModeDescriptor firingMode) {
        double flightTime = distance / firingMode.projectileSpeed;
        double dodgeDistance = flightTime * PLAYER_DODGE_SPEED;

        IDensityFunction firingDeviation = getAbsoluteDeviationDensityOfFiring(firingMode);
        double retval = 0;
        for (AoeFalloffSegment aoeFalloffSegment : getAoeFalloffSegments(firingMode)) {
            // Each ring is shifted back by the dodge distance; rings pushed below 0 lose the part
            // that falls where the density is zero.
            retval += firingDeviation.getChanceOfValueWithinInterval(
                    aoeFalloffSegment.getBegin() - dodgeDistance,
                    aoeFalloffSegment.getEnd() - dodgeDistance
            ) * aoeFalloffSegment.getAoeEffectiveness();
        }
        return retval;
    }



    protected List<AoeFalloffSegment> getAoeFalloffSegments(GunModeDescriptor firingMode) {
        double aoeRadius = getEffectiveAoeRadius(firingMode);
        // With an effective radius of 200 each ring is 50 wide.
        double aoeSegmentWidth = aoeRadius / AOE_FALLOFF_SEGMENT_COUNT;

        List<AoeFalloffSegment> falloffSegments = new ArrayList<>(AOE_FALLOFF_SEGMENT_COUNT);

        // The body radius always counts at full effect, before any falloff ring.
        falloffSegments.add(new AoeFalloffSegment(0, BODY_HITBOX_RADIUS, 1));

        double nextSegmentBegin = BODY_HITBOX_RADIUS;

        for (int i = 0; i < AOE_FALLOFF_SEGMENT_COUNT; i++) {
            // Ring i takes the falloff value at its midpoint, (1 + 2i)/8 of the radius, so the
            // effectiveness values are 7/8, 5/8, 3/8 and 1/8. With a radius of 200 the rings are
            // [50, 100], [100, 150], [150, 200] and [200, 250].
            double aoeEffectiveness = (8 - (1 + 2 * i)) / 8.;
            falloffSegments.add(
                    new AoeFalloffSegment(
                            nextSegmentBegin,
                            nextSegmentBegin + aoeSegmentWidth,
                            aoeEffectiveness
                    )
            );
            nextSegmentBegin += aoeSegmentWidth;
        }

        return falloffSegments;
    }

    /**
     * Splits the scatter circle into segments, each weighted by the share of the scatter area
     * covered by the target.
     */
    protected List<AoeFalloffSegment> getScatterFalloffSegments(GunModeDescriptor firingMode) {
        // Radius of the scatter circle at the target distance, with the spread converted from
        // Unreal angle units to radians.
        double scatterRadius = distance * Math.sin(UnrealUtils.unrealDegreeToRad(firingMode.getSpread()));
        double scatterArea = Math.PI * scatterRadius * scatterRadius;

        // Rings run from 0 out to the scatter edge plus the body radius, beyond which no
        // contribution is counted.
        double evaluatedRadius = scatterRadius + BODY_HITBOX_RADIUS;
        double aoeSegmentWidth = evaluatedRadius / AOE_FALLOFF_SEGMENT_COUNT;

        List<AoeFalloffSegment> falloffSegments = new ArrayList<>(AOE_FALLOFF_SEGMENT_COUNT);

        double nextSegmentBegin = 0;

        for (int i = 0; i < AOE_FALLOFF_SEGMENT_COUNT; i++) {
            double distanceFromTarget = nextSegmentBegin + aoeSegmentWidth / 2;
            // Shrinks the covered circle as the ring centre moves outward, capped at the body
            // radius. Scatter radius 100 gives rings 37.5 wide; ring 0 centred at 18.75 gives (150
            // - 18.75)/2 = 65.6, capped to 50, for an effectiveness of 7854/31416 = 0.25. Ring 1
            // centred at 56.25 gives 46.9, for 0.22.
            double targetAreaRadius = (scatterRadius + BODY_HITBOX_RADIUS - distanceFromTarget) / 2;
            targetAreaRadius = Math.min(BODY_HITBOX_RADIUS, targetAreaRadius);
            double targetArea = Math.PI * targetAreaRadius * targetAreaRadius;

            // Capped at 1, so when the scatter circle is no larger than the target every ring
            // counts in full.
            double aoeEffectiveness = Math.min(1, targetArea / scatterArea);

            falloffSegments.add(
                    new AoeFalloffSegment(nextSegmentBegin, nextSegmentBegin + aoeSegmentWidth, aoeEffectiveness)
            );
            nextSegmentBegin += aoeSegmentWidth;
        }

        return falloffSegments;
    }

    /**
     * An interval of landing distance paired with the damage fraction applied to landings inside
     * it.
     */
    protected static class AoeFalloffSegment {
        protected double begin, end;
        protected double aoeEffectiveness;

        public AoeFalloffSegment(double begin, double end, double aoeEffectiveness) {
            this.begin = begin;
            this.end = end;
            this.aoeEffectiveness = aoeEffectiveness;
        }

        public double getBegin() {
            return begin;
        }
        public double getEnd() {
            return end;
        }
        public double getAoeEffectiveness() {
            return aoeEffectiveness;
        }
    }

    /**
     * Piecewise linear density function given by its data points.
     */
    protected static class LineSegmentDensityFunction implements IDensityFunction {
        /**
         * Points sorted by position; each neighbouring pair bounds one linear piece, and the
         * density is zero outside the first and last point.
         */
        protected ArrayList<DataPoint> dataPoints;

        public LineSegmentDensityFunction(List<DataPoint> dataPoints) {
            this(dataPoints, 1);
        }

        public LineSegmentDensityFunction(List<DataPoint> dataPoints, double expectedTotalArea) {
            this.dataPoints = new ArrayList<>(dataPoints);
            // Sorting is required because getChanceOfValueWithinInterval only pairs neighbouring
            // points.
            Collections.sort(this.dataPoints, new Comparator<DataPoint>() {
                @Override
                public int compare(DataPoint l, DataPoint r) {
                    return Double.compare(l.getPoint(), r.getPoint());
                }
            });
            // Runs only with assertions enabled and checks that the area is within 0.001 of the
            // expected total.
            assert sanityCheck(expectedTotalArea);
        }

        @Override
        public double getChanceOfValueWithinInterval(double min, double max) {
            double chance = 0;

            // Adds trapezoid areas piece by piece. For points (0: 0|0.05), (10: 0.05), (30: 0) and
            // the interval [0, 20], the first piece adds 0.5 and the second is clipped at 20 to
            // height 0.025 and adds 0.375, for 0.875.
            for (int i = 0; i < dataPoints.size() - 1; i++) {
                DataPoint l = dataPoints.get(i);
                DataPoint r = dataPoints.get(i + 1);

                // Clips the left end when min falls strictly inside the piece.
                if (l.getPoint() < min && min < r.getPoint()) {
                    l = interpolate(l, min, r);
                }
                if (l.getPoint() < max && max < r.getPoint()) {
                    // Clips the right end from the already clipped left point; the line is the
                    // same, so the value is unchanged.
                    r = interpolate(l, max, r);
                }

                // Adds a piece only if it lies inside the interval after clipping; pieces wholly
                // outside are skipped.
                if (min <= l.getPoint() && r.getPoint() <= max) {
                    chance += (l.getRightValue() + r.getLeftValue()) / 2 * (r.getPoint() - l.getPoint());
                }
            }

            return chance;
        }

        protected boolean sanityCheck(double expectedTotalArea) {
            // Infinite bounds trigger no clipping, so every piece is counted.
            double fullChance = getChanceOfValueWithinInterval(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
            return (expectedTotalArea - 0.001 < fullChance && fullChance < expectedTotalArea + 0.001);
        }
    }

    protected static DataPoint interpolate(DataPoint l, double middlePoint, DataPoint r) {
        // The slope uses the left point's right value and the right point's left value, so any
        // step at a point is kept out of the line.
        double derivation = (r.getLeftValue() - l.getRightValue()) / (r.getPoint() - l.getPoint());
        double middleValue = l.getRightValue() + derivation * (middlePoint - l.getPoint());
        return new DataPoint(middlePoint, middleValue);
    }

    protected interface IDensityFunction {
        double getChanceOfValueWithinInterval(double min, double max);
    }

    /**
     * A position with separate limits from the left and from the right, allowing steps such as the
     * jump from 0 to full height at the origin.
     */
    protected static class DataPoint {
        protected double point;
        protected double leftValue, rightValue;

        public DataPoint(double point, double leftValue, double rightValue) {
            this.point = point;
            this.leftValue = leftValue;
            this.rightValue = rightValue;
        }

        public DataPoint(double point, double value) {
            this(point, value, value);
        }

        public double getPoint() {
            return point;
        }
        public double getLeftValue() {
            return leftValue;
        }
        public double getRightValue() {
            return rightValue;
        }
    }

    // END ZONE

    // END ZONE
}
