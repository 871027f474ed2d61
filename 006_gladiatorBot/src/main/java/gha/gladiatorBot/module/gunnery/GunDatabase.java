/*
 * Builds, once at class load, a static catalogue of weapon statistics: each gun's two fire modes,
 * its ammo types, how much ammo each pickup item gives, and lookups from damage-type and
 * projectile class names back to fire modes. The static block fills GunModeDescriptor and
 * AmmoDescriptor objects, links each ammo to the modes it powers, and registers everything through
 * the protected add and define helpers into five hash maps. The public getters only read those
 * maps and return null for any key that was never registered. The named constants are read from
 * the maps at the end of the block, so every registration has to come before them.
 */
package gha.gladiatorBot.module.gunnery;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class serves as an initialization point for all gun related data. It contains a number of preset values.
 */
public class GunDatabase {

    /**
     * Assigned from gunDatabase at the end of the static block, so each constant is the same
     * GunDescriptor instance that getGunDescriptor returns for that item type.
     */
    public static final GunDescriptor ION_PAINTER;
    public static final GunDescriptor FLAK_CANNON;
    public static final GunDescriptor ASSAULT_RIFLE;
    public static final GunDescriptor BIO_RIFLE;
    public static final GunDescriptor LIGHTNING_GUN;
    public static final GunDescriptor LINK_GUN;
    public static final GunDescriptor MINIGUN;
    public static final GunDescriptor ROCKET_LAUNCHER;
    public static final GunDescriptor REDEEMER;
    public static final GunDescriptor SHIELD_GUN;
    public static final GunDescriptor SHOCK_RIFLE;
    public static final GunDescriptor SNIPER_RIFLE;

    //Shock rifle combo is part of Shock Rifle its variation
    public static final GunModeDescriptor SHOCK_RIFLE_COMBO;

    /**
     * Extra fire modes kept outside the two modes stored in their gun's GunDescriptor; the static
     * block sets their parent to that gun, and otherwise they are reached through these constants
     * or the damage-type and projectile maps.
     */
    public static final GunModeDescriptor SHIELD_GUN_MAX_CHARGE;
    public static final GunModeDescriptor ROCKET_LAUNCHER_DOUBLE_SHOT;


    /**
     * Read back through gun modes once every gun is registered; each is the same object stored in
     * ammoDatabase under its ammo item type.
     */
    public static final AmmoDescriptor SHIELD_POWER;
    public static final AmmoDescriptor ASSAULT_BULLET;
    public static final AmmoDescriptor UNDERBARREL_GRENADE;
    public static final AmmoDescriptor FIFTY_CAL_BULLET;
    public static final AmmoDescriptor LINK_CHARGE;
    public static final AmmoDescriptor SHOCK_CORE;
    public static final AmmoDescriptor SNIPER_BULLET;
    public static final AmmoDescriptor BOTTLED_LIGHTNING;
    public static final AmmoDescriptor GREEN_GOO;
    public static final AmmoDescriptor FLAK_SHELL;


    /**
     * The static initializers of these maps run before the static block because they appear
     * earlier in the class, so the block can fill them; reordering them below the block would
     * leave them null while it runs.
     */
    protected static final Map<ItemType, GunDescriptor> gunDatabase = new HashMap<>();
    protected static final Map<ItemType, AmmoDescriptor> ammoDatabase = new HashMap<>();
    /**
     * A single pickup can list several ammo kinds with their amounts; the assault rifle entries
     * list both bullets and grenades.
     */
    protected static final Map<ItemType, Map<AmmoDescriptor, Long>> pickupAmmoContentMap = new HashMap<>();
    /**
     * One name can map to several modes: XWeapons.BioGlob maps to both bio rifle modes, so callers
     * get a list, not a single mode.
     */
    protected static final Map<String, List<GunModeDescriptor>> damageTypeNameMap = new HashMap<>();
    protected static final Map<String, List<GunModeDescriptor>> projectileNameMap = new HashMap<>();

    /**
     * The combo mode is neither the primary nor the secondary of the shock rifle's GunDescriptor,
     * so this accessor and the damage-type map are the only ways to reach it.
     */
    public static GunModeDescriptor getShockRifleComboMode() {
        return SHOCK_RIFLE_COMBO;
    }

    public static GunDescriptor getGunDescriptor(ItemType weaponType) {
        return gunDatabase.get(weaponType);
    }

