/*
 * Records each newly seen incoming projectile once, with the time it was first noticed and a
 * distance-based guess of whether someone else fired it. The world listener registered in the
 * constructor fills the map and posts a detection event for each new entry. logic() purges entries
 * older than ten units of the bot's game time, and dispose() unregisters the listener. Predictions
 * built for plans receive this sheet's map.
 */
package gha.gladiatorBot.module.intel.projectile;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.base.component.IComponent;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;
import cz.cuni.amis.utils.token.IToken;
import cz.cuni.amis.utils.token.Token;
import cz.cuni.amis.utils.token.Tokens;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.intel.projectile.ProjectileSheetPrediction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sheet containing intel about {@link IncomingProjectile}s
 */
public class ProjectileSheet extends AbstractProjectileSheet implements IComponent {
    
	/**
	 * How long do we remember projectiles?
	 */
    private static final double MAX_PROJECTILE_LIFETIME = 10;
    
	/**
	 * ID of this component
	 */
	protected Token token;
	
    /**
     * Constructor
     * @param setup the setup
     */
    public ProjectileSheet(Setup setup) {
    	super(setup);
    	this.token = Tokens.get("ProjectileSheet");
    	
    	// Assigns the map the base class lookups read. Because it is a HashMap keyed by the
    	// projectile object, recognising a known projectile depends on IncomingProjectile's equals
    	// and hashCode.
    	sheet = new HashMap<IncomingProjectile, ProjectileIntel>();
    	
    	setup.getWorld().addObjectListener(IncomingProjectile.class, WorldObjectUpdatedEvent.class, incomingProjectileListener);
    }

	public void dispose() {
		// Removes the same registration the constructor added; without it the listener keeps
		// adding entries after disposal.
		setup.getWorld().removeObjectListener(IncomingProjectile.class, WorldObjectUpdatedEvent.class, incomingProjectileListener);
	}

	@Override
	public IToken getComponentId() {
		return token;
	}

	public void logic() {
		purgeOld();
	}
    
	/**
	 * Create a prediction for a plan
	 * @param plan the plan
	 * @return prediction
	 */
	public ProjectileSheetPrediction createPrediction(Plan plan) {
		// Hands the prediction this sheet's own map reference.
		return new ProjectileSheetPrediction(setup, plan, sheet);
	}
	
    /**
     * Purge projectile intel if it appeared longer ago than threshold
     */
    protected void purgeOld() {
        // Example: an entry noticed at time 5 stays while 15 is not below the current time, so it
        // goes at the first purge after time 15.
        double currentTime = setup.getInfo().getTime();
        // Entries are removed through the iterator, since removing from a HashMap directly while
        // iterating it throws ConcurrentModificationException.
        Iterator<Map.Entry<IncomingProjectile, ProjectileIntel>> iterator = sheet.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<IncomingProjectile, ProjectileIntel> protagonistProjectile = iterator.next();
            if ((protagonistProjectile.getValue().appearedTime + MAX_PROJECTILE_LIFETIME) < currentTime) {
                iterator.remove();
            }
        }
    }
    
    /**
     * Listener for {@link IncomingProjectile}s
     */
    protected IWorldObjectEventListener<IncomingProjectile, WorldObjectUpdatedEvent<IncomingProjectile>> incomingProjectileListener = new IWorldObjectEventListener<IncomingProjectile, WorldObjectUpdatedEvent<IncomingProjectile>>() {
		@Override
		public void notify(WorldObjectUpdatedEvent<IncomingProjectile> event) {
			IncomingProjectile projectile = event.getObject();
			// Only the first update creates an entry, so appearedTime and isEnemy keep their first
			// values.
			if (sheet.containsKey(projectile)) return; // known one
			// Nothing is recorded here, so a later update that carries an origin can still add the
			// projectile.
			if (projectile.getOrigin() == null) return; // incomplete data
			
			// Example: an origin 150 units away counts as enemy fire; one 80 units away, or
			// exactly 100, counts as ours.
			boolean isEnemy = projectile.getOrigin().getDistance(setup.getInfo().getLocation()) > 100d; // fired far from us, so by somebody else
			double currentTime = setup.getInfo().getTime();
			ProjectileIntel intel = new ProjectileIntel(setup, projectile, currentTime, isEnemy);
			sheet.put(projectile, intel);
			// Posted after the put, so event handlers that query the sheet already find this
			// entry.
			setup.getWorld().getEventBus().event(new ProjectileDetectedEvent(ProjectileSheet.this, intel));
		}
	};
}
