/*
 * Simulates the bot's life, adrenaline and ultra-damage timer along a plan: it starts from a live
 * attribute sheet, places the bot at the plan's last point, then applies expected pickups and
 * incoming damage, recording a death once damage reaches effective health.
 */
package gha.gladiatorBot.module.prediction.attribute;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.attribute.AbstractAttributeSheet;
import gha.gladiatorBot.module.attribute.IAttributeSheet;
import gha.gladiatorBot.module.attribute.Life;
import gha.gladiatorBot.module.offense.OffenseCalculator;
import gha.gladiatorBot.module.plan.Plan;

/**
 * Predicted attribute sheet used by the prediction module.
 */
public class AttributeSheetPrediction extends AbstractAttributeSheet implements IAttributeSheetPrediction {
    
    /**
     * Set once damage kills the bot and never cleared, so callers can stop applying further
     * engagements and pickups.
     */
    boolean hasDied;
    
    public AttributeSheetPrediction(Setup setup, IAttributeSheet attributeSheet, Plan plan) {
        super(setup);
        
        life = attributeSheet.getLife();
        adrenaline = attributeSheet.getAdrenaline();
        ultraDamageEndTime = attributeSheet.getUltraDamageEndTime();
        
        // Copy over, as it will be updated over the course of simulation
        location = attributeSheet.getLocation();
        rotation = attributeSheet.getRotation();
        velocity = attributeSheet.getVelocity();
        
        hasDied = false;
        
        // Apply the end of the plan to get to the location
        location = plan.getPath().get(plan.getPath().size() - 1).getLocation();
        rotation = null;
        velocity = null;
    }
    
    @Override
    public boolean hasDied() {
        return hasDied;
    }
    
    /**
     * Each gain is the item's full amount scaled by chance and rounded, e.g. a shield pack at
     * chance 0.5 gives 25 low shield; ultra damage is all-or-nothing, starting its timer only at
     * chance 0.7 or more.
     */
    public void predictPickUp(ItemType itemType, double time, double chance) {
        double superHealthPickup = 0;
        double lowShieldPickup = 0;
        double highShieldPickup = 0;
        double adrenalinePickup = 0;
        double healthPickup = 0;
        
        if (itemType == UT2004ItemType.SUPER_HEALTH_PACK) {
            superHealthPickup += 100 * chance;
        } else if (itemType == UT2004ItemType.MINI_HEALTH_PACK) {
            superHealthPickup += 5 * chance;
        } else if (itemType == UT2004ItemType.SHIELD_PACK) {
            lowShieldPickup += 50 * chance;
        } else if (itemType == UT2004ItemType.SUPER_SHIELD_PACK) {
            highShieldPickup += 100 * chance;
        } else if (itemType == UT2004ItemType.ADRENALINE_PACK) {
            adrenalinePickup += 2 * chance;
        } else if (itemType == UT2004ItemType.HEALTH_PACK) {
            healthPickup += 25 * chance;
        } else if (itemType == UT2004ItemType.ADRENALINE_PACK) {
            adrenalinePickup += 2 * chance;
        } else if (itemType == UT2004ItemType.U_DAMAGE_PACK && chance >= 0.7) {
            ultraDamageEndTime = time + OffenseCalculator.ULTRA_DAMAGE_DURATION;
        }
        
        // Runs for every item type, passing zeros when no branch matched.
        life = setup.getDefenseCalculator().applyHealthPickup(life, Math.round(healthPickup), Math.round(superHealthPickup), 
                Math.round(lowShieldPickup), Math.round(highShieldPickup));
        adrenaline += Math.round(adrenalinePickup);
    }
    
    public void addDamagePrediction(double damage) {
        // Damage equal to or above effective health counts as a death, e.g. 80 damage against 80
        // effective health; life then becomes Life(100, 0, 0) as the respawn state instead of
        // going below zero.
        if (setup.getDefenseCalculator().getEffectiveHp(life) <= damage) {
            hasDied = true;
            // Respawn with full health
            life = new Life(100, 0, 0);
        } else {
            life = setup.getDefenseCalculator().applyDamage(life, damage);
        }
    }

}
