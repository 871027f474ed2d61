// Part of the UT2004 server stand-in: a projectile flying to the point it was fired at, where it explodes.
package ut2004.server;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

final class Projectile {

    final UnrealId id;
    final Pawn owner;
    final ItemType weapon;
    final Rules.Mode mode;
    final Location origin;
    final Location target;
    final Location velocity;
    Location location;

    Projectile(UnrealId id, Pawn owner, ItemType weapon, Rules.Mode mode, Location origin, Location target) {
        this.id = id;
        this.owner = owner;
        this.weapon = weapon;
        this.mode = mode;
        this.origin = origin;
        this.target = target;
        this.location = origin;
        this.velocity = target.sub(origin).getNormalized().scale(mode.speed);
    }

    /** Flies one tick; true when it reached its target. */
    boolean fly(double dt) {
        // Projectiles fly in a straight line at constant speed here, with no gravity. In the game,
        // grenades, bio globs and flak shells fall in an arc.
        double step = mode.speed * dt;
        if (location.getDistance(target) <= step) {
            location = target;
            return true;
        }
        location = location.add(velocity.scale(dt));
        return false;
    }

}
