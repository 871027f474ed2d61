/*
 * Builds a what-if copy of the bot's gun stockpile that a simulation can grow with guns and ammo
 * expected from pickups, or reset on a predicted respawn, without changing the live stockpile.
 */
package gha.gladiatorBot.module.prediction;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.AmmoDescriptor;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.offense.AbstractGunStockpile;
import gha.gladiatorBot.module.plan.Plan;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GunStockpilePrediction extends AbstractGunStockpile {

    /**
     * The gun set and ammo map go into new collections so predictions can change them freely; the
     * current gun is the same reference as the live one.
     */
    public GunStockpilePrediction(Setup setup, Plan plan) {
        // Copy most of the data
        guns = new HashSet<GunDescriptor>(setup.getGunStockpile().getPossessedGuns());
        ammoStockpile = new HashMap<AmmoDescriptor, Long>(setup.getGunStockpile().getAmmoStockpile());
        currentGun = setup.getGunStockpile().getCurrentGun();
        
    }
    
    /**
     * A weapon is added only when the pickup chance is at least 0.7, but ammo from any weapon or
     * ammo pickup is always added, weighted by chance.
     */
    public void predictPickUp(ItemType itemType, double time, double chance) {
        if (itemType.getCategory() == ItemType.Category.WEAPON && chance >= 0.7) {
            GunDescriptor gun = GunDatabase.getGunDescriptor(itemType);
            if (!guns.contains(gun))
                guns.add(gun);
        }
        
        if (itemType.getCategory() == ItemType.Category.WEAPON || itemType.getCategory() == ItemType.Category.AMMO) {
            for (Map.Entry<AmmoDescriptor, Long> entry : GunDatabase.getPickupAmmoContent(itemType).entrySet()) {
                addAmmoPickUpPrediction(entry.getKey(), entry.getValue(), time, chance);
            }
        }
    }
    
    /**
     * Expected ammo is amount times chance, rounded: 40 rounds at chance 0.6 give 24.
     */
    protected void addAmmoPickUpPrediction(AmmoDescriptor ammoDecriptor, long amount, double time, double chance) {
        modifyAmmoCount(ammoDecriptor, Math.round(amount * chance));
    }
    
    public void predictRespawn() {
        super.reset();
    }

}
