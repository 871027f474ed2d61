/*
 * Moves the bot between item spots that give cover from one enemy until it can hand over to
 * farming. activate opens a 30-second escape window and picks the first target. onLogic picks a
 * new target each time the bot comes within 200 units of its target or navigation stops. Once the
 * enemy is out of sight and the window has passed, it raises switchToFarmer instead. Targets are
 * scored by EscapePoint, which favours health and shield pickups and penalises routes that head
 * toward the enemy or cross its area.
 */
package dalrebex.Modules.Brain.Objectives;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import dalrebex.Bundle;
import dalrebex.C;
import dalrebex.Modules.Items.ItemNavpoint;

public class Escape extends Objective {
	private final Player enemy;
	/**
	 * Polled by the brain, which replaces this objective with farming when it is true; setVisible
	 * clears it again.
	 */
	public boolean switchToFarmer;
	public boolean isVisible;
	public boolean secondTry;
	NavPoint navigating;
	double escapeUntil;

	public Escape(Player player) {
		enemy = player;
		switchToFarmer = false;
		isVisible = true;
		secondTry = false;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		this.switchToFarmer = false;
	}

	@Override
	public void activate() {
		// The escape lasts at least 30 seconds of game time; until then, reaching a target always
		// leads to another target even if the enemy is unseen.
		escapeUntil = bundle.now() + 30.0;
		runNext();
	}
	
	/**
	 * Counts consecutive ticks with navigation idle; any tick with navigation executing resets it
	 * to 0.
	 */
	int stop = 0;

	@Override
	public void onLogic() {
		if(!bundle.navigation.isExecuting()) {
			stop++;
		} else {
			stop = 0;
		}
		// Six idle ticks in a row trigger one dodge, then the count starts over.
		if(stop > 5) {
			stop = 0;
			Random rand = new Random();			
			// random dodge after navigation has been idle for a while
			bundle.movement.dodgeAirJump(rand.nextDouble());
		}
		
		
		
		if (navigating.getLocation().getDistance(bundle.info.getLocation()) < 200 || !bundle.navigation.isExecuting()) {
			secondTry = true;
			if (!isVisible && !(escapeUntil > bundle.now())) {
				switchToFarmer = true;
			} else {
				runNext();
			}
		}
	}

	void runNext() {
		// When navigation has stopped, the item spot just reached is passed to every score as the
		// waiting ban; while the bot is still moving, no spot is banned.
		ItemNavpoint waitBan = (!bundle.navigation.isExecuting()) ? bundle.itemControl.itemSpots.get(navigating) : null;
		final Location me = bundle.info.getLocation();
		final Location enemy = this.enemy.getLocation();

		Set<NavPoint> coverNavPointsFrom = bundle.visibility.getCoverNavPointsFrom(enemy);
		final List<EscapePoint> escapePoints = C.from(coverNavPointsFrom).where(new C.Filter<NavPoint>() {
			@Override
			public boolean filter(NavPoint element) {
				return bundle.itemControl.itemSpots.containsKey(element);
			}
		}).select(new C.Selector<NavPoint, EscapePoint>() {
			@Override
			public EscapePoint select(NavPoint element) {
				return new EscapePoint(bundle, element, waitBan, me, enemy);
			};
		}).sortDesc();

		// The list is sorted by descending score, so the first entry is the best cover spot; with
		// no cover item spots the list is empty and get(0) throws IndexOutOfBoundsException.
		EscapePoint escapePoint = escapePoints.get(0);
		navigating = escapePoint.itemNavpoint.navPoint;
		bundle.navigation.navigate(escapePoint.path);
	}

	class EscapePoint extends ItemRunInfo {
		double escapeDistance;

		public EscapePoint(Bundle bundle, NavPoint navPoint, ItemNavpoint waitingBan, Location me, Location enemy) {
			super(bundle, bundle.itemControl.itemSpots.get(navPoint), waitingBan, me);
			// Without a path, the base score from ItemRunInfo is kept unchanged.
			if (path == null) {
				return;
			}
			ItemType type = navPoint.getItemClass();
			escapeDistance = me.getDistance(navPoint.getLocation());
			// Healing and shield items (a big health pack only below 100 health) score by value
			// over distance, unless the base score carries the -777777 marker. Example: value 25
			// at distance 250 gives (1000 + 25) / 250 = 4.1 when the spot is under 300 units away
			// in a straight line, or (500 + 25) / 250 = 2.1 otherwise.
			if ((((type == UT2004ItemType.HEALTH_PACK) && (bundle.info.getHealth() < 100))
					|| type == UT2004ItemType.SUPER_SHIELD_PACK || type == UT2004ItemType.SHIELD_PACK
					|| type == UT2004ItemType.MINI_HEALTH_PACK) && totalScore != -777777) {
				if (escapeDistance < 300) {
					totalScore = (1000 + value) / distance;
				} else {
					totalScore = (500 + value) / distance;
				}
			} else {
				escapeDistance = 666666;
				// escapeDistance becomes the path length up to the first navpoint the enemy cannot
				// see, or stays 666666 when every navpoint on the path is visible.
				for (int x = 0; x < path.size(); x++) {
					if (!bundle.visibility.isVisible(enemy, path.get(x))) {
						escapeDistance = bundle.navigation.pathTimeCalc.calcDistance(path.subList(0, x));
						break;
					}
				}
				
				// A point one unit from the bot toward the target; if it is nearer the enemy's
				// last known position than the bot is, the target lies toward the enemy and the
				// score drops by 100.
				Location vector = itemNavpoint.navPoint.getLocation().sub(me).getNormalized().add(me);
				double meToEnemy = bundle.enemy.lastKnownPosition.getDistance(me);
				double vecToEnemy = bundle.enemy.lastKnownPosition.getDistance(vector);
				if(vecToEnemy < meToEnemy) {
					totalScore -= 100;
					return;
				}
				
				// The same test is applied to the first step of the path, and a route through any
				// navpoint of the enemy's area is penalised as well.
				vector = path.get(0).getLocation().sub(me).getNormalized().add(me);
				vecToEnemy = bundle.enemy.lastKnownPosition.getDistance(vector);
				if(vecToEnemy < meToEnemy || !(Collections.disjoint(bundle.enemy.position.getArea(), path))) {
					totalScore -= 100;
					return;
				}
			}
		}
	}

}
