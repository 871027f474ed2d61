package gha.gladiatorBot.module.defense;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.attribute.Life;

public class DefenseCalculator {
    protected Setup setup;

    public DefenseCalculator(Setup setup) {
        this.setup = setup;
    }

    /**
     * Calculates the equivalent of raw health points that would have survived some incoming amount of damage.
     * This takes into account armors effectiveness.
     */
    public long getEffectiveHp(Life life) {
        double health = life.getHealth();
        double lowArmor = life.getLowArmor();
        double highArmor = life.getHighArmor();

        double retvalAccumulator = 0;

        // High armor above 100 counts in full.
        double absorbed = Math.max(0, highArmor - 100);
        retvalAccumulator += absorbed;
        highArmor = Math.min(100, highArmor);

        // Armor between 50 and 100 absorbs three quarters of a hit. Each point stops 4/3 damage
        // while health pays a quarter, capped by what health can still pay.
        absorbed = Math.min(health * 4, (highArmor - 50) * 4 / 3);
        absorbed = Math.max(0, absorbed);
        retvalAccumulator += absorbed;
        highArmor = Math.min(50, highArmor);
        health -= absorbed / 4;

        // Armor below 50, and then low armor, absorb half of a hit. Each point stops 2 damage and
        // health pays the other half.
        absorbed = Math.min(health * 2, highArmor * 2);
        absorbed = Math.max(0, absorbed);
        retvalAccumulator += absorbed;
        highArmor = 0;
        health -= absorbed / 2;

        absorbed = Math.min(health * 2, lowArmor * 2);
        absorbed = Math.max(0, absorbed);
        retvalAccumulator += absorbed;
        lowArmor = 0;
        health -= absorbed / 2;

        // For example, 100 health with 100 high armor gives 66.7 + 100 + 33.3 = 200.
        absorbed = health;
        retvalAccumulator += absorbed;
        health = 0;

        // Fractional points are dropped.
        return Math.round(Math.floor(retvalAccumulator));
    }

    /**
     * Given the current life, this returns a new life after some amount of damage
     * is dealt by some damager which does not take armor piercing into account.
     */
    public Life applyDamage(Life formerLife, double damage) {
        assert damage >= 0;
        double health = formerLife.getHealth();
        double lowArmor = formerLife.getLowArmor();
        double highArmor = formerLife.getHighArmor();

        double unappliedDamage = damage;


        double absorbed = Math.max(0, highArmor - 100);
        absorbed = Math.min(absorbed, unappliedDamage);
        unappliedDamage -= absorbed;
        highArmor -= absorbed;

        // These are the same tiers as in getEffectiveHp, spent in order. Each tier drains armor
        // and health at its own ratio until the damage runs out.
        absorbed = Math.max(0, (highArmor - 50) * 4 / 3);
        absorbed = Math.min(absorbed, unappliedDamage);
        unappliedDamage -= absorbed;
        highArmor -= absorbed * 3 / 4;
        health -= absorbed / 4;

        absorbed = Math.max(0, highArmor * 2);
        absorbed = Math.min(absorbed, unappliedDamage);
        unappliedDamage -= absorbed;
        highArmor -= absorbed / 2;
        health -= absorbed / 2;

        absorbed = Math.max(0, lowArmor * 2);
        absorbed = Math.min(absorbed, unappliedDamage);
        unappliedDamage -= absorbed;
        lowArmor -= absorbed / 2;
        health -= absorbed / 2;

        // The rest of the damage goes to health directly.
        absorbed = Math.max(0, health);
        absorbed = Math.min(absorbed, unappliedDamage);
        unappliedDamage -= absorbed;
        health -= absorbed;

        // Death clears armor too, so a dead Life is always (0, 0, 0).
        if (health <= 0) {
            return new Life(0, 0, 0);
        } else {
            return new Life(health, Math.max(0, lowArmor), Math.max(0, highArmor));
        }
    }

    /**
     * Given the current life and potential pickup of possible items, this returns a new life, in case all
     * the item types are gathered at once.
     */
    public Life applyHealthPickup(Life formerLife, double basicHpPickup, double superHpPickup, double lowArmorPickup, double highArmorPickup) {
        double health = formerLife.getHealth();
        double lowArmor = formerLife.getLowArmor();
        double highArmor = formerLife.getHighArmor();

        // Super (and, below, mini) packs can raise health up to max health.
        health = Math.min(setup.getGame().getMaxHealth(), health + superHpPickup);
        // Basic health pickup does not allow pickup beyond health normal.
        health = Math.min(Math.max(health, setup.getGame().getFullHealth()), health + basicHpPickup);
        lowArmor = Math.min(setup.getGame().getMaxLowArmor(), lowArmor + lowArmorPickup);
        highArmor = Math.min(setup.getGame().getMaxHighArmor(), highArmor + highArmorPickup);

        return new Life(health, lowArmor, highArmor);
    }

    /**
     * Given the current life and potential pickup of a pickup, this returns a new life, in case the pickup
     * is gathered.
     */
    public Life applyHealthPickup(Life formerLife, Item pickup) {
        ItemType pickupType = pickup.getType();

        if (pickupType == UT2004ItemType.HEALTH_PACK) {
            // Mini packs go through the super path, so they may exceed full health.
            return setup.getDefenseCalculator().applyHealthPickup(formerLife, pickup.getAmount(), 0, 0, 0);
        } else if (pickupType == UT2004ItemType.MINI_HEALTH_PACK || pickupType == UT2004ItemType.SUPER_HEALTH_PACK) {
            return setup.getDefenseCalculator().applyHealthPickup(formerLife, 0, pickup.getAmount(), 0, 0);
        } else if (pickupType == UT2004ItemType.SHIELD_PACK) {
            return setup.getDefenseCalculator().applyHealthPickup(formerLife, 0, 0, pickup.getAmount(), 0);
        } else if (pickupType == UT2004ItemType.SUPER_SHIELD_PACK) {
            return setup.getDefenseCalculator().applyHealthPickup(formerLife, 0, 0, 0, pickup.getAmount());
        }
        // Any other item type throws, so callers may pass only these four types.
        throw new AssertionError();
    }
}
