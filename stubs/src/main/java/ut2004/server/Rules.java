// Part of the UT2004 server stand-in: the plain rules of its deathmatch (movement, senses, weapons, pickups).
// The public part is what the Pogamut stand-in asks of the server: weapons' ammo, what a player can pick up,
// items' respawn times, lines of sight and the ledges a runner must jump.
package ut2004.server;

import static cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType.*;

import java.util.HashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public final class Rules {

    /** Game seconds of one tick. */
    static final double TICK = 0.25;
    public static final double RUN_SPEED = 440;
    static final double GRAVITY = 950;
    static final double JUMP_Z = 340;
    static final double DODGE_SPEED = 660;
    static final double DODGE_Z = 210;
    /** The highest rise a pawn walks up; above it and steeper than STEEP a rise is a ledge to jump. */
    public static final double MAX_STEP = 50;
    public static final double STEEP = 0.5;
    static final double JUMP_PAD_Z = 700;
    static final double SIGHT = 2500;
    /** Cosine of the half angle of view. */
    static final double FIELD_OF_VIEW = Math.cos(Math.toRadians(75));
    static final double HEARING = 2000;
    static final double TOUCH = 60;
    static final double RESPAWN_DELAY = 1.5;
    static final double U_DAMAGE_TIME = 30;
    static final int KILL_ADRENALINE = 25;
    /** Game seconds a combo lasts; the defensive combo heals 2 health a tick meanwhile, berserk fires twice as fast. */
    static final double COMBO_TIME = 15;

    /** One fire mode of a gun; a speed of 0 is an instant hit. A shot deals its damage in hits of that much each. */
    static final class Mode {
        final double damage, interval, speed, radius, range;
        final String damageType, projectile;
        final int hits;

        Mode(double damage, double interval, double speed, double radius, double range, String damageType, String projectile, int hits) {
            this.damage = damage;
            this.interval = interval;
            this.speed = speed;
            this.radius = radius;
            this.range = range;
            this.damageType = damageType;
            this.projectile = projectile;
            this.hits = hits;
        }
    }

    static final class Gun {
        final ItemType primaryAmmo, secondaryAmmo;
        final int pickupAmmo;
        final Mode primary, secondary;

        Gun(ItemType primaryAmmo, ItemType secondaryAmmo, int pickupAmmo, Mode primary, Mode secondary) {
            this.primaryAmmo = primaryAmmo;
            this.secondaryAmmo = secondaryAmmo;
            this.pickupAmmo = pickupAmmo;
            this.primary = primary;
            this.secondary = secondary;
        }
    }

    static final Map<ItemType, Gun> GUNS = new HashMap<ItemType, Gun>();
    static final Map<ItemType, Integer> MAX_AMMO = new HashMap<ItemType, Integer>();
    static final Map<ItemType, Integer> AMMO_PICKUP = new HashMap<ItemType, Integer>();

    private static void gun(ItemType weapon, ItemType primaryAmmo, ItemType secondaryAmmo, int pickupAmmo, int maxAmmo, int ammoPickup, Mode primary, Mode secondary) {
        GUNS.put(weapon, new Gun(primaryAmmo, secondaryAmmo, pickupAmmo, primary, secondary));
        MAX_AMMO.put(primaryAmmo, maxAmmo);
        AMMO_PICKUP.put(primaryAmmo, ammoPickup);
    }

    private static Mode instant(double damage, double interval, double range, String damageType) {
        return new Mode(damage, interval, 0, 0, range, damageType, null, 1);
    }

    private static Mode projectile(double damage, double interval, double speed, double radius, String damageType, String projectile) {
        return new Mode(damage, interval, speed, radius, 10000, damageType, projectile, 1);
    }

    static {
        gun(SHIELD_GUN, SHIELD_GUN_AMMO, SHIELD_GUN_AMMO, 100, 100, 0,
                instant(40, 1.0, 150, "XWeapons.DamTypeShieldImpact"), instant(0, 0.1, 0, null));
        gun(ASSAULT_RIFLE, ASSAULT_RIFLE_AMMO, ASSAULT_RIFLE_GRENADE, 100, 200, 50,
                instant(7, 0.16, 10000, "XWeapons.DamTypeAssaultBullet"),
                projectile(70, 0.8, 1000, 200, "XWeapons.DamTypeAssaultGrenade", "XWeapons.Grenade"));
        MAX_AMMO.put(ASSAULT_RIFLE_GRENADE, 8);
        gun(BIO_RIFLE, BIO_RIFLE_AMMO, BIO_RIFLE_AMMO, 20, 50, 20,
                projectile(40, 0.33, 1300, 100, "XWeapons.DamTypeBioGlob", "XWeapons.BioGlob"),
                projectile(120, 1.5, 1000, 150, "XWeapons.DamTypeBioGlob", "XWeapons.BioGlob"));
        gun(SHOCK_RIFLE, SHOCK_RIFLE_AMMO, SHOCK_RIFLE_AMMO, 20, 50, 10,
                instant(45, 0.7, 10000, "XWeapons.DamTypeShockBeam"),
                projectile(45, 0.6, 1150, 120, "XWeapons.DamTypeShockBall", "XWeapons.ShockProjectile"));
        gun(LINK_GUN, LINK_GUN_AMMO, LINK_GUN_AMMO, 70, 220, 50,
                projectile(30, 0.2, 1000, 0, "XWeapons.DamTypeLinkPlasma", "XWeapons.LinkProjectile"),
                instant(12, 0.1, 1100, "XWeapons.DamTypeLinkShaft"));
        gun(MINIGUN, MINIGUN_AMMO, MINIGUN_AMMO, 100, 300, 50,
                instant(7, 0.05, 10000, "XWeapons.DamTypeMinigunBullet"), instant(15, 0.15, 10000, "XWeapons.DamTypeMinigunAlt"));
        gun(FLAK_CANNON, FLAK_CANNON_AMMO, FLAK_CANNON_AMMO, 15, 35, 10,
                new Mode(13, 0.9, 2500, 0, 10000, "XWeapons.DamTypeFlakChunk", "XWeapons.FlakChunk", 6),
                projectile(90, 1.1, 1200, 220, "XWeapons.DamTypeFlakShell", "XWeapons.FlakShell"));
        // The alternate fire is set to one rocket, the same as the primary. In the game, the
        // alternate fire loads up to three rockets and fires them together.
        gun(ROCKET_LAUNCHER, ROCKET_LAUNCHER_AMMO, ROCKET_LAUNCHER_AMMO, 12, 30, 9,
                projectile(90, 0.9, 1350, 220, "XWeapons.DamTypeRocket", "XWeapons.RocketProj"),
                projectile(90, 0.9, 1350, 220, "XWeapons.DamTypeRocket", "XWeapons.RocketProj"));
        gun(LIGHTNING_GUN, LIGHTNING_GUN_AMMO, LIGHTNING_GUN_AMMO, 15, 40, 10,
                instant(70, 1.6, 10000, "XWeapons.DamTypeSniperShot"), instant(70, 1.6, 10000, "XWeapons.DamTypeSniperShot"));
    }

    /** The weapon class name the server reports for a weapon pickup type, e.g. XWeapons.FlakCannon. */
    public static String inventoryName(ItemType weapon) {
        return weapon.getName().replace("Pickup", "");
    }

    public static ItemType primaryAmmo(ItemType weapon) {
        return GUNS.get(weapon).primaryAmmo;
    }

    public static ItemType secondaryAmmo(ItemType weapon) {
        return GUNS.get(weapon).secondaryAmmo;
    }

    public static int maxAmmo(ItemType ammo) {
        return MAX_AMMO.get(ammo);
    }

    /** The weapon firing this ammo, or null. */
    public static ItemType weaponForAmmo(ItemType ammo) {
        for (Map.Entry<ItemType, Gun> gun : GUNS.entrySet()) {
            if (gun.getValue().primaryAmmo == ammo || gun.getValue().secondaryAmmo == ammo) {
                return gun.getKey();
            }
        }
        return null;
    }

    /** Whether a player with this health, armor, adrenaline and inventory takes anything from the item. */
    public static boolean canPickUp(ItemType type, int health, int lowArmor, int highArmor, int adrenaline, Map<ItemType, Integer> inventory) {
        if (type == HEALTH_PACK) {
            return health < 100;
        } else if (type == MINI_HEALTH_PACK || type == SUPER_HEALTH_PACK) {
            return health < 199;
        } else if (type == SHIELD_PACK) {
            return lowArmor < 50;
        } else if (type == SUPER_SHIELD_PACK) {
            return highArmor < 100;
        } else if (type == ADRENALINE_PACK) {
            return adrenaline < 100;
        } else if (type.getCategory() == ItemType.Category.WEAPON) {
            return !inventory.containsKey(type) || inventory.getOrDefault(primaryAmmo(type), 0) < maxAmmo(primaryAmmo(type));
        } else if (type.getCategory() == ItemType.Category.AMMO) {
            return inventory.getOrDefault(type, 0) < maxAmmo(type);
        }
        return true;
    }

    /** Whether one point can be seen from the other: the stand-in has no walls, only a range of sight. */
    public static boolean inLineOfSight(Location from, Location to) {
        return from.getDistance(to) <= SIGHT;
    }

    /** How much an item gives: health, armor, ammo (of its own or, for a weapon, of its ammo) or adrenaline. */
    public static int amount(ItemType type) {
        if (type == HEALTH_PACK) {
            return 25;
        } else if (type == MINI_HEALTH_PACK) {
            return 5;
        } else if (type == SUPER_HEALTH_PACK || type == SUPER_SHIELD_PACK) {
            return 100;
        } else if (type == SHIELD_PACK) {
            return 50;
        } else if (type == ADRENALINE_PACK) {
            return 10;
        } else if (GUNS.containsKey(type)) {
            return GUNS.get(type).pickupAmmo;
        }
        return AMMO_PICKUP.getOrDefault(type, 1);
    }

    /** Game time an item of this type first spawns at: the super items 30 s into the match, the others at once. */
    static double firstSpawn(ItemType type) {
        return type == U_DAMAGE_PACK || type == SUPER_SHIELD_PACK || type == SUPER_HEALTH_PACK ? 30 : 0;
    }

    /** Seconds until a picked-up item of this type is back. */
    public static double respawnTime(ItemType type) {
        if (type == U_DAMAGE_PACK) {
            return 90;
        }
        if (type == SUPER_SHIELD_PACK || type == SUPER_HEALTH_PACK) {
            return 60;
        }
        return 30;
    }

    private Rules() {
    }

}
