package gha.gladiatorBot.task.attack;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.task.ITask;

import java.util.List;

/**
 * Active while no enemy is visible. Heads for the navpoint of the opponent's estimated area
 * nearest by graph distance.
 */
public class HuntSubTask implements ISubObjective {

	// ~~~~~~~~~~~~~~~~~~~~~
	// ~~~~ Constants ~~~~~~
	// ~~~~~~~~~~~~~~~~~~~~~

	protected static final double DESTINATION_REFRESH_PERIOD = 1;
	/**
	 * While pursuing, a new destination wins only if it is more than 3 times closer in a straight
	 * line, e.g. 299 against 900.
	 */
	protected static final double DESTINATION_CHANGE_IMPROVEMENT_THRESHOLD = 3.0d;
	/**
	 * An area of this size or smaller gives interception chance 1; size 80 gives 0.25.
	 */
	protected static final double SURE_INTERCEPTION_AREA_SIZE = 20d;
	/**
	 * Within 100 units the old destination counts as reached and may be replaced.
	 */
	protected static final double DESTINATION_REACHED_RANGE = 100;

	// ~~~~~~~~~~~~~~~~~~~~~
	// ~~~~ Variables ~~~~~~
	// ~~~~~~~~~~~~~~~~~~~~~

	protected Setup setup;
	protected AttackTask owner;
	protected NavPoint destination;
	protected double lastDestinationRefresh;
	protected boolean isPursuing;

	// ~~~~~~~~~~~~~~~~~~~~~
	// ~~~~ Methods ~~~~~~~~
	// ~~~~~~~~~~~~~~~~~~~~~

	public HuntSubTask(Setup setup, AttackTask owner) {
		this.setup = setup;
		this.owner = owner;
		this.isPursuing = false;
		this.destination = null;
		// Starts at -2, so the first refresh runs for any non-negative game time.
		this.lastDestinationRefresh = -1.0d - 1.0d;

		refreshDestination();
	}

	@Override
	public double getPriority() {
		refreshDestination();
		return computePriority(setup, destination);
	}

	@Override
	public Plan getPlan() {
		return new Plan(setup.getNavigation().computePathTo(setup.getInfo().getLocation(), destination));
	}
	
	@Override
	public void pursue() {
		refreshDestination();
		owner.goToNavPointOrStop(destination);
		isPursuing = true;
	}

	@Override
	public void abandon() {
		isPursuing = false;
	}
	
	@Override
	public ITask.TaskViability check() {
		// An empty area means the opponent's position is unknown, so the task fails before any
		// destination search.
		if(setup.getIntel().getOpponentIntel().getWhereabouts().getAreaSize() == 0) {
			return ITask.TaskViability.createFailed("Target lost.", null);
		}
		
		refreshDestination();
		if(destination == null) return ITask.TaskViability.createFailed("Can't reach target.", null);
		
		return setup.getNavigation().objectivePathingComponentCheck(destination);
	}

	@Override
	public void logic() {
		setup.getOffense().shootingLogic();
	}
	
	@Override
	public List<? extends ILocated> getExpectedPath(Location from) {
		refreshDestination();
		return setup.getNavigation().computePathTo(from, destination);
	}

	@Override
	public String getDescription() {
		Location epiCenter = setup.getIntel().getOpponentIntel().getWhereabouts().getEpiCenter();
		
		return "Mode: " + "Hunt\n"
				+ "Current destination: " + destination.getId().getStringId().split("\\.")[1] + "\n"
				+ "Distance to destination (graph): " + setup.getFwMap().getDistance(setup.getNavigation().getNextPathNavPointOrNearest(), destination) + "\n"
				+ "Target epicenter: " + epiCenter + "\n"
				+ "Distance of destination to epicenter (direct): " + destination.getLocation().getDistance(epiCenter);
	}
	
	public static double computePriority(Setup setup) {
		return computePriority(setup, null);
	}
	
