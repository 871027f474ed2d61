/*
 * Pairs a gun mode with the damage-per-second score computed for it.
 */
package gha.gladiatorBot.module.offense;

import gha.gladiatorBot.module.gunnery.GunModeDescriptor;

public class GunModeDps {

	public GunModeDescriptor gunMode;
	public double dps;
	
	public GunModeDps(GunModeDescriptor gunMode, double dps) {
		this.gunMode = gunMode;
		this.dps = dps;
	}
	
}
