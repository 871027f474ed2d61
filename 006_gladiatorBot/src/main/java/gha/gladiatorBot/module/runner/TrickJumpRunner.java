package gha.gladiatorBot.module.runner;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.IUT2004PathRunner;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.navigation.Direction;
import gha.gladiatorBot.module.navigation.Navigation;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHintVisitor;
import gha.gladiatorBot.module.runner.traverseHint.RunHint;
import gha.gladiatorBot.module.runner.traverseHint.SimpleJumpHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.LeadInHint;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TimedActionSender;
import gha.gladiatorBot.module.runner.traverseHint.trickJump.TrickJumpHint;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A class that handles the "driving" of the bot between navigation points as well as
 * the traverse hints on its route -- simple jumps, opportunistic and hinted, as well as
 * trick jumps, including a "lead-in" movement to them.
 */
public class TrickJumpRunner implements IUT2004PathRunner {
	/**
	 * Unstuck jumps are taken in this order, and tryUnstuck restarts the iterator after the last
	 * one, so the jumps cycle as double jump, dodge, double jump, dodge, and so on.
	 */
	protected static final List<JumpType> UNSTUCK_JUMP_SEQUENCE = Arrays.asList(JumpType.DOUBLE_JUMP, JumpType.DODGE);

	/**
	 * What parts of the angular surface of a sphere around us we consider for
	 * performing an opportunistic jump?
	 */
	protected static final double MAX_OPPORTUNITY_JUMP_AZIMUTH_DEVIATION = Math.toRadians(15);

	/**
	 * What parts of the angular surface of a sphere around us we consider for
	 * performing a jump hinted to us on the way from one nav point to another?
	 */
	protected static final double MAX_HINTED_JUMP_AZIMUTH_DEVIATION = Math.toRadians(30);

	/**
	 * What's the maximum deviation from desired angle between the desired movement direction and the center of the
	 * view point for us to try moving instead of turning when we want to move to a hinted dodge direction?
	 * (The dodge jump direction is set by the watch point, which decides where the player's body is moving to.)
	 */
	protected static final double MAX_WATCH_AZIMUTH_DEVIATION_FOR_MOVE_TO_HINTED_DODGE = Math.toRadians(30);

	/** Minimum distance to destination for performing an opportunistic dodge. */
	protected static final double MINIMUM_OPPORTUNITY_DODGE_DISTANCE = Double.POSITIVE_INFINITY;

	/** Maximum progression along a traverse for which a hinted jump will still be performed. */
	protected static final double MAX_PROGRESSION_FOR_HINTED_JUMP = 0.8;

	/**
	 * Maximum progression along a traverse for which a hinted jump will still be performed <br/>
	 * if we're currently in the air.
	 */
	protected static final double MAX_PROGRESSION_FOR_HINTED_JUMP_WHEN_IN_AIR = 0.5;

	/** Minimum change in distance to destination to update {@code closestReachedDistance} value. */
	protected static final double MIN_STEP_TO_UPDATE_CLOSEST_REACHED_DISTANCE = 5;

	/** Maximum time (in seconds) since the {@code closestDistance} value has been updated. */
	protected static final double NO_PROGRESS_THRESHOLD = 1;

	/**
	 * Time (in seconds) past the {@link #NO_PROGRESS_THRESHOLD} for which the {@link #tryUnstuck(Runnometry)} function
	 * will try unstuck jumps. <br/>
	 * (The jumps are taken in sequence: a double jump, then a dodge, then another double jump, and so on.)
	 */
	private static final double MAX_UNSTUCK_TIME = 1;

	/**
	 * Maximum distance from the trick jump lead-in corridor for the bot to be considered in it.
	 */
	protected static final double MAX_DISTANCE_TO_LEAD_IN = 25;

	/**
	 * The maximum (angular) deviation of the traveler's movement from the direction to the lead-in corridor end
	 * for the trick jump to be started.
	 */
	protected static final double MAX_AZIMUTH_DEVIATION_IN_LEAD_IN = Math.toRadians(20);

