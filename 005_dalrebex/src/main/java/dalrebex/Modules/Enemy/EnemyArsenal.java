package dalrebex.Modules.Enemy;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import dalrebex.Bundle;

/**
 * Hold informations about enemy's weapons: what weapons he already picked up
 * or was seen holding.
 * 
 */
public class EnemyArsenal {
    Bundle bundle;
    /**
     * Weapons known or assumed to be carried. Holds each type once.
     */
    private Set<ItemType> weapons;

    public EnemyArsenal (Bundle bundle) {
        this.bundle = bundle;
        weapons = new HashSet<ItemType>();
    }
    
    /**
     * When enemy picks up an weapon that we did not know he carries.
     * @param weapon 
     */
    public void reportPickup(ItemType weapon) {
        if ( !weapons.contains(weapon) ) {
            weapons.add(weapon);
        }
    }
    
    /**
     * When we kill the enemy. All weapons are dropped and enemy returns to base
     * with minimal arsenal.
     */
    public void onKilled() {
        // After death only the assault rifle is assumed.
        weapons.clear();
        //without it the enemy has not any weapon at all.
        reportPickup(UT2004ItemType.ASSAULT_RIFLE);
    }
    
        /**
     * 
     * @return Unmodifiable set of all collected weapons of enemy we are fighting.
     */
    public Set<ItemType> getWeapons() {
        // A read-only view, so it shows later pickups too.
        return Collections.unmodifiableSet(weapons);
    }

    /**
     * Called once per logic, process what wepon is enemy holding now.
     * @param weapon 
     */
    public void holding(String weapon) {
        // Class names must match exactly. Other names leave the arsenal unchanged.
        ItemType w = null;
        
        if (weapon.equals("XWeapons.AssaultRifle")) {
            w = UT2004ItemType.ASSAULT_RIFLE;
        } else if (weapon.equals("XWeapons.RocketLauncher")) {
            w = UT2004ItemType.ROCKET_LAUNCHER;
        } else if (weapon.equals("XWeapons.ShockRifle")) {
            w = UT2004ItemType.SHOCK_RIFLE;
        } else if (weapon.equals("XWeapons.FlakCannon")) {
            w = UT2004ItemType.FLAK_CANNON;
        } else if (weapon.equals("XWeapons.SniperRifle")) {
            w = UT2004ItemType.LIGHTNING_GUN;
        } else if (weapon.equals("XWeapons.Minigun")) {
            w = UT2004ItemType.MINIGUN;
        } else if (weapon.equals("XWeapons.LinkGun")) {
            w = UT2004ItemType.LINK_GUN;
        }
        
        if (w != null) {
            reportPickup(w);
        } 
    }

}
