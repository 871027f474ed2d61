package gha.gladiatorBot.module.attribute;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;

/**
 * Read-only view over the live sheet and predicted copies. Returned objects may be shared, so
 * callers must not change them.
 */
public interface IAttributeSheet {
	long getEffectiveHp();	
	Life getLife(); // in returned value, MODIFYING IS FORBIDDEN
	long getAdrenaline();
	
	// returns time in seconds
	Double getUltraDamageEndTime();
	
	Location getLocation(); // in returned value, MODIFYING IS FORBIDDEN	
	Rotation getRotation(); // in returned value, MODIFYING IS FORBIDDEN	
	Velocity getVelocity(); // in returned value, MODIFYING IS FORBIDDEN
}