	/**
	 * The maximum deviation for the absolute value of the traveler's speed in a lead in movement from average speed
	 * for this movement. It serves to check whether the traveler sufficiently accelerated in the lead-in corridor.
	 */
	protected static final double MAX_SPEED_DEVIATION_IN_LEAD_IN = 20;

	/**
	 * If a failed lead-in gets closer than this to the corridor end, the lead-in is restarted; the bot then
	 * returns to within this distance of the corridor begin before trying again.
	 */
	private static final double MIN_DISTANCE_TO_LEAD_IN_END = 25;

	protected Setup setup;
	protected IAct act;

	/**
	 * Closest distance to the destination seen so far. It is lowered only when the distance
	 * improves by more than MIN_STEP_TO_UPDATE_CLOSEST_REACHED_DISTANCE, and together with its
	 * timestamp it drives isStuck.
	 */
	protected double closestReachedDistanceToDestination;
	protected double closestReachedDistanceToDestinationTime;

	protected Iterator<JumpType> unstuckJumpIterator;

	/**
	 * Non-null once a trick jump's action sequence has been scheduled. While it is set, trickJump
	 * plans nothing new, and afterwards it only moves. Only reset() clears it.
	 */
	protected TimedActionSender timedActionSender;
	/**
	 * Set when a failed lead-in got too close to the corridor end. While set, the bot has to come
	 * back near the corridor begin before the lead-in is evaluated again.
	 */
	protected boolean leadInReset;

	/**
	 * Constructor for a trick jump path runner.
	 *
	 * @param setup Setup object.
	 * @param act acting interface.
	 */
	public TrickJumpRunner(Setup setup, IAct act) {
		this.setup = setup;
		this.act = act;
		// reset() reads setup.getInfo(), so setup must be assigned before this call.
		reset();
	}

	/**
	 * Reset the runner internal state.
	 */
	public void reset() {
		unstuckJumpIterator = UNSTUCK_JUMP_SEQUENCE.iterator();
		closestReachedDistanceToDestination = Double.POSITIVE_INFINITY;
		// Starting the clock here keeps isStuck from firing for at least NO_PROGRESS_THRESHOLD
		// seconds after a reset.
		closestReachedDistanceToDestinationTime = setup.getInfo().getTime();
		timedActionSender = null;
		leadInReset = false;
	}

	/**
	 * Moves towards given location.
	 *
	 * @param runningFrom Last visited node in navigation graph.
	 * @param firstLocation Next location in navigation graph.
	 * @param secondLocation Next next location in navigation graph (for navigation polishing).
	 * @param focus Where should the look direction of the player be focused on.
	 * @param navPointLink NavigationPoint neighbour link of {@code firstLocation}.
	 * @param reachable Is target reachable?
	 */
	@Override
	public boolean runToLocation(Location runningFrom, Location firstLocation, Location secondLocation, ILocated focus,
			NavPointNeighbourLink navPointLink, boolean reachable) {
		// One snapshot of location, rotation and velocity per call, so every decision below sees
		// the same state.
		Runnometry runnometry = new Runnometry(runningFrom, firstLocation, secondLocation, navPointLink,
				setup.getInfo().getLocation(), Direction.fromRotation(setup.getInfo().getRotation()),
				setup.getInfo().getVelocity(), focus);

		// The stuck check runs before hint dispatch, so a stuck bot jumps to get free instead of
		// following the hint. isStuck itself excludes trick jump, lead-in and lift links.
		if (isStuck(runnometry)) {
			tryUnstuck(runnometry);
		} else {
			setup.getNavigation().getTraverseHint(navPointLink).accept(new ITraverseHintVisitor() {
				@Override
				public void visit(SimpleJumpHint simpleJumpHint) {
					TrickJumpRunner.this.hintedJump(runnometry, simpleJumpHint);
				}

				@Override
				public void visit(RunHint runHint) {
					TrickJumpRunner.this.opportunityDodgeOrMove(runnometry);
				}

				@Override
				public void visit(TrickJumpHint trickJumpHint) {
					TrickJumpRunner.this.trickJump(runnometry, null, trickJumpHint);
				}

				@Override
				public void visit(LeadInHint leadInHint) {
					TrickJumpRunner.this.trickJump(runnometry, leadInHint, null);
				}
			});
		}

		// This runs after acting, so this call's stuck test compared against the previous record.
		// Only steps of more than 5 units count: from 100, a distance of 96 keeps the old value
		// and time, while 94 records 94 and the current time.
		if (runnometry.getDistance() + MIN_STEP_TO_UPDATE_CLOSEST_REACHED_DISTANCE < closestReachedDistanceToDestination) {
			closestReachedDistanceToDestination = runnometry.getDistance();
			closestReachedDistanceToDestinationTime = setup.getInfo().getTime();
		}
		// Always reports success; this runner never signals failure.
		return true;
	}

