package dalrebex;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.event.WorldObjectAppearedEvent;
import cz.cuni.amis.pogamut.base3d.worldview.object.event.WorldObjectDisappearedEvent;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearNoise;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.HearPickup;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerDamaged;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerKilled;

import java.util.Random;

/**
 * Turns world-view events into calls on the Bundle's modules: each handler is a final field built
 * with the instance, and registerListeners attaches all eight to the world view. Player sightings,
 * losses, kills and damage feed the enemy tracker and the decision module. Pickups update item
 * state and, when heard away from the bot, the enemy's estimated position. Noises and incoming
 * projectiles also turn the bot's view toward their source.
 */
public class Listeners
{
	Bundle bundle;
	public Listeners(Bundle bundle)
	{
		this.bundle = bundle;
	}
	
	/**
	 * The handlers call into the Bundle modules, so this must run after they exist; the controller
	 * calls it before the first logic tick.
	 */
	public void registerListeners()
	{
		bundle.world.addEventListener(PlayerKilled.class, onPlayerKilled);
		bundle.world.addEventListener(PlayerDamaged.class, onPlayerDamaged);
		bundle.world.addObjectListener(Player.class, WorldObjectAppearedEvent.class, onPlayerAppeared);
		bundle.world.addObjectListener(Player.class, WorldObjectDisappearedEvent.class, onPlayerDisappeared);
		bundle.world.addEventListener(HearPickup.class, onHearPickup);
		bundle.world.addEventListener(ItemPickedUp.class, onItemPicked);
		bundle.world.addEventListener(HearNoise.class, onHearNoise);
		bundle.world.addObjectListener(IncomingProjectile.class, WorldObjectAppearedEvent.class, projectile );
	}

	private final IWorldEventListener<PlayerKilled> onPlayerKilled = new IWorldEventListener<PlayerKilled>()
	{
		// Runs for every PlayerKilled event without checking which player died; the enemy module
		// is told before the decision module.
		public void notify(PlayerKilled event)
		{
			bundle.enemy.onKilled();
			bundle.robertLee.onEnemyKilled();
		}
	};

	private final IWorldEventListener<PlayerDamaged> onPlayerDamaged = new IWorldEventListener<PlayerDamaged>()
	{
		public void notify(PlayerDamaged event)
		{
			bundle.enemy.onDamaged(event);
		}
	};

	private final IWorldObjectEventListener<Player, WorldObjectAppearedEvent<Player>> onPlayerAppeared = new IWorldObjectEventListener<Player, WorldObjectAppearedEvent<Player>>()
	{
		// The enemy module is updated first, so by the time robertLee runs, the enemy module
		// already holds the sighting.
		public void notify(WorldObjectAppearedEvent<Player> event)
		{
			bundle.enemy.onSpoted(event.getObject());
			bundle.robertLee.onEnemySpoted(event.getObject());
		}
	};

	private final IWorldObjectEventListener<Player, WorldObjectDisappearedEvent<Player>> onPlayerDisappeared = new IWorldObjectEventListener<Player, WorldObjectDisappearedEvent<Player>>()
	{
		public void notify(WorldObjectDisappearedEvent<Player> event)
		{
			bundle.enemy.onLost(event);
			bundle.robertLee.onEnemyLost(event);
		}
	};		
	
	private final IWorldEventListener<ItemPickedUp> onItemPicked = new IWorldEventListener<ItemPickedUp>()
	{

		@Override
		public void notify(ItemPickedUp event)
		{
			// An id the world view does not know gives null and the event is ignored; a known
			// object that is not an Item would make the cast throw.
			Item item = (Item) bundle.world.get(event.getId());
			if(item != null)
			{
				bundle.itemControl.onItemPickedUp(item);
				bundle.robertLee.onItemPickUp(item);
			}
		}
	};

	private final IWorldEventListener<HearPickup> onHearPickup = new IWorldEventListener<HearPickup>()
	{

		@Override
		public void notify(HearPickup event)
		{
			Item item = (Item) bundle.world.get(event.getSource());
			// Pickups heard within 100 units of the bot's own location are ignored; farther ones
			// mark the item as taken, count its type for the enemy and place the enemy at the
			// item.
			if(item != null && item.getLocation().getDistance(bundle.info.getLocation()) > 100)
			{
				bundle.itemControl.onItemPickedUp(item);
				bundle.enemy.reportPickup(item.getType());
				bundle.enemy.onLocalized(item.getLocation());
			}
		}
	};
	
	private final IWorldEventListener<HearNoise> onHearNoise = new IWorldEventListener<HearNoise>()
	{
		@Override
		public void notify(HearNoise event)
		{
			// Turns the heard direction into a vector, flips its Z sign, scales it by the reported
			// distance and adds the bot's location: a direction (0, 1, 0.5) at distance 400 gives
			// an offset of (0, 400, -200).
			Location l = event.getRotation().toLocation().scaleZ(-1).scale( event.getDistance()).add(bundle.info.getLocation());
			
			bundle.enemy.onLocalized(l);
			bundle.navigation.fastFocus(l);
		}
	};
	
	IWorldObjectEventListener<IncomingProjectile, WorldObjectAppearedEvent<IncomingProjectile>> projectile = new IWorldObjectEventListener<IncomingProjectile, WorldObjectAppearedEvent<IncomingProjectile>>()
	{
		@Override
		public void notify(WorldObjectAppearedEvent<IncomingProjectile> event)
		{
			IncomingProjectile l = event.getObject();
			// A fresh Random per projectile feeds a value in [0, 1) to the dodge, then the view
			// turns toward the projectile's origin.
			bundle.movement.dodgeAirJump(new Random().nextDouble());
			bundle.navigation.fastFocus(l.getOrigin());
		}
	};

}
