/*
 * Holds one fixed snapshot of the geometry for a single path-running step, taken from the bot's
 * location, rotation and velocity and from the current destination. It derives the direction and
 * 3D distance to the destination, the dodge and dodge-plus-air-jump distances for that direction's
 * slope, and how far the velocity and facing headings are turned away from it. All fields are
 * final and computed once in the constructor, so a new instance is built for each step.
 */
package dalrebex.Modules.Movement;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

public class Runnometry {
    
    public final Location origin;
    public final Location destination;
    public final Location nextDestionation;
    public final NavPointNeighbourLink link;
    public final ILocated focus;

    public final Location selfLocation;
    
    public final Direction destinationDirection;
    public final Direction selfRotation;
    public final Direction selfVelocity;
    
    public final double dodgeDistance;
    public final double dodgeAirjumpDistance;
    
    public final double velocityDeviation;
    public final double dodgeDeviation; // larger of the velocity and facing deviations from the destination direction
    
    public final double distance;
    
    public Runnometry(Location origin,
            Location selfLocation,
            Location destination,
            Location nextDestionation,
            ILocated focus,
            NavPointNeighbourLink link,
            Rotation selfRotation,
            Velocity selfVelocity) {
        
        this.origin = origin;
        this.destination = destination;
        this.nextDestionation = nextDestionation;
        this.link = link;
        this.focus = focus;

        this.selfLocation = selfLocation;
        
        // The destination's elevation acts as the ground slope in both dodge-distance estimates.
        this.destinationDirection = Direction.fromVector(destination.sub(selfLocation));
        this.dodgeDistance = Jumping.computeDodgeDistance(destinationDirection.vertical);
        this.dodgeAirjumpDistance = Jumping.computeDodgeAirjumpDistance(destinationDirection.vertical);
        this.distance = destination.getDistance(selfLocation);
        
        this.selfRotation = Direction.fromRotation(selfRotation);
        this.selfVelocity = Direction.fromVector(selfVelocity.asLocation());
        
        // With zero speed the velocity heading is meaningless, so its deviation is taken as 0 and
        // only facing counts. For example, facing 0, velocity heading 0.1 and destination heading
        // 0.3 give 0.2 here and a dodgeDeviation of 0.3.
        this.velocityDeviation = selfVelocity.size() == 0 ? 0 :
                Math.abs(Direction.computeTurn(this.selfVelocity.horizontal, destinationDirection.horizontal));
        this.dodgeDeviation = Math.max(velocityDeviation,
                Math.abs(Direction.computeTurn(this.selfRotation.horizontal, destinationDirection.horizontal)));
        
    }
}
