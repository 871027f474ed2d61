/*
 * Describes one kind of ammo: the item that supplies it, its capacity and the gun modes it powers.
 * Linking a gun mode adds it to this set and also sets that mode's ammo descriptor and
 * consumption, so both sides point at each other.
 */
package gha.gladiatorBot.module.gunnery;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Class representing the information about a specific piece of ammo used by some weapon.
 */
public class AmmoDescriptor {
    protected ItemType pickup = null;
    protected Set<GunModeDescriptor> poweredGunModes = new HashSet<>();
    protected long capacity = 0;

    public ItemType getPickup() {
        return pickup;
    }

    public Set<GunModeDescriptor> getPoweredGunModes() {
        return Collections.unmodifiableSet(poweredGunModes);
    }

    public long getCapacity() {
        return capacity;
    }

    /**
     * Linking a mode that is already in the set leaves the set unchanged but overwrites the mode's
     * consumption.
     */
    protected void linkWithPoweredGunMode(GunModeDescriptor gunMode, long consumption) {
        poweredGunModes.add(gunMode);
        gunMode.ammoDescriptor = this;
        gunMode.ammoConsumption = consumption;
    }
}
