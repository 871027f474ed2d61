// Stand-in for GameBots' Self: the bot's own state, updated in place each tick.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import java.util.Collections;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class Self implements IWorldObject, ILocated {

    private final UnrealId id;
    private final String name;
    private Location location = Location.NONE;
    private Rotation rotation = new Rotation(0, 0, 0);
    private Velocity velocity = new Velocity(0, 0, 0);
    private int health;
    private int lowArmor;
    private int highArmor;
    private int adrenaline;
    private int kills;
    private int deaths;
    private double uDamageTime;
    private String combo;
    private boolean shooting;
    private ItemType weapon;
    private Map<ItemType, Integer> inventory = Collections.emptyMap();

    public Self(UnrealId id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public UnrealId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public Velocity getVelocity() {
        return velocity;
    }

    public int getHealth() {
        return health;
    }

    /** All armor: the shield packs' and the super shield packs'. */
    public int getArmor() {
        return lowArmor + highArmor;
    }

    public int getLowArmor() {
        return lowArmor;
    }

    public int getHighArmor() {
        return highArmor;
    }

    public int getAdrenaline() {
        return adrenaline;
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }

    /** Seconds of U-damage left. */
    public double getUDamageTime() {
        return uDamageTime;
    }

    /** The combo running, e.g. xGame.ComboBerserk, or null. */
    public String getCombo() {
        return combo;
    }

    public boolean isShooting() {
        return shooting;
    }

    /** The weapon in hand. */
    public ItemType getWeapon() {
        return weapon;
    }

    /** The weapons held and the ammo held, each type with its amount (weapons count 1). */
    public Map<ItemType, Integer> getInventory() {
        return inventory;
    }

    /** Set by the server stand-in each tick. */
    public void update(Location location, Rotation rotation, Velocity velocity, int health, int lowArmor, int highArmor, int adrenaline, boolean shooting,
            ItemType weapon, Map<ItemType, Integer> inventory, int kills, int deaths, double uDamageTime, String combo) {
        this.kills = kills;
        this.deaths = deaths;
        this.uDamageTime = uDamageTime;
        this.combo = combo;
        this.location = location;
        this.rotation = rotation;
        this.velocity = velocity;
        this.health = health;
        this.lowArmor = lowArmor;
        this.highArmor = highArmor;
        this.adrenaline = adrenaline;
        this.shooting = shooting;
        this.weapon = weapon;
        this.inventory = inventory;
    }

}