    /**
     * Matches a weapon type whose name equals the given string plus the suffix Pickup, scanning
     * every weapon type; a string s finds the type named s followed by Pickup, and anything with
     * no match yields null.
     */
    public static GunDescriptor getGunDescriptor(String inventoryWeaponString) {
        for (ItemType weaponType : ItemType.Category.WEAPON.getTypes())
            if (weaponType.getName().equals(inventoryWeaponString + "Pickup"))
                return getGunDescriptor(weaponType);
        return null;
    }

    /**
     * Returns the list stored in the map itself, not a copy, so adding to it changes later
     * lookups; unknown names give null.
     */
    public static List<GunModeDescriptor> getGunModeDescriptorsByProjectileType(String projectileTypeName) {
        return projectileNameMap.get(projectileTypeName);
    }

    public static List<GunModeDescriptor> getGunModeDescriptorsByDamageType(String damageType) {
        return damageTypeNameMap.get(damageType);
    }

    public static AmmoDescriptor getAmmoDescriptor(ItemType ammo) {
        return ammoDatabase.get(ammo);
    }

    /**
     * Returns the live inner map; item types never passed to definePickupAmmoContent, such as the
     * ion painter, redeemer, shield gun and super shock rifle, give null.
     */
    public static Map<AmmoDescriptor, Long> getPickupAmmoContent(ItemType pickup) {
        return pickupAmmoContentMap.get(pickup);
    }

    //------------------------------------------------------------------------------------------------------------------

