/*
 * Describes one fire mode as numeric traits that default to zero or null, and derives
 * classifications from them: zero projectile speed means hit-scan, a positive explosion radius
 * means area effect, and positive damage means offensive. Range falls back to speed times lifespan
 * when unset. Which weapon the mode belongs to, and whether it is primary or secondary, comes from
 * the parent that GunDescriptor's constructor attaches through initParent. Methods that read the
 * parent throw NullPointerException until that has happened.
 */
package gha.gladiatorBot.module.gunnery;

import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.WeaponPref;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class GunModeDescriptor {
    public static enum DetonationTrigger {
        IMPACT,
        TIME,
        OTHER
    }    
    
    protected GunDescriptor parent = null;
    protected double damage = 0;
    protected double range = 0;
    protected double projectileSpeed = 0;
    protected double firePeriod = 0;
    protected double explosionRadius = 0;
    protected DetonationTrigger detonationTrigger = null;
    protected double spread = 0;
    protected double saturationFactor = 0;
    protected double projectileLifeSpan = 0;
    protected double aimError = 0;
    protected double headshotDamage = 0;
    protected String projectileName = null;
    protected AmmoDescriptor ammoDescriptor = null;
    protected long ammoConsumption = 0;
    protected boolean isScatter = false;
    protected boolean isContinuousBeam = false;
    protected double spinUp = 0;
    protected String damageTypeName = null;
    protected double damageVariance = 0;
    protected int burstSize = 1;
    
    public GunDescriptor getWholeGunDescriptor() {
        return parent;
    }

    public double getDamage() {
        return damage;
    }
    
    public double getHeadshotDamage() {
        return headshotDamage;
    }

    public double getRange() {
        // Without an explicit range a projectile reaches speed times lifespan, e.g. speed 1000 and
        // lifespan 2 give 2000; a hit-scan mode with no range set returns 0.
        if (range == 0 && projectileSpeed > 0 && projectileLifeSpan > 0) {
            return projectileSpeed * projectileLifeSpan;
        }
        return range;
    }

    public double getProjectileSpeed() {
        return projectileSpeed;
    }

    public double getFirePeriod() {
        return firePeriod;
    }
    
    public double getFireRate() {
        // A firePeriod of 0.5 gives 2 shots per unit of time; with the default period of 0 the
        // double division yields positive infinity rather than an exception.
        return 1.0 / firePeriod;
    }

    public double getRadius() {
        return explosionRadius;
    }

    public DetonationTrigger getDetonationTrigger() {
        return detonationTrigger;
    }

    public double getSpread() {
        return spread;
    }

    public double getSaturationFactor() {
        return saturationFactor;
    }

    public double getProjectileLifeSpan() {
        return projectileLifeSpan;
    }

    public double getAimError() {
        return aimError;
    }

    public String getProjectileName() {
        return projectileName;
    }
    
    public boolean canHeadshot() {
        return headshotDamage > 0;
    }
    
    public boolean isHitScan() {
        // Only exactly zero counts as hit-scan, so any positive speed, however large, makes the
        // mode a projectile.
        return projectileSpeed == 0;
    }
    
    public boolean isProjectile() {
        return !isHitScan();
    }
    
    public boolean isAreaOfEffect() {
        return explosionRadius > 0;
    }
    
    public boolean isPointEffect() {
        return !isAreaOfEffect();
    }
    
    public boolean isOffensive() {
        return damage > 0;
    }
    
    public boolean isSecondary() {
        // Compares by identity against the parent's mode objects, so an equal but separate
        // descriptor would not match; needs initParent to have run.
        return parent.getSecondaryMode() == this;
    }
    
    public boolean isPrimary() {
        return parent.getPrimaryMode() == this;
    }
    
    public ItemType getWeaponType() {
        return parent.getWeaponType();
    }
    
    public WeaponPref asWeaponPref() {
        // The boolean passed with the weapon type is true for the primary mode and false for the
        // secondary one.
        return new WeaponPref(parent.getWeaponType(), isPrimary());
    }
    
    public AmmoDescriptor getAmmoDescriptor() {
        return ammoDescriptor;
    }
    
    public long getAmmoConsumption() {
        return ammoConsumption;
    }
    
    /**
     * Package-private; GunDescriptor's constructor calls it. The assert rejects a null parent or a
     * second assignment, but only when assertions are enabled.
     */
    void initParent(GunDescriptor value) {
        assert parent == null && value != null;
        parent = value;
    }

    public boolean isScatter() {
        return isScatter;
    }
    
    public boolean isContinuousBeam() {
        return isContinuousBeam;
    }
    
    public double getSpinUp() {
        return spinUp;
    }
    
    public String getDamageTypeName() {
        return damageTypeName;
    }

    public double getDamageVariance() {
        return damageVariance;
    }

    /**
     * Widens the int field to long; the default is 1, unlike the numeric fields above, which
     * default to 0.
     */
    public long getBurstSize() {
        return burstSize;
    }
}