	/**
	 * Try to perform a hinted simple jump (jump, double jump, dodge, dodge air jump or micro jump;
	 * not a trick jump or lead-in).
	 *
	 * @param runnometry Current state of traveling.
	 * @param hint Simple jump hint with direction.
	 */
	protected void hintedJump(Runnometry runnometry, SimpleJumpHint hint) {
		// Fraction of the link already covered. With the origin 1000 from the destination and 300
		// left, this is 1 - 300/1000 = 0.7.
		double progression = 1 - runnometry.getDistance() / runnometry.getDestination().getDistance(runnometry.getOrigin());
		// Past the cutoff this call returns without any jump or move. In the air the cutoff drops
		// from 0.8 to 0.5, so 0.7 passes on the ground but is skipped while airborne.
		if (progression > MAX_PROGRESSION_FOR_HINTED_JUMP ||
				setup.getMovement().isInAir() && progression > MAX_PROGRESSION_FOR_HINTED_JUMP_WHEN_IN_AIR) {
			System.out.println("Too close for hinted " + hint.jumpType + ".");
			return;
		}

		JumpType jumpType = hint.jumpType;
		boolean hasGoodAngle;
		// A dodge changes heading, so its check uses the deviation expected after the dodge. Other
		// jumps use the current deviation.
		if (jumpType.isDodge()) {
			hasGoodAngle = runnometry.azimuthDeviationAfterDodge < MAX_HINTED_JUMP_AZIMUTH_DEVIATION;
		} else {
			hasGoodAngle = runnometry.azimuthDeviation < MAX_HINTED_JUMP_AZIMUTH_DEVIATION;
		}
		if (hasGoodAngle) {
			System.out.println("Hinted " + hint.jumpType + ".");
			generalJump(runnometry, hint.jumpType);
		} else {
			System.out.println("Bad angle for hinted " + hint.jumpType + ".");
			// For a dodge with the view too far off the destination, turn first; otherwise just move.
			if (jumpType.isDodge() && runnometry.getWatchDeviation() > MAX_WATCH_AZIMUTH_DEVIATION_FOR_MOVE_TO_HINTED_DODGE) {
				turnToDestination(runnometry);
			} else {
				move(runnometry, hint.jumpType.isDodge());
			}
		}
	}

