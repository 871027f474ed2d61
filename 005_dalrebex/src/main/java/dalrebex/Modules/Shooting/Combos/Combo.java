/*
 * Abstract weapon combo; setBundle stores the bundle and caches its weaponry, which activate
 * implementations use to change guns.
 */
package dalrebex.Modules.Shooting.Combos;

import cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric.Weaponry;

import dalrebex.Bundle;

public abstract class Combo {

	Bundle bundle;
	Weaponry weaponry;
	
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
		this.weaponry = bundle.weaponry;
	}
	
	public abstract void activate();

	public abstract void deactivate();

	public abstract void getScore(double distance);

}
