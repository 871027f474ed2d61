/*
 * Keeps the bot collecting items. decideNext scores every item spot with ItemRunInfo, takes the
 * best and starts navigation to it. onLogic decides again when the scoring inputs change, an item
 * spawns unexpectedly or navigation is stuck. It bans a spot that stays empty past its wait time,
 * and otherwise walks to the spot or paces to a nearby neighbour while waiting. A pickup of the
 * targeted item also triggers a new decision.
 */
package dalrebex.Modules.Brain.Objectives;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import java.util.List;

import dalrebex.C;
import dalrebex.Modules.Items.ItemNavpoint;
import dalrebex.Modules.Navigation.NavigationState;

public class Farmer extends Objective {
	/**
	 * Current target and its score; null until activate runs decideNext.
	 */
	ItemRunInfo runingFor;

	/**
	 * Non-null only during a decideNext call, where every ItemRunInfo receives it; it is cleared
	 * straight afterwards, so a ban lasts for one decision.
	 */
	ItemNavpoint waitingBan = null;

	@Override
	public void activate() {
		decideNext();
	}

	/**
	 * When item is picked event arrives.
	 */
	public void itemPickup(Item item) {
		// Reference comparison with the item instance on the target navpoint.
		if (runingFor != null && (item == runingFor.itemNavpoint.navPoint.getItemInstance())) {
			decideNext();
		}
	}

	@Override
	public void onLogic() {
		assert (runingFor != null);

		if (runingFor.infoChanged() || bundle.itemControl.unexpectedSpawn()
				|| bundle.navigation.getState() == NavigationState.STUCK) {
			decideNext();
		} else if (bundle.now() > runingFor.maxTimeToWait && !runingFor.itemNavpoint.navPoint.isItemSpawned()
				&& runingFor.itemNavpoint.navPoint.isVisible()) {
			// The spot is visible, past its wait deadline and still empty, so it is excluded from
			// this one decision.
			waitingBan = runingFor.itemNavpoint;
			decideNext();
			waitingBan = null;
		} else if (!bundle.navigation.isExecuting()) {
			// Idle navigation means the bot has arrived or stopped; past the deadline the spot is
			// banned for one decision, as above.
			if (bundle.now() > runingFor.maxTimeToWait) {
				waitingBan = runingFor.itemNavpoint;
				decideNext();
				waitingBan = null;
			} else {
				if (bundle.info.getLocation().getDistance(runingFor.itemNavpoint.navPoint.getLocation()) > 50) {
					bundle.navigation.navigate(runingFor.itemNavpoint.navPoint);
				} else {
					// Within 50 units the bot paces to a neighbour while it waits. Neighbours
					// under 100 units away are scored 1000 plus their distance, so the nearest
					// neighbour at least 100 units away wins: neighbours at 80 and 150 score 1080
					// and 150, which picks the one at 150.
					final NavPoint from = runingFor.itemNavpoint.navPoint;
					NavPointDistance guardTo = C.from(runingFor.itemNavpoint.navPoint.getOutgoingEdges().values())
							.select(new C.Selector<NavPointNeighbourLink, NavPointDistance>() {
								@Override
								public NavPointDistance select(NavPointNeighbourLink element) {
									return new NavPointDistance(from, element.getToNavPoint());
								};
							}).min(new C.Evaluator<NavPointDistance>() {
								@Override
								public int evaluate(NavPointDistance element) {
									return (int) ((element.distance < 100) ? 1000 + element.distance : element.distance);
								}
							});
					bundle.navigation.navigate(guardTo.navPoint);
				}
			}
		}
	}

	/**
	 * Scores all item spots and navigates to the best one.
	 */
	void decideNext() {
		final Location me = bundle.info.getLocation();
		ItemRunInfo old = runingFor;
		List<ItemRunInfo> itemRun = C.from(bundle.itemControl.getItemNavPoints())
				.select(new C.Selector<ItemNavpoint, ItemRunInfo>() {
					public ItemRunInfo select(ItemNavpoint element) {
						return new ItemRunInfo(bundle, element, waitingBan, me);
					}
				}).sortDesc();

		runingFor = itemRun.get(0);
		// A mini health pack that is ready now pulls in others nearby. Later entries with a
		// positive score are scanned, and the last mini health pack within 800 units of the first
		// target becomes the target.
		if (runingFor.itemNavpoint.navPoint.getItemInstance().getType() == UT2004ItemType.MINI_HEALTH_PACK
				&& runingFor.expectedWaitTime == 0) {
			Item target = runingFor.itemNavpoint.navPoint.getItemInstance();
			for (int i = 1; i < itemRun.size()
					&& itemRun.get(i).totalScore > 0; i++) {
				Item item = itemRun.get(i).itemNavpoint.navPoint.getItemInstance();
				if (item.getType() == UT2004ItemType.MINI_HEALTH_PACK
						&& item.getLocation().getDistance(target.getLocation()) < 800) {
					runingFor = itemRun.get(i);
				}
			}
		}

		// Navigation restarts only for a new target, on the first decision, or when idle, so
		// repeating the same decision does not reset a run in progress.
		if(old == null || old.itemNavpoint != runingFor.itemNavpoint || !bundle.navigation.isExecuting())
			bundle.navigation.navigate(runingFor.path);
	}

	private class NavPointDistance {
		double distance;
		NavPoint navPoint;

		private NavPointDistance(NavPoint from, NavPoint to) {
			navPoint = to;
			distance = from.getLocation().getDistance(to.getLocation());
		}
	}

}
