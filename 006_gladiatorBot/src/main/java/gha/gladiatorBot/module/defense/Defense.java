/*
 * Decides when the shared Setup's stimpak should perform its defensive action, and scores how much
 * a mix of health and armor pickups would raise effective hit points. Both methods read game
 * maxima, current values and calculators through the same Setup.
 */
package gha.gladiatorBot.module.defense;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.attribute.Life;

public class Defense {
    public static final long REGEN_BENEFIT_THRESHOLD = 65;

    protected Setup setup;

    public Defense(Setup setup) {
        this.setup = setup;
    }

    public void passiveDefense() {
        if (!setup.getStimpak().canPerformCombo()) {
            return;
        }
        // Total of missing health, high armor and low armor: missing 40 health and 30 high armor
        // gives 70, which reaches the threshold of 65.
        long regenBenefit =
            setup.getGame().getMaxHealth() - setup.getInfo().getHealth() +
            setup.getGame().getMaxHighArmor() - setup.getInfo().getHighArmor() +
            setup.getGame().getMaxLowArmor() - setup.getInfo().getLowArmor();

        if (regenBenefit >= REGEN_BENEFIT_THRESHOLD) {
            setup.getStimpak().performDefensive();
        }
    }

    public double getDefensivePickupValue(long basicHpPickup, long superHpPickup, long lowArmorPickup, long highArmorPickup) {
        Life newLife = setup.getDefenseCalculator().applyHealthPickup(setup.getAttributeSheet().getLife(),
                basicHpPickup, superHpPickup, lowArmorPickup, highArmorPickup);

        long oldEffectiveHp = setup.getAttributeSheet().getEffectiveHp();
        long newEffectiveHp = setup.getDefenseCalculator().getEffectiveHp(newLife);

        // Relative gain: going from 150 to 180 effective hit points gives a ratio of 1.2, returned
        // as 0.2.
        Double improvementFactor = (double)newEffectiveHp / oldEffectiveHp;
        return improvementFactor - 1;
    }
}