	/**
	 * Either moves to lead-in position, or performs a trick-jump.
	 *
	 * @param runnometry Current state of traveling.
	 * @param leadInHint Lead-in hint.
	 * @param trickJumpHint Trick jump hint.
	 */
	protected void trickJump(Runnometry runnometry, LeadInHint leadInHint, TrickJumpHint trickJumpHint) {
		// Exactly one of the hints is expected to be non-null. With only a lead-in hint,
		// trickJumpHint stays null, so the bot can run the lead-in but never start a jump.
		if (leadInHint == null) {
			leadInHint = trickJumpHint.getLeadIn();
		}

		// While the sender is unfinished, no movement command is issued from here.
		if (timedActionSender != null) {
			if (timedActionSender.isFinished()) {
				move(runnometry, false);
			} // else wait while the timed action sender works the action list
		} else {
			// Done on every planning call until a trick jump has been scheduled.
			setup.getShooting().stopShooting();
			setup.getMovement().standUp();

			double distanceToLeadIn = Navigation.distanceToLineSegment(runnometry.getTravelerLocation(), leadInHint.getCorridorBegin(), leadInHint.getCorridorEnd());

			if (!leadInHint.checkPreconditions(setup)) {
				setup.getMovement().moveTo(leadInHint.getCorridorBegin(), null, leadInHint.computeDestination());
				return;
			}


			// Outside the 25-unit band around the corridor segment, head for the corridor begin
			// while watching the computed destination.
			if (distanceToLeadIn > MAX_DISTANCE_TO_LEAD_IN ||
					(leadInReset // a restarted lead-in must first come back near the corridor begin
						&& setup.getInfo().getDistance(leadInHint.getCorridorBegin()) > MIN_DISTANCE_TO_LEAD_IN_END)) {

				setup.getMovement().moveTo(leadInHint.getCorridorBegin(), leadInHint.computeDestination(), leadInHint.computeDestination());
				return;
			}

			// Reaching this point means the bot is in the corridor and, after a reset, back near
			// its begin, so the reset requirement is met.
			leadInReset = false;

			// We are in the lead-in start corridor. Now we have to decide whether we approach it correctly.
			// The correct approach is defined by:
			// 1. traveler's movement direction and absolute velocity
			// 2. the lead-in trigger point
			// 3. the lead-in end (lead-in could be triggered by a corridor)

			// let's consider the traveler's movement azimuth and total speed deviations from those expected in the lead-in
			Direction movementDirection = Direction.fromVector(runnometry.getVelocity().asLocation());
			Direction corridorEndDirection = Direction.fromVector(leadInHint.getCorridorEnd().sub(runnometry.getTravelerLocation()));

			double movementAzimuthDeviation = Math.abs(Direction.computeTurn(movementDirection.getAzimuth(), corridorEndDirection.getAzimuth()));
			// 439.5 is the expected running speed in the lead-in
			double speedDeviation = Math.abs(runnometry.getVelocity().size() - 439.5);
			double distanceToCorridorEnd = runnometry.getTravelerLocation().getDistance(leadInHint.getCorridorEnd());

			System.out.println("TJ lead-in movement azimuth deviation: " + movementAzimuthDeviation);
			System.out.println("TJ lead-in speed deviation: " + speedDeviation);

			// The jump starts only when the heading is within 20 degrees of the corridor end, the
			// speed is within 20 of 439.5 (419.5 to 459.5), and a trick jump hint exists.
			if (movementAzimuthDeviation > MAX_AZIMUTH_DEVIATION_IN_LEAD_IN || speedDeviation > MAX_SPEED_DEVIATION_IN_LEAD_IN
					|| trickJumpHint == null) {
				// When the bot is too close to the end to correct, go back to the begin and mark
				// the reset. Otherwise keep running towards the destination so the heading and
				// speed can settle.
				if (distanceToCorridorEnd < MIN_DISTANCE_TO_LEAD_IN_END) {
					leadInReset = true;
					setup.getMovement().moveTo(leadInHint.getCorridorBegin(),
                            leadInHint.computeDestination(),
                            leadInHint.computeDestination());
				} else {
					setup.getMovement().moveTo(leadInHint.computeDestination(), null, leadInHint.computeDestination());
				}
			} else {
				// Wall-clock seconds from System.nanoTime, not game time, so the start time handed
				// to the sender is on the nanoTime scale.
				double realTime = System.nanoTime() / 1000000000.0;
				// Assumes the expected speed holds up to the corridor end: at 879 units away the
				// sequence starts 2 seconds from now.
				double travelTimeToCorridorEnd = distanceToCorridorEnd / 439.5;
				double realTimeTrickJumpStart = realTime + travelTimeToCorridorEnd;

				timedActionSender = TimedActionSender.createAndRun(act, trickJumpHint.getActionSequence(), realTimeTrickJumpStart);
			}
		}
	}