	protected static double computePriority(Setup setup, NavPoint precomputedDestination) {
		// Find best destination.
		NavPoint destination = null;
		if(precomputedDestination == null) destination = findBestDestination(setup);
		else destination = precomputedDestination;
		
		// Negative infinity ranks below any finite priority.
		if(destination == null) return Double.NEGATIVE_INFINITY;
		
		// Compute preconditions.
		EngageSubTask.Priority engagePriority = EngageSubTask.computePriority(setup,
				setup.getInfo().getLocation(),
				setup.getIntel().getOpponentIntel().getWhereabouts().getEpiCenter());

		double distance = setup.getFwMap().getDistance(
						setup.getNavigation().getNextPathNavPointOrNearest(),
						setup.getNavigation().getNearestNavPointTo(setup.getIntel().getOpponentIntel().getWhereabouts().getEpiCenter())
				);
		
		// Travel time at the bot's running speed.
		double travelTime = distance / 439.5d;
		
		// Finally, compute chance of interception (based on the size of the target's area)
		// and scale the engage benefit with it.
		double interceptionChance =
				Math.min(1d, SURE_INTERCEPTION_AREA_SIZE / setup.getIntel().getOpponentIntel().getWhereabouts().getAreaSize());

		return interceptionChance * engagePriority.benefit / (engagePriority.cost + travelTime);
	}

	protected void refreshDestination() {
		// Do not update the destination too often.
		if(lastDestinationRefresh + DESTINATION_REFRESH_PERIOD > setup.getInfo().getTime()) return;
		lastDestinationRefresh = setup.getInfo().getTime();
		
		// Obtain new destination.
		NavPoint newDestination = findBestDestination(setup);
		// When idle, the newest destination is always taken; while pursuing, it is kept unless
		// replaced for one of the reasons below.
		if(!isPursuing) destination = newDestination;
		else {
			// If we haven't got established destination yet and we could get one, take the opportunity!
			if(destination == null) destination = newDestination;
			if(newDestination == null) {
				destination = null;
				return;
			}
			
			Location botLocation = setup.getInfo().getLocation();
			
			// Check whether we should choose new destination or not.
			// We choose new destination if the old one is no longer in the target's area,
			// if we have reached the old one, or if the new one is sufficiently closer.
			
			double distanceFromOld = botLocation.getDistance(destination.getLocation());
			double distancefromNew = botLocation.getDistance(newDestination.getLocation());
			boolean shouldGoToTheNewDestination =
					!setup.getIntel().getOpponentIntel().getWhereabouts().getArea().contains(destination) ||
					botLocation.getDistance(destination.getLocation()) < DESTINATION_REACHED_RANGE || 
					distancefromNew * DESTINATION_CHANGE_IMPROVEMENT_THRESHOLD < distanceFromOld;
			
			if(shouldGoToTheNewDestination) {
				destination = newDestination;
				// Navigation is re-issued only on a change, not on every refresh.
				owner.goToNavPointOrStop(destination);
			}
		}
	}

	protected static NavPoint findBestDestination(Setup setup) {
		// We intercept the opponent as soon as possible.
		NavPoint start = setup.getNavigation().getNextPathNavPointOrNearest();
		
		// Find the nav-point of the target's area closest to the start by graph distance.
		double closestBoundaryNavPointDistance = Double.POSITIVE_INFINITY;
		NavPoint closestBoundaryNavPoint = null;
	
		// An empty area returns null; ties keep the first navpoint iterated.
		for(NavPoint boundaryNavPoint : setup.getIntel().getOpponentIntel().getWhereabouts().getArea()) {
			double distance = setup.getFwMap().getDistance(start, boundaryNavPoint);
			if(distance < closestBoundaryNavPointDistance) {
				closestBoundaryNavPoint = boundaryNavPoint;
				closestBoundaryNavPointDistance = distance;
			}
		}

		return closestBoundaryNavPoint;
	}
}
