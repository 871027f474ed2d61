/*
 * Makes the bot shoot a visible shock rifle core so that the core detonates. Both getPriority and
 * logic refresh the target by scanning the known projectiles for the first visible one of the
 * shock projectile type. The task claims a high priority only while such a core exists and the
 * shock rifle's primary mode can fire. logic turns toward the core's projected position and fires
 * at it, and stops shooting once no core is visible; abandon also stops shooting.
 */
package gha.gladiatorBot.task;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPref;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.IncomingProjectile;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.intel.projectile.ProjectileIntel;
import gha.gladiatorBot.module.plan.Plan;

import java.util.List;

public class DetonateShockCoreTask implements ITask {


  public DetonateShockCoreTask(Setup setup) {
    this.setup = setup;
  }


  protected Setup setup;


  /**
   * Set only by updateTargetCore. It is null when no visible shock core is known, which check
   * reports as a failure.
   */
  protected IncomingProjectile targetCore;


  @Override
  public double getPriority() {
    updateTargetCore();
    
    // Returns a fixed high value while a core can be shot, and zero otherwise.
    if (
      targetCore != null &&
      setup.getGunStockpile().canFire(GunDatabase.SHOCK_RIFLE.getPrimaryMode())
    ) return 10000.;
    else return 0.;
  }


  @Override
  public Plan getPlan() {
    return null;
  }


  @Override
  public void pursue() {
    // NOOP
  }


  @Override
  public void abandon() {
    setup.getShooting().stopShooting();
  }


  @Override
  public TaskViability check() {
    // check reads targetCore as it was last refreshed by getPriority or logic; it does not rescan
    // the projectiles itself.
    if (targetCore == null) return TaskViability.createFailed("No target.", null);
    
    if (!setup.getGunStockpile().canFire(
      GunDatabase.getGunDescriptor(UT2004ItemType.SHOCK_RIFLE)
        .getPrimaryMode()
    )) return TaskViability.createFailed("Need shock rifle.", null);

    return TaskViability.createViable();
  }


  @Override
  public void logic() {
    updateTargetCore();

    if (targetCore != null) {
      System.out.println("Shoot!");
      
      // The beam hits at once, so it aims where the core is now: its last seen location moved on
      // by its velocity for the time since it was seen (sim time is in milliseconds).
      Location projectedCoreLocation = targetCore.getLocation().add(targetCore.getVelocity().scale(setup.getInfo().getTime() - targetCore.getSimTime() / 1000.0));

      setup.getMovement().turnTo(projectedCoreLocation);
      // Requests the shock rifle in primary mode and fires at the same projected point the bot
      // turned toward.
      setup.getShooting().shootNow(new WeaponPref(UT2004ItemType.SHOCK_RIFLE, true), projectedCoreLocation);
    } else {
      setup.getShooting().stopShooting();
    }
  }


  @Override
  public boolean isTooSimilar(ITask that) {
    // Any two instances count as the same task, whatever core each is targeting.
    return that instanceof DetonateShockCoreTask;
  }


  @Override
  public String getDescription() {
    return "Detonate shock core";
  }


  @Override
  public List<? extends ILocated> getExpectedPath(Location from) {
    return null;
  }


  protected void updateTargetCore() {
    // Resetting first means a core that is gone or no longer visible leaves targetCore null. Only
    // the first visible match, in the sheet's iteration order, is chosen.
    targetCore = null;

    for (ProjectileIntel intel: setup.getIntel().getProjectileSheet().getKnownProjectiles()) {
      if (intel.getProjectile().getType().equals("XWeapons.ShockProjectile")) {
        if (intel.getProjectile().isVisible()) {
          targetCore = intel.getProjectile();
          System.out.println("Target acquired!");
          return;
        }
      }
    }
  }

}