	/**
	 * Try to perform an opportunistic jump (dodge, dodge_airJump or normal running).
	 *
	 * @param runnometry Current state of traveling.
	 */
	protected void opportunityDodgeOrMove(Runnometry runnometry) {
		boolean dodgeDoesntFit = runnometry.getDistance() < runnometry.getDodgeDistance()
				|| runnometry.getDodgeDistance() < Double.POSITIVE_INFINITY;
		boolean dodgeAirJumpDoesntFit = runnometry.getDistance() < runnometry.getDodgeAirjumpDistance()
				|| runnometry.getDodgeAirjumpDistance() < Double.POSITIVE_INFINITY;

		if (runnometry.getNavPointLink() != null && runnometry.getNavPointLink().getFromNavPoint().isLiftCenter()
				|| runnometry.getDistance() < MINIMUM_OPPORTUNITY_DODGE_DISTANCE
				|| (dodgeDoesntFit && dodgeAirJumpDoesntFit)) {
			move(runnometry, false);
		} else if (runnometry.getAzimuthDeviationAfterDodge() > MAX_OPPORTUNITY_JUMP_AZIMUTH_DEVIATION) {
			// Direction after a dodge is too far off; keep moving while watching the destination.
			move(runnometry, true);
		} else {
			// Picks the longer of the dodge and dodge-airjump distances that still fall short of
			// the destination.
			double bestJumpDistance = 0;
			if (runnometry.getDodgeDistance() < runnometry.getDistance()) {
				bestJumpDistance = Math.max(bestJumpDistance, runnometry.getDodgeDistance());
			}
			if (runnometry.getDodgeAirjumpDistance() < runnometry.getDistance()) {
				bestJumpDistance = Math.max(bestJumpDistance, runnometry.getDodgeAirjumpDistance());
			}
			assert Double.POSITIVE_INFINITY < bestJumpDistance;
			// On a tie, the plain dodge is chosen.
			if (bestJumpDistance == runnometry.getDodgeDistance()) {
				System.out.println("Opportunistic DODGE.");
				dodge(runnometry);
			} else {
				assert bestJumpDistance == runnometry.getDodgeAirjumpDistance();
				System.out.println("Opportunistic DODGE_AIRJUMP.");
				dodgeAirjump(runnometry);
			}
		}
	}

	/**
	 * Perform a (single) jump and move towards the destination.
	 *
	 * @param runnometry Current state of traveling.
	 */
	protected void jump(Runnometry runnometry) {
		move(runnometry, false);
		setup.getMovement().jump();
	}

	/**
	 * Perform a double jump and move towards the destination.
	 *
	 * @param runnometry Current state of traveling.
	 */
	protected void doubleJump(Runnometry runnometry) {
		move(runnometry, false);
		setup.getMovement().doubleJump();
	}

	/**
	 * Perform a microJump movement and move towards the destination.
	 *
	 * @param runnometry Current state of traveling.
	 */
	protected void microJump(Runnometry runnometry) {
		move(runnometry, false);
		setup.getMovement().microJump();
	}

	/**
	 * Dodge towards the destination.
	 *
	 * @param runnometry Current state of traveling.
	 */
	protected void dodge(Runnometry runnometry) {
		// Watching the destination sets where the body moves, which sets the dodge direction.
		move(runnometry, true);
		setup.getMovement().dodge(runnometry.getDestination());
	}

