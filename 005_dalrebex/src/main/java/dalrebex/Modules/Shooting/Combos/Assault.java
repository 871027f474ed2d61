/*
 * Combo that switches to the assault rifle on activation; deactivate and getScore do nothing.
 */
package dalrebex.Modules.Shooting.Combos;

import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weapon;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;

public class Assault extends Combo {

	Weapon GUN;

	@Override
	public void activate() {
		// Needs setBundle first, which sets weaponry.
		GUN = weaponry.getWeapon(UT2004ItemType.ASSAULT_RIFLE);
		weaponry.changeWeapon(GUN);
	}

	@Override
	public void deactivate() {

	}

	@Override
	public void getScore(double distance) {

	}

}
