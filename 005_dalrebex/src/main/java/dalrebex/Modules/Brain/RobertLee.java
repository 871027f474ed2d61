/*
 * Chooses and runs the bot's current objective: farming after respawn, fighting or escaping when
 * an enemy is seen, hunting or farming when it is lost, and spawn killing or farming after a kill.
 * Event handlers replace the objective through setNewObjective, which deactivates the old one
 * before activating the new one. onLogic runs the current objective each tick and swaps failed or
 * finished ones for a Farmer. onRespawn, or another handler that sets an objective, must run
 * before onLogic, because the current objective starts out null.
 */
package dalrebex.Modules.Brain;

import cz.cuni.amis.pogamut.base3d.worldview.object.event.WorldObjectDisappearedEvent;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import dalrebex.Bundle;
import dalrebex.Modules.Brain.Objectives.Escape;
import dalrebex.Modules.Brain.Objectives.Farmer;
import dalrebex.Modules.Brain.Objectives.Fighter;
import dalrebex.Modules.Brain.Objectives.Hunter;
import dalrebex.Modules.Brain.Objectives.Objective;
import dalrebex.Modules.Brain.Objectives.SpawnKiller;

public class RobertLee {
	Bundle bundle;
	Objective currentObjective;
	/**
	 * Ticks left before the look focus is dropped after losing the enemy. It is -1 while the enemy
	 * is in view and only counts down, so the focus is cleared once, 12 ticks after the loss.
	 */
	int keepWatch = -1;

	public RobertLee(Bundle bundle) {
		super();
		this.bundle = bundle;
		this.currentObjective = null;
	}

	/**
	 * Neutral farmer objective on spawn
	 */
	public void onRespawn() {
		setNewObjective(new Farmer());
	}

	/**
	 * Deactivate old and activate new current objective.
	 */
	private void setNewObjective(Objective objective) {
		if (currentObjective != null)
			currentObjective.deactivate();
		currentObjective = objective;
		// setBundle comes before activate, because objectives use the bundle while activating.
		currentObjective.setBundle(bundle);
		currentObjective.activate();
	}

	/**
	 * Called from main bot logic. Also eliminating unsuccessful objectives.
	 */
	public void onLogic() {
		
		
		if (--keepWatch == 0) {
			bundle.navigation.setFocus(null);
		}
		// A Fighter may be turned into an Escape before it runs this tick.
		if(currentObjective instanceof Fighter) {
			// switch to escaping once fighting is no longer advisable
			if(!bundle.enemy.decideToFight()) {
				bundle.enemy.decideToFight();
				setNewObjective(new Escape(((Fighter) currentObjective).player));
			}
		}
		
		
		currentObjective.onLogic();
		// Checked after the objective's own logic, so a failure flagged this tick is acted on at
		// once.
		if (currentObjective instanceof Hunter) {
			if (((Hunter) currentObjective).huntingFailed) {
				setNewObjective(new Farmer());
			}
		} else if (currentObjective instanceof SpawnKiller) {
			if (((SpawnKiller) currentObjective).huntingFailed) {
				setNewObjective(new Farmer());
			}
		} else if (currentObjective instanceof Escape && ((Escape) currentObjective).switchToFarmer) {
			setNewObjective(new Farmer());
		}
	}

	/**
	 * Propagate item picked events
	 */
	public void onItemPickUp(Item item) {
		if(item.getType() == UT2004ItemType.U_DAMAGE_PACK) {
			// A damage amplifier pickup is counted as lasting 30 seconds of game time.
			myDDExpiration = bundle.now() + 30.0;
		}
		if (currentObjective != null && currentObjective instanceof Farmer)
			((Farmer) currentObjective).itemPickup(item);
	}
	
	
	public double myDDExpiration;

	/**
	 * When enemy is killed
	 */
	public void onEnemyKilled() {
		// Above 100 health the bot goes after the enemy's respawn; otherwise it recovers by
		// collecting items.
		if (bundle.info.getHealth() > 100) {
			setNewObjective(new SpawnKiller());
		} else {
			setNewObjective(new Farmer());
		}
	}

	/**
	 * When enemy player is spotted !!!
	 */
	public void onEnemySpoted(Player player) {
		keepWatch = -1;
		bundle.navigation.setFocus(player);
		bundle.shootingControl.shoot(player);
		
		// An escape in progress is kept and only told the enemy is visible; any other objective is
		// replaced by a new Fighter or Escape on each sighting.
		if (currentObjective instanceof Escape ) {
			((Escape) currentObjective).setVisible(true);
		} else {
			if(bundle.enemy.decideToFight())
				setNewObjective(new Fighter(player));
			else
				setNewObjective(new Escape(player));
		}
		
	}

	/**
	 * When enemy is lost
	 */
	@SuppressWarnings("unchecked")
	public void onEnemyLost(WorldObjectDisappearedEvent<Player> event) {
		keepWatch = 12;
		bundle.shootingControl.stopShooting();
		// A spawn killer keeps running. An escape is told the enemy is hidden, so its 30-second
		// window decides when it ends.
		if (!(currentObjective instanceof SpawnKiller)) {
			if (currentObjective instanceof Escape) {
				((Escape) currentObjective).setVisible(false);
			} else {
				if (bundle.enemy.decideToFight())
					setNewObjective(new Hunter(event.getObject().getLocation()));
				else
					setNewObjective(new Farmer());
			}
		}

	}

}