    static {
        // ion painter and redeemer have no stats set
        final GunModeDescriptor ionPaintMode1 = new GunModeDescriptor();
        final GunModeDescriptor ionPaintMode2 = new GunModeDescriptor();

        // Registered with no ammo and no pickup content, so their modes carry only default field
        // values.
        addGun(UT2004ItemType.ION_PAINTER, ionPaintMode1, ionPaintMode2);


        final GunModeDescriptor redeemerMode1 = new GunModeDescriptor();
        final GunModeDescriptor redeemerMode2 = new GunModeDescriptor();

        addGun(UT2004ItemType.REDEEMER, redeemerMode1, redeemerMode2);

        /*------------------------------------------------------------------------------
        |                               SNIPER RIFLE                                  |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor sniperMode1 = new GunModeDescriptor();
        // The secondary mode gets no stats and no ammo link, so only the primary draws on sniper
        // ammo.
        final GunModeDescriptor sniperMode2 = new GunModeDescriptor();
        final AmmoDescriptor sniperAmmo = new AmmoDescriptor();

        sniperMode1.damage = 60;
        sniperMode1.headshotDamage = 125;
        sniperMode1.firePeriod = 1.3;
        sniperMode1.aimError = 850;

        sniperAmmo.capacity = 35;
        sniperAmmo.linkWithPoweredGunMode(sniperMode1, 1);

        addGun(UT2004ItemType.SNIPER_RIFLE, sniperMode1, sniperMode2);
        addAmmo(UT2004ItemType.SNIPER_RIFLE_AMMO, sniperAmmo);
        // The gun pickup gives 15 and the ammo pickup 10, against a capacity of 35.
        definePickupAmmoContent(UT2004ItemType.SNIPER_RIFLE, sniperAmmo, 15);
        definePickupAmmoContent(UT2004ItemType.SNIPER_RIFLE_AMMO, sniperAmmo, 10);

        /*------------------------------------------------------------------------------
        |                               LIGHTNING GUN                                  |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor lightningMode1 = new GunModeDescriptor();
        final GunModeDescriptor lightningMode2 = new GunModeDescriptor();
        final AmmoDescriptor lightningAmmo = new AmmoDescriptor();

        lightningMode1.damage = 70;
        lightningMode1.headshotDamage = 140;
        lightningMode1.firePeriod = 1.65;
        lightningMode1.aimError = 850;

        lightningAmmo.capacity = 40;
        lightningAmmo.linkWithPoweredGunMode(lightningMode1, 1);

        addGun(UT2004ItemType.LIGHTNING_GUN, lightningMode1, lightningMode2);
        addAmmo(UT2004ItemType.LIGHTNING_GUN_AMMO, lightningAmmo);
        definePickupAmmoContent(UT2004ItemType.LIGHTNING_GUN, lightningAmmo, 15);
        definePickupAmmoContent(UT2004ItemType.LIGHTNING_GUN_AMMO, lightningAmmo, 10);

        // link damage type name with gun modes already created above
        defineDamageTypeName(lightningMode1, "XWeapons.DamTypeSniperShot");
        // Both names map to lightningMode1, which is registered to no other name; because
        // defineDamageTypeName overwrites the mode's damageTypeName, the field ends as the
        // head-shot name while both lists hold the mode.
        defineDamageTypeName(lightningMode1, "XWeapons.DamTypeSniperHeadShot");

        /*------------------------------------------------------------------------------
        |                                FLAK CANNON                                   |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor flakMode1 = new GunModeDescriptor();
        final GunModeDescriptor flakMode2 = new GunModeDescriptor();
        final AmmoDescriptor flakAmmo = new AmmoDescriptor();

        flakMode1.damage = 13;
        flakMode1.burstSize = 9;
        flakMode1.projectileSpeed = 2500;
        flakMode1.firePeriod = 0.9;
        flakMode1.spread = 1400;
        flakMode1.projectileLifeSpan = 2.7;
        flakMode1.aimError = 600;
        // Only the primary mode is marked as scatter with a burst of 9; the secondary sets
        // explosion fields instead.
        flakMode1.isScatter = true;

        flakMode2.damage = 90;
        flakMode2.projectileSpeed = 1200;
        flakMode2.firePeriod = 1.11;
        flakMode2.explosionRadius = 220;
        // IMPACT here, whereas the bio rifle and grenade modes use TIME with long lifespans.
        flakMode2.detonationTrigger = GunModeDescriptor.DetonationTrigger.IMPACT;
        flakMode2.projectileLifeSpan = 6;
        flakMode2.aimError = 600;

        flakAmmo.capacity = 35;
        flakAmmo.linkWithPoweredGunMode(flakMode1, 1);
        // One AmmoDescriptor powers both modes, so both draw from the same capacity of 35.
        flakAmmo.linkWithPoweredGunMode(flakMode2, 1);

        addGun(UT2004ItemType.FLAK_CANNON, flakMode1, flakMode2);
        addAmmo(UT2004ItemType.FLAK_CANNON_AMMO, flakAmmo);
        definePickupAmmoContent(UT2004ItemType.FLAK_CANNON, flakAmmo, 15);
        definePickupAmmoContent(UT2004ItemType.FLAK_CANNON_AMMO, flakAmmo, 10);

        defineProjectileName(flakMode1, "XWeapons.FlakChunk");
        defineProjectileName(flakMode2, "XWeapons.FlakShell");

        defineDamageTypeName(flakMode1, "XWeapons.DamTypeFlakChunk");
        defineDamageTypeName(flakMode2, "XWeapons.DamTypeFlakShell");

        /*------------------------------------------------------------------------------
        |                                BIO RIFLE                                     |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor bioMode1 = new GunModeDescriptor();
        final GunModeDescriptor bioMode2 = new GunModeDescriptor();
        final AmmoDescriptor bioAmmo = new AmmoDescriptor();

        bioMode1.damage = 35;
        bioMode1.projectileSpeed = 2000;
        bioMode1.firePeriod = 0.33;
        bioMode1.explosionRadius = 120;
        bioMode1.detonationTrigger = GunModeDescriptor.DetonationTrigger.TIME;
        bioMode1.projectileLifeSpan = 20;
        bioMode1.aimError = 600;

        bioMode2.damage = 210;
        bioMode2.projectileSpeed = 1000;
        bioMode2.firePeriod = 2.58;
        bioMode2.explosionRadius = 120;
        bioMode2.detonationTrigger = GunModeDescriptor.DetonationTrigger.TIME;
        bioMode2.projectileLifeSpan = 20;
        bioMode2.aimError = 600;

        bioAmmo.capacity = 50;
        bioAmmo.linkWithPoweredGunMode(bioMode1, 1);
        bioAmmo.linkWithPoweredGunMode(bioMode2, 1);

        addGun(UT2004ItemType.BIO_RIFLE, bioMode1, bioMode2);
        addAmmo(UT2004ItemType.BIO_RIFLE_AMMO, bioAmmo);
        definePickupAmmoContent(UT2004ItemType.BIO_RIFLE, bioAmmo, 20);
        definePickupAmmoContent(UT2004ItemType.BIO_RIFLE_AMMO, bioAmmo, 20);

        defineProjectileName(bioMode1, "XWeapons.BioGlob");
        // Registering the same projectile name for both modes puts [bioMode1, bioMode2] in one
        // list, so a projectile seen by that name cannot be told apart by mode from the name
        // alone.
        defineProjectileName(bioMode2, "XWeapons.BioGlob");

        defineDamageTypeName(bioMode1, "XWeapons.DamTypeBioGlob");
        defineDamageTypeName(bioMode2, "XWeapons.DamTypeBioGlob");

        /*------------------------------------------------------------------------------
        |                               SHOCK RIFLE                                    |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor shockMode1 = new GunModeDescriptor();
        final GunModeDescriptor shockMode2 = new GunModeDescriptor();
        // a variation of the shock rifle kept apart from its two regular modes
        SHOCK_RIFLE_COMBO = new GunModeDescriptor();
        // One AmmoDescriptor for all three shock modes, including the combo.
        final AmmoDescriptor shockAmmo = new AmmoDescriptor();

        shockMode1.damage = 45;
        shockMode1.firePeriod = 0.7;
        shockMode1.aimError = 700;

        shockMode2.damage = 45;
        shockMode2.projectileSpeed = 1150;
        shockMode2.firePeriod = 0.6;
        shockMode2.explosionRadius = 150;
        shockMode2.detonationTrigger = GunModeDescriptor.DetonationTrigger.IMPACT;
        shockMode2.projectileLifeSpan = 10;
        shockMode2.aimError = 600;

        // The combo's stats are set on the static field itself, which the static block may assign
        // once because it is a blank final.
        SHOCK_RIFLE_COMBO.damage = 200;
        SHOCK_RIFLE_COMBO.projectileSpeed = 1150;
        SHOCK_RIFLE_COMBO.firePeriod = 1.2999999999999998;
        SHOCK_RIFLE_COMBO.explosionRadius = 300;
        SHOCK_RIFLE_COMBO.detonationTrigger = GunModeDescriptor.DetonationTrigger.OTHER;
        SHOCK_RIFLE_COMBO.projectileLifeSpan = 10;
        SHOCK_RIFLE_COMBO.aimError = 700;

        // The three modes share one capacity of 50; the combo is linked with 4, the beam and ball
        // with 1.
        shockAmmo.capacity = 50;
        // beam fire
        shockAmmo.linkWithPoweredGunMode(shockMode1, 1);
        // projectile fire
        shockAmmo.linkWithPoweredGunMode(shockMode2, 1);
        // combo fire
        shockAmmo.linkWithPoweredGunMode(SHOCK_RIFLE_COMBO, 4);

        // Must run before the parent assignment below, which reads the GunDescriptor this call
        // creates; in the other order the combo's parent would be null.
        addGun(UT2004ItemType.SHOCK_RIFLE, shockMode1, shockMode2);
        // setting the gun with parent link up there
        SHOCK_RIFLE_COMBO.parent = gunDatabase.get(UT2004ItemType.SHOCK_RIFLE);
        addAmmo(UT2004ItemType.SHOCK_RIFLE_AMMO, shockAmmo);
        definePickupAmmoContent(UT2004ItemType.SHOCK_RIFLE, shockAmmo, 20);
        definePickupAmmoContent(UT2004ItemType.SHOCK_RIFLE_AMMO, shockAmmo, 10);

        // Only the ball mode gets a projectile name; the beam and combo are reachable by
        // damage-type name alone.
        defineProjectileName(shockMode2, "XWeapons.ShockProjectile");

        defineDamageTypeName(shockMode1, "XWeapons.DamTypeShockBeam");
        defineDamageTypeName(shockMode2, "XWeapons.DamTypeShockBall");
        defineDamageTypeName(SHOCK_RIFLE_COMBO, "XWeapons.DamTypeShockCombo");

        /*------------------------------------------------------------------------------
        |                               MINIGUN                                        |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor minigunMode1 = new GunModeDescriptor();
        final GunModeDescriptor minigunMode2 = new GunModeDescriptor();
        final AmmoDescriptor minigunAmmo = new AmmoDescriptor();

        // Capacity is set before the modes are configured, which is harmless because linking
        // happens after both modes are filled.
        minigunAmmo.capacity = 300;

        minigunMode1.damage = 7.5;
        minigunMode1.damageVariance = 0.5;
        minigunMode1.firePeriod = 0.0666;
        minigunMode1.spread = 1600;
        minigunMode1.aimError = 900;
        minigunMode1.spinUp = 0.5;

        minigunMode2.damage = 15;
        minigunMode2.damageVariance = 1;
        minigunMode2.firePeriod = 0.2;
        minigunMode2.spread = 600;
        minigunMode2.aimError = 900;
        minigunMode2.spinUp = 0.25;

        minigunAmmo.linkWithPoweredGunMode(minigunMode1, 1);
        minigunAmmo.linkWithPoweredGunMode(minigunMode2, 1);

        addGun(UT2004ItemType.MINIGUN, minigunMode1, minigunMode2);
        addAmmo(UT2004ItemType.MINIGUN_AMMO, minigunAmmo);
        // The gun pickup gives 150 of the 300 capacity, the ammo pickup 50.
        definePickupAmmoContent(UT2004ItemType.MINIGUN, minigunAmmo, 150);
        definePickupAmmoContent(UT2004ItemType.MINIGUN_AMMO, minigunAmmo, 50);

        defineDamageTypeName(minigunMode1, "XWeapons.DamTypeMinigunBullet");
        defineDamageTypeName(minigunMode2, "XWeapons.DamTypeMinigunAlt");

        /*------------------------------------------------------------------------------
        |                               ASSAULT RIFLE                                  |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor assaultMode1 = new GunModeDescriptor();
        final GunModeDescriptor assaultMode2 = new GunModeDescriptor();
        // separate ammo for bullets and grenades
        final AmmoDescriptor primaryAmmo = new AmmoDescriptor();
        // Each assault mode is linked to its own ammo, so bullets and grenades are counted
        // separately, with capacities 200 and 8.
        final AmmoDescriptor secondaryAmmo = new AmmoDescriptor();

        assaultMode1.damage = 7;
        assaultMode1.firePeriod = 0.16;
        assaultMode1.spread = 1400;
        assaultMode1.aimError = 800;

        assaultMode2.damage = 70;
        assaultMode2.projectileSpeed = 1000;
        assaultMode2.firePeriod = 1;
        assaultMode2.explosionRadius = 220;
        assaultMode2.detonationTrigger = GunModeDescriptor.DetonationTrigger.TIME;
        assaultMode2.projectileLifeSpan = 14;
        assaultMode2.aimError = 600;

        primaryAmmo.capacity = 200;
        primaryAmmo.linkWithPoweredGunMode(assaultMode1, 1);
        secondaryAmmo.capacity = 8;
        secondaryAmmo.linkWithPoweredGunMode(assaultMode2, 1);

        addGun(UT2004ItemType.ASSAULT_RIFLE, assaultMode1, assaultMode2);
        addAmmo(UT2004ItemType.ASSAULT_RIFLE_AMMO, primaryAmmo);
        addAmmo(UT2004ItemType.ASSAULT_RIFLE_GRENADE, secondaryAmmo);
        // Both assault pickups add 4 grenades besides their bullets, so each pickup maps to two
        // ammo entries.
        definePickupAmmoContent(UT2004ItemType.ASSAULT_RIFLE, primaryAmmo, 100);
        definePickupAmmoContent(UT2004ItemType.ASSAULT_RIFLE, secondaryAmmo, 4);
        definePickupAmmoContent(UT2004ItemType.ASSAULT_RIFLE_AMMO, primaryAmmo, 50);
        definePickupAmmoContent(UT2004ItemType.ASSAULT_RIFLE_AMMO, secondaryAmmo, 4);

        defineProjectileName(assaultMode2, "XWeapons.Grenade");
        defineDamageTypeName(assaultMode1, "XWeapons.DamTypeAssaultBullet");
        defineDamageTypeName(assaultMode2, "XWeapons.DamTypeAssaultGrenade");

        /*------------------------------------------------------------------------------
        |                                SHIELD GUN                                    |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor shieldMode1 = new GunModeDescriptor();
        // The secondary mode gets no stats, only the ammo link below.
        final GunModeDescriptor shieldMode2 = new GunModeDescriptor();
        // the one with the parent link (shield gun itself)
        SHIELD_GUN_MAX_CHARGE = new GunModeDescriptor();
        final AmmoDescriptor shieldAmmo = new AmmoDescriptor();

        shieldMode1.damage = 40;
        shieldMode1.range = 50;
        shieldMode1.firePeriod = 0.6;
        shieldMode1.aimError = 600;

        SHIELD_GUN_MAX_CHARGE.damage = 150;
        SHIELD_GUN_MAX_CHARGE.range = 100;
        // The max-charge mode sets no aimError and is never linked to ammo.
        SHIELD_GUN_MAX_CHARGE.firePeriod = 3.1;

        // the ammo powers the shield (secondary mode)
        shieldAmmo.capacity = 100;
        // Only the secondary mode is linked, so the primary mode reports no ammo of its own.
        shieldAmmo.linkWithPoweredGunMode(shieldMode2, 1);

        addGun(UT2004ItemType.SHIELD_GUN, shieldMode1, shieldMode2);
        // Set after addGun for the same reason as the combo: the GunDescriptor exists only once
        // addGun has run.
        SHIELD_GUN_MAX_CHARGE.parent = gunDatabase.get(UT2004ItemType.SHIELD_GUN);
        // No pickup content is defined for any shield item, so getPickupAmmoContent returns null
        // for them.
        addAmmo(UT2004ItemType.SHIELD_GUN_AMMO, shieldAmmo);

        defineDamageTypeName(shieldMode1, "XWeapons.DamTypeShieldImpact");
        // Both the primary and the max-charge mode share one damage-type name, so the lookup
        // returns both.
        defineDamageTypeName(SHIELD_GUN_MAX_CHARGE, "XWeapons.DamTypeShieldImpact");

        /*------------------------------------------------------------------------------
        |                                LINK GUN                                      |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor linkMode1 = new GunModeDescriptor();
        final GunModeDescriptor linkMode2 = new GunModeDescriptor();
        final AmmoDescriptor linkAmmo = new AmmoDescriptor();

        linkMode1.damage = 30;
        linkMode1.projectileSpeed = 1000;
        linkMode1.firePeriod = 0.2;
        linkMode1.projectileLifeSpan = 3;
        linkMode1.aimError = 600;

        linkMode2.damage = 9;
        linkMode2.range = 1150;
        linkMode2.firePeriod = 0.12;
        linkMode2.aimError = 600;
        // The secondary is a continuous beam with a fixed range, unlike the primary's timed
        // projectile.
        linkMode2.isContinuousBeam = true;

        linkAmmo.capacity = 220;
        // The primary is linked with 2 and the secondary with 1, from a shared capacity of 220.
        linkAmmo.linkWithPoweredGunMode(linkMode1, 2);
        linkAmmo.linkWithPoweredGunMode(linkMode2, 1);

        addGun(UT2004ItemType.LINK_GUN, linkMode1, linkMode2);
        addAmmo(UT2004ItemType.LINK_GUN_AMMO, linkAmmo);
        definePickupAmmoContent(UT2004ItemType.LINK_GUN, linkAmmo, 70);
        definePickupAmmoContent(UT2004ItemType.LINK_GUN_AMMO, linkAmmo, 50);

        defineProjectileName(linkMode1, "XWeapons.LinkProjectile");
        defineDamageTypeName(linkMode1, "XWeapons.DamTypeLinkPlasma");
        defineDamageTypeName(linkMode2, "XWeapons.DamTypeLinkShaft");

        /*------------------------------------------------------------------------------
        |                                ROCKET LAUNCHER                               |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor rocketMode1 = new GunModeDescriptor();
        final GunModeDescriptor rocketMode2 = new GunModeDescriptor();
        // the one with the parent link up top (rocket launcher itself)
        ROCKET_LAUNCHER_DOUBLE_SHOT = new GunModeDescriptor();
        // Shared by all three rocket modes, including the double shot.
        final AmmoDescriptor rocketAmmo = new AmmoDescriptor();

        rocketMode1.damage = 90;
        rocketMode1.projectileSpeed = 1350;
        rocketMode1.firePeriod = 0.9;
        rocketMode1.explosionRadius = 220;
        rocketMode1.detonationTrigger = GunModeDescriptor.DetonationTrigger.IMPACT;
        rocketMode1.projectileLifeSpan = 8;
        rocketMode1.aimError = 600;

        rocketMode2.damage = 90;
        rocketMode2.projectileSpeed = 1350;
        rocketMode2.firePeriod = 0.95;
        rocketMode2.explosionRadius = 220;
        rocketMode2.detonationTrigger = GunModeDescriptor.DetonationTrigger.IMPACT;
        rocketMode2.projectileLifeSpan = 8;
        rocketMode2.aimError = 600;

        ROCKET_LAUNCHER_DOUBLE_SHOT.damage = 90;
        ROCKET_LAUNCHER_DOUBLE_SHOT.burstSize = 2;
        ROCKET_LAUNCHER_DOUBLE_SHOT.projectileSpeed = 1350;
        ROCKET_LAUNCHER_DOUBLE_SHOT.firePeriod = 1.2;
        ROCKET_LAUNCHER_DOUBLE_SHOT.explosionRadius = 220;
        ROCKET_LAUNCHER_DOUBLE_SHOT.detonationTrigger = GunModeDescriptor.DetonationTrigger.IMPACT;
        ROCKET_LAUNCHER_DOUBLE_SHOT.projectileLifeSpan = 8;
        ROCKET_LAUNCHER_DOUBLE_SHOT.aimError = 600;

        rocketAmmo.capacity = 30;
        rocketAmmo.linkWithPoweredGunMode(rocketMode1, 1);
        rocketAmmo.linkWithPoweredGunMode(rocketMode2, 1);
        // The double shot is linked with 2, matching its burstSize of 2, while the single-shot
        // modes use 1.
        rocketAmmo.linkWithPoweredGunMode(ROCKET_LAUNCHER_DOUBLE_SHOT, 2);

        // Must precede the parent assignment so gunDatabase already holds the rocket launcher
        // descriptor.
        addGun(UT2004ItemType.ROCKET_LAUNCHER, rocketMode1, rocketMode2);
        // setting the parent up on top
        ROCKET_LAUNCHER_DOUBLE_SHOT.parent = gunDatabase.get(UT2004ItemType.ROCKET_LAUNCHER);
        addAmmo(UT2004ItemType.ROCKET_LAUNCHER_AMMO, rocketAmmo);
        definePickupAmmoContent(UT2004ItemType.ROCKET_LAUNCHER, rocketAmmo, 12);
        definePickupAmmoContent(UT2004ItemType.ROCKET_LAUNCHER_AMMO, rocketAmmo, 9);

        defineProjectileName(rocketMode1, "XWeapons.RocketProj");
        defineProjectileName(rocketMode2, "XWeapons.RocketProj");
        // Each rocket mode is registered under two projectile names and two damage-type names;
        // both lists hold both modes, while each mode's own name fields end as the homing names
        // set last.
        defineProjectileName(rocketMode1, "XWeapons.SeekingRocketProj");
        defineProjectileName(rocketMode2, "XWeapons.SeekingRocketProj");
        defineDamageTypeName(rocketMode1, "XWeapons.DamTypeRocket");
        defineDamageTypeName(rocketMode2, "XWeapons.DamTypeRocket");
        defineDamageTypeName(rocketMode1, "XWeapons.DamTypeRocketHoming");
        defineDamageTypeName(rocketMode2, "XWeapons.DamTypeRocketHoming");

        /*------------------------------------------------------------------------------
        |                               SUPER SHOCK RIFLE                              |
        ------------------------------------------------------------------------------*/
        final GunModeDescriptor superShockMode1 = new GunModeDescriptor();
        final GunModeDescriptor superShockMode2 = new GunModeDescriptor();

        superShockMode1.damage = 300;
        superShockMode1.firePeriod = 0.7;
        superShockMode1.aimError = 850;

        // Put straight into gunDatabase, which has the same effect as addGun; it gets no ammo, no
        // pickup content and no named constant, so getGunDescriptor is the only way to reach it.
        gunDatabase.put(UT2004ItemType.SUPER_SHOCK_RIFLE, new GunDescriptor(UT2004ItemType.SUPER_SHOCK_RIFLE, superShockMode1, superShockMode2));

        // Runs only after every gun is registered; read earlier, these gets would return null for
        // guns not yet added.
        ASSAULT_RIFLE = gunDatabase.get(UT2004ItemType.ASSAULT_RIFLE);
        BIO_RIFLE = gunDatabase.get(UT2004ItemType.BIO_RIFLE);
        FLAK_CANNON = gunDatabase.get(UT2004ItemType.FLAK_CANNON);
        ION_PAINTER = gunDatabase.get(UT2004ItemType.ION_PAINTER);
        LIGHTNING_GUN = gunDatabase.get(UT2004ItemType.LIGHTNING_GUN);
        LINK_GUN = gunDatabase.get(UT2004ItemType.LINK_GUN);
        MINIGUN = gunDatabase.get(UT2004ItemType.MINIGUN);
        REDEEMER = gunDatabase.get(UT2004ItemType.REDEEMER);
        ROCKET_LAUNCHER = gunDatabase.get(UT2004ItemType.ROCKET_LAUNCHER);
        SHIELD_GUN = gunDatabase.get(UT2004ItemType.SHIELD_GUN);
        SHOCK_RIFLE = gunDatabase.get(UT2004ItemType.SHOCK_RIFLE);
        SNIPER_RIFLE = gunDatabase.get(UT2004ItemType.SNIPER_RIFLE);

        // Each ammo constant is read back through a gun mode, so it depends on that mode having
        // been linked above: the shield gun uses its secondary mode because only that one was
        // linked, and the assault rifle reads a different ammo from each mode. A null gun here
        // would throw during class initialization.
        SHIELD_POWER = SHIELD_GUN.getSecondaryMode().getAmmoDescriptor();
        
        ASSAULT_BULLET = ASSAULT_RIFLE.getPrimaryMode().getAmmoDescriptor();
        UNDERBARREL_GRENADE = ASSAULT_RIFLE.getSecondaryMode().getAmmoDescriptor();
        FIFTY_CAL_BULLET = MINIGUN.getPrimaryMode().getAmmoDescriptor();
        LINK_CHARGE = LINK_GUN.getPrimaryMode().getAmmoDescriptor();
        // Reading through the primary mode gives the one ammo shared by every shock mode.
        SHOCK_CORE = SHOCK_RIFLE.getPrimaryMode().getAmmoDescriptor();
        SNIPER_BULLET = SNIPER_RIFLE.getPrimaryMode().getAmmoDescriptor();
        BOTTLED_LIGHTNING = LIGHTNING_GUN.getPrimaryMode().getAmmoDescriptor();
        GREEN_GOO = BIO_RIFLE.getPrimaryMode().getAmmoDescriptor();
        FLAK_SHELL = FLAK_CANNON.getPrimaryMode().getAmmoDescriptor();
        
    }


