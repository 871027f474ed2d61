/*
 * Runs the bot along a path segment toward firstLocation: on each call it checks for progress and
 * then either moves plainly or moves and dodges toward the destination. Progress is measured by
 * lastLocation and lastMoveTime, which move forward only after the bot travels more than 50 units.
 * Each call builds a fresh Runnometry and passes it to opportunityDodgeOrMove, which chooses the
 * action from the predicted dodge distances and the heading deviation.
 */
package dalrebex.Modules.Movement;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004PathRunner;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import dalrebex.Bundle;

public class WellRunner implements IUT2004PathRunner {
    
    private static final double MINIMUM_OPPORTUNITY_DODGE_DISTANCE = 250;
    private static final double DODGE_OFFSET = 40;
    private static final double MAX_JUMP_HORIZONTAL_DEVIATION = Math.toRadians(15);

    private Bundle bundle;
    
    private double lastMoveTime;
    private Location lastLocation;
    
    public WellRunner(Bundle bundle) {
        this.bundle = bundle;
        reset();
    }

    public void reset() {
        this.lastMoveTime = bundle.now();
        this.lastLocation = new Location(0, 0, 0);
    }

    @Override
    public boolean runToLocation(Location runningFrom, Location firstLocation, Location secondLocation, ILocated focus, NavPointNeighbourLink navPointLink, boolean reachable) {
        // The 5-unit time window restarts only on a move of over 50 units. Once it runs out, false
        // is returned and no command is sent.
        if (bundle.info.getLocation().getDistance(lastLocation) > 50) {
            lastLocation = bundle.info.getLocation();
            lastMoveTime = bundle.now();
        }
        if (bundle.now() - lastMoveTime > 5)
            return false;
        Runnometry runnometry = new Runnometry(
                runningFrom,
                bundle.info.getLocation(),
                firstLocation,
                secondLocation,
                focus,
                navPointLink,
                bundle.info.getRotation(),
                bundle.info.getVelocity());
        opportunityDodgeOrMove(runnometry);
        return true;
    }
    
    protected void opportunityDodgeOrMove(Runnometry runnometry) {
        // A dodge counts only if it lands at least 40 short of the destination and covers more
        // than 250. On flat ground, about 290 for a dodge and 691 with the air jump, a distance of
        // 500 picks the plain dodge and 800 picks the air jump.
        boolean dodgeFit = runnometry.dodgeDistance + DODGE_OFFSET < runnometry.distance
                && runnometry.dodgeDistance > MINIMUM_OPPORTUNITY_DODGE_DISTANCE;
        boolean dodgeAirJumpFit = runnometry.dodgeAirjumpDistance + DODGE_OFFSET < runnometry.distance
                && runnometry.dodgeAirjumpDistance > MINIMUM_OPPORTUNITY_DODGE_DISTANCE;
        // Takeoff from a lift center, no fitting dodge, or a velocity or facing deviation above
        // 15° all fall back to a plain move.
        if ((runnometry.link != null && runnometry.link.getFromNavPoint().isLiftCenter()) || (!dodgeFit && !dodgeAirJumpFit) || runnometry.dodgeDeviation > MAX_JUMP_HORIZONTAL_DEVIATION)
            move(runnometry, false);
        else {
            assert runnometry.dodgeAirjumpDistance > runnometry.dodgeDistance;
            if (dodgeAirJumpFit)
                dodgeAirjump(runnometry);
            else
                dodge(runnometry);
        }
    }
    
    protected void dodge(Runnometry runnometry) {
        // The move is always sent; if the bot is already airborne, PrecisionMovement ignores the
        // dodge and only the move takes effect.
        move(runnometry, false);
        bundle.movement.dodge(runnometry.destinationDirection.horizontal);
    }
    
    protected void dodgeAirjump(Runnometry runnometry) {
        move(runnometry, false);
        bundle.movement.dodgeAirJump(runnometry.destinationDirection.horizontal);
    }

    /**
     * When forceWatchPath is false, the snapshot's focus is used; otherwise the bot faces the next
     * destination, or the current one if there is no next destination.
     */
    protected void move(Runnometry runnometry, boolean forceWatchPath) {
        bundle.movement.moveTo(runnometry.destination, runnometry.nextDestionation, forceWatchPath ?
                (runnometry.nextDestionation == null ? runnometry.destination : runnometry.nextDestionation) :
                runnometry.focus);
    }

}
