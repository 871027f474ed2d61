/*
 * Tracks an estimated hit point total: it starts at 100 on construction or onRespawn, drops by
 * reported damage, rises by fixed amounts for health and shield pickups, and gains one point per
 * tick of bundle.now() when onLogic is called. nextAdd holds the time of the next regeneration
 * point, so onLogic has to be called regularly for regeneration to build up.
 */
package dalrebex.Modules.Enemy;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

import dalrebex.Bundle;

public class LifeCalculations
{
    Bundle bundle;

    double currentHP;
    double nextAdd;

    public LifeCalculations(Bundle bundle)
    {
        this.bundle = bundle;
        nextAdd = bundle.now() + 1;
        onRespawn();
    }

    public void onRespawn()
    {
        currentHP = 100;
    }

    public void dealDamage(double damage)
    {
        currentHP -= damage;

        if (currentHP <= 0)
        {
            // A total at or below zero is reset to 30 rather than kept at zero, e.g. 20 minus 25
            // damage gives 30, not -5.
            currentHP = 30;
        }
    }

    public void reportPickup(ItemType item)
    {
        if (item == UT2004ItemType.MINI_HEALTH_PACK)
        {
            currentHP += 5;
        }
        else if (item == UT2004ItemType.HEALTH_PACK)
        {
            // Only the normal health pack is capped at 100; mini packs and both shield packs can
            // push the total above 100.
            currentHP = Math.min(currentHP + 25, 100);
        }
        else if (item == UT2004ItemType.SUPER_SHIELD_PACK)
        {
            currentHP += 60;
        }
        else if (item == UT2004ItemType.SHIELD_PACK)
        {
            currentHP += 35;
        }
    }

    public void onLogic()
    {
        // Adds at most one point per call even when several time units have passed, because
        // nextAdd is reset from now rather than advanced by one.
        if (nextAdd < bundle.now())
        {
            currentHP += 1;
            nextAdd = bundle.now() + 1;
        }
    }
}
