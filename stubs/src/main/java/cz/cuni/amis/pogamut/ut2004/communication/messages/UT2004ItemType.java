// Stand-in for Pogamut's UT2004ItemType: the pickups of UT2004 under the class names the server reports.
package cz.cuni.amis.pogamut.ut2004.communication.messages;

public class UT2004ItemType extends ItemType {

    public static final UT2004ItemType SHIELD_GUN = new UT2004ItemType("XWeapons.ShieldGunPickup", Category.WEAPON);
    public static final UT2004ItemType SHIELD_GUN_AMMO = new UT2004ItemType("XWeapons.ShieldAmmoPickup", Category.AMMO);
    public static final UT2004ItemType ASSAULT_RIFLE = new UT2004ItemType("XWeapons.AssaultRiflePickup", Category.WEAPON);
    public static final UT2004ItemType ASSAULT_RIFLE_AMMO = new UT2004ItemType("XWeapons.AssaultAmmoPickup", Category.AMMO);
    public static final UT2004ItemType ASSAULT_RIFLE_GRENADE = new UT2004ItemType("XWeapons.GrenadeAmmoPickup", Category.AMMO);
    public static final UT2004ItemType BIO_RIFLE = new UT2004ItemType("XWeapons.BioRiflePickup", Category.WEAPON);
    public static final UT2004ItemType BIO_RIFLE_AMMO = new UT2004ItemType("XWeapons.BioAmmoPickup", Category.AMMO);
    public static final UT2004ItemType SHOCK_RIFLE = new UT2004ItemType("XWeapons.ShockRiflePickup", Category.WEAPON);
    public static final UT2004ItemType SHOCK_RIFLE_AMMO = new UT2004ItemType("XWeapons.ShockAmmoPickup", Category.AMMO);
    public static final UT2004ItemType LINK_GUN = new UT2004ItemType("XWeapons.LinkGunPickup", Category.WEAPON);
    public static final UT2004ItemType LINK_GUN_AMMO = new UT2004ItemType("XWeapons.LinkAmmoPickup", Category.AMMO);
    public static final UT2004ItemType MINIGUN = new UT2004ItemType("XWeapons.MinigunPickup", Category.WEAPON);
    public static final UT2004ItemType MINIGUN_AMMO = new UT2004ItemType("XWeapons.MinigunAmmoPickup", Category.AMMO);
    public static final UT2004ItemType FLAK_CANNON = new UT2004ItemType("XWeapons.FlakCannonPickup", Category.WEAPON);
    public static final UT2004ItemType FLAK_CANNON_AMMO = new UT2004ItemType("XWeapons.FlakAmmoPickup", Category.AMMO);
    public static final UT2004ItemType ROCKET_LAUNCHER = new UT2004ItemType("XWeapons.RocketLauncherPickup", Category.WEAPON);
    public static final UT2004ItemType ROCKET_LAUNCHER_AMMO = new UT2004ItemType("XWeapons.RocketAmmoPickup", Category.AMMO);
    public static final UT2004ItemType LIGHTNING_GUN = new UT2004ItemType("XWeapons.SniperRiflePickup", Category.WEAPON);
    public static final UT2004ItemType LIGHTNING_GUN_AMMO = new UT2004ItemType("XWeapons.SniperAmmoPickup", Category.AMMO);
    public static final UT2004ItemType SNIPER_RIFLE = new UT2004ItemType("UTClassic.ClassicSniperRiflePickup", Category.WEAPON);
    public static final UT2004ItemType SNIPER_RIFLE_AMMO = new UT2004ItemType("UTClassic.ClassicSniperAmmoPickup", Category.AMMO);
    public static final UT2004ItemType SUPER_SHOCK_RIFLE = new UT2004ItemType("XWeapons.SuperShockRiflePickup", Category.WEAPON);
    public static final UT2004ItemType ION_PAINTER = new UT2004ItemType("XWeapons.PainterPickup", Category.WEAPON);
    public static final UT2004ItemType REDEEMER = new UT2004ItemType("XWeapons.RedeemerPickup", Category.WEAPON);
    public static final UT2004ItemType HEALTH_PACK = new UT2004ItemType("XPickups.HealthPack", Category.HEALTH);
    public static final UT2004ItemType MINI_HEALTH_PACK = new UT2004ItemType("XPickups.MiniHealthPack", Category.HEALTH);
    public static final UT2004ItemType SUPER_HEALTH_PACK = new UT2004ItemType("XPickups.SuperHealthPack", Category.HEALTH);
    public static final UT2004ItemType SHIELD_PACK = new UT2004ItemType("XPickups.ShieldPack", Category.ARMOR);
    public static final UT2004ItemType SUPER_SHIELD_PACK = new UT2004ItemType("XPickups.SuperShieldPack", Category.ARMOR);
    public static final UT2004ItemType U_DAMAGE_PACK = new UT2004ItemType("XPickups.UDamagePack", Category.OTHER);
    public static final UT2004ItemType ADRENALINE_PACK = new UT2004ItemType("XPickups.AdrenalinePickup", Category.ADRENALINE);

    private UT2004ItemType(String name, Category category) {
        super(name, category);
    }

}