	/**
	 * Dodge_airJump and move towards the destination.
	 *
	 * @param runnometry Current state of traveling.
	 */
	protected void dodgeAirjump(Runnometry runnometry) {
		move(runnometry, true);
		setup.getMovement().dodgeAirJump(runnometry.getDestination());
	}

	/**
	 * Perform given jump.
	 *
	 * @param runnometry Current state of traversing.
	 * @param jumpType Jump to perform.
	 */
	protected void generalJump(Runnometry runnometry, JumpType jumpType) {
		// Jump types not listed here do nothing.
		switch (jumpType) {
			case DODGE:
				dodge(runnometry);
				break;
			case DODGE_AIRJUMP:
				dodgeAirjump(runnometry);
				break;
			case JUMP:
				jump(runnometry);
				break;
			case DOUBLE_JUMP:
				doubleJump(runnometry);
				break;
			case MICRO_JUMP:
				microJump(runnometry);
				break;
		}
	}

	/**
	 * Turn towards the next destination.
	 */
	protected void turnToDestination(Runnometry runnometry) {
		setup.getMovement().turnTo(runnometry.getDestination());
	}

	/**
	 * Move towards the next destination.
	 *
	 * @param runnometry Current state of traveling.
	 * @param forceWatchPath If true, point to next destination.
	 *                       If false, point to focus.
	 */
	protected void move(Runnometry runnometry, boolean forceWatchPath) {
		setup.getMovement().moveTo(runnometry.getDestination(),
				runnometry.getNextDestination(),
				forceWatchPath ? runnometry.getDestination() : runnometry.getFocus());
	}

	/**
	 * Attempts various forms of jumping in order to gradually get the bot unstuck.
	 *
	 * @param runnometry Current state of traveling.
	 */
	private void tryUnstuck(Runnometry runnometry) {
		if (setup.getInfo().getTime() - closestReachedDistanceToDestinationTime < NO_PROGRESS_THRESHOLD + MAX_UNSTUCK_TIME) {
			JumpType jumpType = unstuckJumpIterator.next();
			// Restarting right after the last element means next() never runs out.
			if (!unstuckJumpIterator.hasNext()) {
				unstuckJumpIterator = UNSTUCK_JUMP_SEQUENCE.iterator();
			}
			System.out.println("Unstuck " + jumpType + ".");
			generalJump(runnometry, jumpType);
		} else {
			move(runnometry, false);
		}
	}

	/**
	 * Determines whether the traversal makes no progress towards the destination.
	 * If on of these is true:
	 * <ul>
	 * <li>next navigation point is lift center</li>
	 * <li>next traverse type is trick / lead-in</li>
	 * <li>current navigation point is on lift</li>
	 * </ul>
	 * result is also false.
	 *
	 * @param runnometry Current state of traveling.
	 * @return True if needs attempt to get unstuck.
	 */
	protected boolean isStuck(Runnometry runnometry) {
		// A lift ride makes no progress by itself, so stuck detection is skipped there.
		if (setup.getNavigation().getMostReachableNavPoint().isLiftCenter()) {
			return false;
		}
		if (runnometry.getNavPointLink() != null) {
			ITraverseHint hint = setup.getNavigation().getTraverseHint(runnometry.getNavPointLink());
			if (hint instanceof LeadInHint || hint instanceof TrickJumpHint) {
				return false;
			}

			if (runnometry.getNavPointLink().getFromNavPoint().isLiftCenter() ||
					runnometry.getNavPointLink().getToNavPoint().isLiftCenter()) {
				return false;
			}
		}

		// Stuck requires both conditions: no improvement of more than 5 units on the record, and
		// more than 1 second since the record was set.
		boolean isStuck = runnometry.getDistance() + MIN_STEP_TO_UPDATE_CLOSEST_REACHED_DISTANCE >= closestReachedDistanceToDestination
				&& setup.getInfo().getTime() - closestReachedDistanceToDestinationTime > NO_PROGRESS_THRESHOLD; // no progress

		return isStuck;
	}
}