    /**
     * Builds a new GunDescriptor from the two modes; calling it again for the same item type
     * replaces the earlier entry.
     */
    protected static void addGun(ItemType gunItemType, GunModeDescriptor primaryMode, GunModeDescriptor secondaryMode) {
        gunDatabase.put(gunItemType, new GunDescriptor(gunItemType, primaryMode, secondaryMode));
    }

    /**
     * Records the ammo item type on the descriptor before storing it, so the descriptor knows its
     * own pickup; registering one descriptor under two keys would keep only the last pickup.
     */
    protected static void addAmmo(ItemType ammoItemType, AmmoDescriptor descriptor) {
        descriptor.pickup = ammoItemType;
        ammoDatabase.put(ammoItemType, descriptor);
    }

    /**
     * Creates the inner map the first time a pickup is seen; a repeated pickup and ammo pair
     * overwrites the amount rather than adding to it.
     */
    protected static void definePickupAmmoContent(ItemType pickup, AmmoDescriptor ammo, long amount) {
        if (!pickupAmmoContentMap.containsKey(pickup))
            pickupAmmoContentMap.put(pickup, new HashMap<AmmoDescriptor, Long>());
        pickupAmmoContentMap.get(pickup).put(ammo, amount);
    }

    /**
     * Reuses the existing list for a known name or starts a new one; the final put is needed only
     * for a new list and re-stores the same object otherwise. The mode's damageTypeName is
     * overwritten each call, and duplicate pairs are not filtered.
     */
    protected static void defineDamageTypeName(GunModeDescriptor gunMode, String damageTypeName) {
        final List<GunModeDescriptor> gunModes;
        if (damageTypeNameMap.containsKey(damageTypeName))
            gunModes = damageTypeNameMap.get(damageTypeName);
        else
            gunModes = new ArrayList<>();
        gunMode.damageTypeName = damageTypeName;
        gunModes.add(gunMode);
        damageTypeNameMap.put(damageTypeName, gunModes);
    }

    /**
     * Same pattern as defineDamageTypeName for projectile class names: the mode keeps only the
     * last name given, while every name's list keeps the mode.
     */
    protected static void defineProjectileName(GunModeDescriptor gunMode, String projectileName) {
        final List<GunModeDescriptor> gunModes;
        if (projectileNameMap.containsKey(projectileName))
            gunModes = projectileNameMap.get(projectileName);
        else
            gunModes = new ArrayList<>();
        gunMode.projectileName = projectileName;
        gunModes.add(gunMode);
        projectileNameMap.put(projectileName, gunModes);
    }

}
