/*
 * Pairs a weapon type with its primary and secondary fire-mode descriptions, and links each mode
 * back here so a mode can report its weapon and which side it is.
 */
package gha.gladiatorBot.module.gunnery;

import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;

public class GunDescriptor {
    
    protected ItemType weaponType;
    protected GunModeDescriptor primaryMode;
    protected GunModeDescriptor secondaryMode;
    
    public GunDescriptor(ItemType weaponType, GunModeDescriptor primaryMode, GunModeDescriptor secondaryMode) {
        this.weaponType = weaponType;
        this.primaryMode = primaryMode;
        // A mode takes a parent only once, so one mode object cannot serve two guns while
        // assertions are enabled.
        this.primaryMode.initParent(this);
        this.secondaryMode = secondaryMode;
        this.secondaryMode.initParent(this);
    }
    
    public ItemType getWeaponType() {
        return weaponType;
    }

    public GunModeDescriptor getPrimaryMode() {
        return primaryMode;
    }

    public GunModeDescriptor getSecondaryMode() {
        return secondaryMode;
    }
}
