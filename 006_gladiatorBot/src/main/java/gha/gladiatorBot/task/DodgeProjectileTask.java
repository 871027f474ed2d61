/*
 * Sidesteps once, out of the way of an enemy projectile, treating each known projectile as flying
 * in a straight line. updateThreat runs in the constructor and in every check(); it scans the
 * projectile sheet and keeps the first enemy projectile that will come within DANGER_RADIUS of the
 * bot within DANGER_TIME seconds. getPriority, isTooSimilar and getDescription read that field.
 * logic() recomputes the projectile's closest point, dodges DODGE_DISTANCE away from it and sets
 * hasDodged, after which check() reports finished without scanning again.
 */
package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.intel.projectile.ProjectileIntel;
import gha.gladiatorBot.module.plan.Plan;

import java.util.List;

/**
 * Dodges aside, out of the way of an enemy projectile that is about to pass close to the bot.
 * While such a projectile is known the priority is immediate, above every task but Unstuck;
 * otherwise it is negative infinity, the task is not viable and it is too similar to any task, so
 * proposing it every tick never displaces the current task, whatever that task's priority.
 */
public class DodgeProjectileTask implements ITask {

  /**
   * A projectile passing closer than this hits the bot.
   */
  protected static final double DANGER_RADIUS = 200.;

  /**
   * A projectile that gets closest later than this many seconds from now is left for later.
   */
  protected static final double DANGER_TIME = 1.5;

  /**
   * How far aside the dodge aims.
   */
  protected static final double DODGE_DISTANCE = 300.;


  public DodgeProjectileTask(Setup setup) {
    this.setup = setup;
    // Scanning here lets the brain rank the task by getPriority before check() has ever run; setup
    // must be assigned first because the scan reads it.
    updateThreat();
  }


  protected Setup setup;


  protected ProjectileIntel threat;


  protected boolean hasDodged;


  @Override
  public double getPriority() {
    if (threat != null) return Double.MAX_VALUE;
    else return Double.NEGATIVE_INFINITY;
  }


  @Override
  public Plan getPlan() {
    return null;
  }


  @Override
  public void pursue() {
    logic();
  }


  @Override
  public void abandon() { /* NOOP */ }


  @Override
  public TaskViability check() {
    // This test comes before the rescan, so the one dodge ends the task even while the same
    // projectile still threatens.
    if (hasDodged) return TaskViability.createFinished();
    
    updateThreat();
    if (threat == null) return TaskViability.createFailed("No threat.", null);

    return TaskViability.createViable();
  }


  @Override
  public void logic() {
    // A dodge needs ground under the feet, so in the air the dodge waits for the landing.
    if (hasDodged || threat == null || setup.getMovement().isInAir()) return;

    Location botLocation = setup.getInfo().getLocation();
    Location projectileLocation = threat.estimateCurrentLocation();
    Location flight = threat.getProjectile().getVelocity().asLocation();
    // Example: a projectile 1000 units west of the bot, flying east at 1350 per second, is closest
    // after 1000/1350 ≈ 0.74 s, and its closest point is the bot's own location.
    Location closestPoint = projectileLocation.add(flight.scale(timeToClosestPoint(projectileLocation, flight, botLocation)));
    
    // Away from the line of flight, on the side the bot already is; straight across it when the
    // bot stands on the line.
    Location aside = botLocation.sub(closestPoint).setZ(0);
    // In that example the offset is zero, so the velocity (1350, 0, 0) is turned a quarter turn to
    // (0, 1350, 0), and the bot dodges to its location plus (0, 300, 0).
    if (aside.getLength() < 1.) aside = new Location(-flight.y, flight.x, 0);
    
    setup.getMovement().dodge(botLocation.add(aside.getNormalized().scale(DODGE_DISTANCE)));
    hasDodged = true;
  }


  @Override
  public boolean isTooSimilar(ITask that) {
    return that instanceof DodgeProjectileTask || threat == null;
  }


  @Override
  public String toString() {
    return "DodgeProjectile";
  }


  @Override
  public String getDescription() {
    if (threat == null) return "No threat";
    return "Projectile: " + threat.getProjectile().getType();
  }


  @Override
  public List<? extends ILocated> getExpectedPath(Location from) {
    return null;
  }


  /**
   * The first known enemy projectile that will pass within the danger radius of the bot soon.
   */
  protected void updateThreat() {
    threat = null;
    Location botLocation = setup.getInfo().getLocation();

    for (ProjectileIntel intel : setup.getIntel().getProjectileSheet().getKnownProjectiles()) {
      if (!intel.isEnemy()) continue;
      
      Location projectileLocation = intel.estimateCurrentLocation();
      Location flight = intel.getProjectile().getVelocity().asLocation();
      double time = timeToClosestPoint(projectileLocation, flight, botLocation);
      // A time of 0 also drops projectiles at rest. A projectile flying away gives a negative
      // time, and one 5000 units west flying at 1350 per second needs 3.7 s.
      if (time <= 0 || time > DANGER_TIME) continue;
      
      // Example: from 1000 units west with velocity (1350, 1350, 0), the time is 0.37 s and the
      // closest point lies at (-500, 500) from the bot, about 707 units away, so it is no threat.
      if (projectileLocation.add(flight.scale(time)).getDistance(botLocation) < DANGER_RADIUS) {
        threat = intel;
        return;
      }
    }
  }


  /**
   * Seconds until the projectile is closest to the location; negative once it has passed, 0 for a
   * projectile at rest.
   */
  protected static double timeToClosestPoint(Location projectileLocation, Location flight, Location location) {
    double speedSquared = flight.dot(flight);
    if (speedSquared == 0) return 0;
    // Projecting the bot's offset onto the velocity and dividing by the squared speed gives the t
    // at which projectileLocation + flight·t is nearest the location.
    return location.sub(projectileLocation).dot(flight) / speedSquared;
  }

}
