/*
 * Implements the most direct tactic, heading for the navigation point nearest the closest visible
 * enemy. refreshDestination recomputes that point on every call, with no rate limit, and while
 * isPursuing is set redirects movement through the owner's owner whenever the point changes.
 * pursue refreshes, sends the bot there and sets the flag, and abandon clears it.
 */
package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.task.ITask;

import java.util.List;

public class ZergTactic implements ITactic {
	Setup setup;
	EngageSubTask owner;
	boolean isPursuing;
	NavPoint destination;

	public ZergTactic(Setup setup, EngageSubTask owner) {
		super();
		this.setup = setup;
		this.owner = owner;
		isPursuing = false;
		this.destination = null;
		refreshDestination();
	}

	@Override
	public void pursue() {
		refreshDestination();
		owner.owner.goToNavPointOrStop(destination);
		isPursuing = true;
	}

	@Override
	public ITask.TaskViability check() {
		return setup.getNavigation().objectivePathingComponentCheck(destination);
	}

	@Override
	public void logic() { }

	@Override
	public void abandon() {
		isPursuing = false;
	}

	@Override
	public List<? extends ILocated> getExpectedPath(Location from) {
		return setup.getNavigation().computePathTo(
				from,
				setup.getNavigation().getNearestNavPointTo(setup.getPlayers().getNearestVisibleEnemy()) );
	}
	
	@Override
	public String toString() {
		refreshDestination();
		// Refreshing here means calling toString can redirect a pursuing bot when the enemy's
		// nearest point has changed.
		return "Zerg( " + destination.getId().getStringId().split("\\.")[1] + " )";
	}
	
	public static boolean isViable(Setup setup, Location targetLocation, Location botLocation) {
		// Returns true for any arguments.
		return true;
	}
	
	protected void refreshDestination() {
		NavPoint newDestination = setup.getNavigation().getNearestNavPointTo(setup.getPlayers().getNearestVisibleEnemy());
		
		if (destination != newDestination) {
			destination = newDestination;
			if (isPursuing) owner.owner.goToNavPointOrStop(destination);
		}
	}
}
