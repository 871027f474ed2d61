/*
 * Ranks item spawn navpoints and runs a task that walks the bot to one of them, finishing once the
 * item there is picked up. tryCreate scores every spawn point with computePriority and keeps the
 * best ones. That score is the value of the items around the pickup, weighted by the odds of
 * meeting the enemy on the way, divided by travel time. pursue registers a pickup listener and
 * follows a path that runs past the destination, and abandon must undo it. While pursuing, logic
 * extends the path once towards the next objective and runs the shooting logic, and check reports
 * finished, failed or the navigation's verdict.
 */
package gha.gladiatorBot.task;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.AmmoDescriptor;
import gha.gladiatorBot.module.gunnery.GunDatabase;
import gha.gladiatorBot.module.gunnery.GunDescriptor;
import gha.gladiatorBot.module.gunnery.GunModeDescriptor;
import gha.gladiatorBot.module.navigation.BlurredNavPoint;
import gha.gladiatorBot.module.navigation.Navigation;
import gha.gladiatorBot.module.plan.Plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Task method to collect an item by picking up a specific navpoint.
 */
public class CollectNavPointTask implements ITask {
    
    /**
     * Weights used in the benefit formulas below. DOUBLE_FIGHTING_CAPABILITIES_BENEFIT is 1, so
     * multiplying by it leaves values unchanged. The DENY values are added per full pack's worth
     * of health or shield in getLifePickupBenefit.
     */
    static public final double DOUBLE_FIGHTING_CAPABILITIES_BENEFIT = 1;
    static public final double OFFENSE_BENEFIT_BONUS = 2;
    static public final double DENY_SMALL_SHIELD_BENEFIT = 1.5;
    static public final double DENY_SUPER_SHIELD_BENEFIT = 2.0;
    static public final double DENY_SUPER_HEALTH_BENEFIT = 1.99;
    static public final double DENY_ULTRA_DAMAGE_BENEFIT = 2.5;
    
    /**
     * Maximum walked distance from the cluster center, summed along links usable both ways, for a
     * navpoint to join the pickup cluster in getPickupClusterBenefit.
     */
    static public final double CLUSTER_COLLECTION_RADIUS = 200;
    
    /**
     * How far past the destination the computed paths reach, so that the item
     * is still picked up when the path executor stops a bit early.
     */
    protected static final double MAX_PREMATURE_PATH_EXECUTOR_STOP_DISTANCE = 60;
    
    /**
     * Path length to the pickup below which the path gets extended towards
     * the next expected objective.
     */
    protected static final double EXPECTED_PATH_EXTENSION_DISTANCE = 560;
    
    protected Setup setup;
    /**
     * The item spawn navpoint. It is compared by identity in isTooSimilar and in the pickup
     * listener.
     */
    protected NavPoint destination;
    /**
     * Set only by onItemPickedUp. Once true, check reports the task finished before doing anything
     * else.
     */
    protected boolean isFinished;
    /**
     * Type of the item at the destination, read once in the constructor.
     */
    protected ItemType item;
    /**
     * Item name with everything up to and including the first dot removed. For example "a.b"
     * becomes "b", and a name without a dot stays whole because indexOf gives -1 and the substring
     * starts at 0.
     */
    protected String itemName;
    /**
     * Pairs pursue with abandon through their asserts, and gates the path extension and shooting
     * in logic.
     */
    protected boolean isPursuing;
    /**
     * Whether the followed path has already been extended towards the next
     * expected objective since the last {@link #pursue()}.
     */
    protected boolean hasAppendendPathToNextObjective;

    /**
     * Instances come from tryCreate. The destination must carry an item instance, because its type
     * is read here.
     */
    protected CollectNavPointTask(Setup setup, NavPoint destination) {
        this.setup = setup;
        this.destination = destination;
        this.item = destination.getItemInstance().getType();
        this.itemName = item.getName().substring(item.getName().indexOf(".") + 1);
        this.isPursuing = false;
        this.hasAppendendPathToNextObjective = false;
        this.isFinished = false;
    }
    
    /**
     * Creates zero to <tt>count</tt> instances of this task class.
     */
    public static List<CollectNavPointTask> tryCreate(final Setup setup, long count) {
        // The list keeps the descending priority order produced by findBestPickupNavPoints.
        List<CollectNavPointTask> retval = new LinkedList<>();
        for (NavPoint navPoint : findBestPickupNavPoints(setup, count)) {
            retval.add(new CollectNavPointTask(setup, navPoint));
        }
        return retval;
    }

    @Override
    public void pursue() {
        // pursue must not run again before abandon, otherwise the listener would be registered
        // twice.
        assert !isPursuing;
        this.isPursuing = true;
        // Cleared so that logic may extend this freshly computed path once more.
        this.hasAppendendPathToNextObjective = false;
        setup.getWorld().addEventListener(ItemPickedUp.class, onItemPickedUp);
        
        // The path reaches MAX_PREMATURE_PATH_EXECUTOR_STOP_DISTANCE past the destination, so the
        // item is still collected if the executor halts early.
        List<ILocated> path = setup.getNavigation().computePathPast(
                setup.getInfo().getLocation(),
                destination,
                MAX_PREMATURE_PATH_EXECUTOR_STOP_DISTANCE);
        
        if (path != null) {
            setup.getNavigation().followPath(path);
        } else {
            // With no path the bot stops instead of continuing an earlier path. check, which
            // recomputes the path itself, then reports the failure.
            setup.getNavigation().stop();
        }
    }

    @Override
    public void abandon() {
        assert isPursuing;
        this.isPursuing = false;
        // Removes the same listener instance that pursue added, so the removal matches the
        // registration.
        setup.getWorld().removeEventListener(ItemPickedUp.class, onItemPickedUp);
    }

    @Override
    public double getPriority() {
        // Recomputed from the bot's current location on every call; nothing is cached.
        return computePriority(setup, destination);
    }

    @Override
    public Plan getPlan() {
        // Uses the same overshooting path as pursue. When the destination is unreachable, the path
        // may be null.
        List<ILocated> path = setup.getNavigation().computePathPast(
                setup.getInfo().getLocation(),
                destination,
                MAX_PREMATURE_PATH_EXECUTOR_STOP_DISTANCE);
        return new Plan(path);
    }

    @Override
    public ITask.TaskViability check() {
        // Finished is tested first, so a picked-up item reports finished even if the destination
        // has become unreachable.
        if (isFinished) { return ITask.TaskViability.createFinished(); }
        
        List<ILocated> path = setup.getNavigation().computePathPast(
                setup.getInfo().getLocation(),
                destination,
                MAX_PREMATURE_PATH_EXECUTOR_STOP_DISTANCE);
        if (path == null) { return ITask.TaskViability.createFailed("No path.", null); }
        
        double distance = Navigation.computePathLengthWithLeadIn(setup.getInfo().getLocation(), path);
        // Turns the path length into a travel time added to the game time. For example, a path 879
        // long arrives 2 time units from now.
        double arrivalTime = setup.getInfo().getTime() + (distance / 439.5);
        // A spawn chance of exactly zero at the arrival time means the item will be gone when the
        // bot gets there, so the task fails.
        if (setup.getIntel().getItemMap().getItemSpawnedChance(destination, arrivalTime) == 0) {
            return ITask.TaskViability.createFailed("item ninjaed", null);
        }
        
        // Every other case is left to the navigation's check of whether the destination is
        // reachable.
        return setup.getNavigation().objectivePathingComponentCheck(destination);
    }

    @Override
    public boolean isTooSimilar(ITask that) {
        if (that instanceof CollectNavPointTask) {
            // Two collect tasks are too similar only if they target the very same navpoint object.
            // Any other task type never counts as similar.
            return destination == ((CollectNavPointTask)that).destination;
        } else {
            return false;
        }
    }

    @Override
    public void logic() {
        setup.getNavigation().objectivePathingComponentCheck(destination);
        
        if (isPursuing) {
            // The flag is set only after a successful extension, so the attempt repeats every tick
            // until the path is short enough and the brain supplies a path.
            if (!hasAppendendPathToNextObjective) {
                Location botLocation = setup.getInfo().getLocation();
                List<ILocated> path = setup.getNavigation().computePathPast(
                        botLocation,
                        destination,
                        MAX_PREMATURE_PATH_EXECUTOR_STOP_DISTANCE);
                
                assert path == null || path.size() > 0;
                if (path != null) {
                    double distanceToPickup = Navigation.computePathLengthWithLeadIn(botLocation, path);
                    // For example, a remaining length of 400 triggers the extension, while 700
                    // waits for the bot to get closer.
                    if (distanceToPickup < EXPECTED_PATH_EXTENSION_DISTANCE) {
                        // The next path starts from the last point of the current path, which lies
                        // past the destination.
                        List<? extends ILocated> expectedPathToNext = setup.getBrain().getPathToNextExpectedObjective(
                                path.get(path.size() - 1).getLocation());
                        
                        if (expectedPathToNext != null) {
                            setup.getNavigation().extendPath(new ArrayList<ILocated>(expectedPathToNext));
                            hasAppendendPathToNextObjective = true;
                        }
                    }
                }
            }
            
            // Shooting runs only while the task is being pursued.
            setup.getOffense().shootingLogic();
        }
    }

    @Override
    public List<? extends ILocated> getExpectedPath(Location from) {
        // Same overshooting path as pursue, but from any origin, so callers can chain expected
        // paths.
        return setup.getNavigation().computePathPast(
                from,
                destination,
                MAX_PREMATURE_PATH_EXECUTOR_STOP_DISTANCE);
    }
    
    @Override
    public String toString() {
        // The navpoint id needs at least one dot, because the second dot-separated segment is
        // shown.
        return "Collect( " + destination.getId().getStringId().split("\\.")[1] + ", " + itemName + " )";
    }

     @Override
     public String getDescription() {
        // This distance comes from the map between the next path navpoint (or the nearest one) and
        // the destination, not from a computed path as in check.
        double distance = setup.getFwMap().getDistance(
                setup.getNavigation().getNextPathNavPointOrNearest(),
                destination);
        return "Priority: " + getPriority() + "\n" +
                "Distance: " + distance + "\n" +
                "Chance: " + setup.getIntel().getItemMap().getItemSpawnedChance(
                        destination,
                        setup.getInfo().getTime() + (distance / 439.5) );
    }
    
    //--------------------------------------------------------------------------------------
    // Useful internal methods.
    //--------------------------------------------------------------------------------------
    protected IWorldEventListener<ItemPickedUp> onItemPickedUp = new IWorldEventListener<ItemPickedUp>() {
        @Override public void notify(ItemPickedUp event) {
            // The event id is looked up in the world; the result is null when the world holds no
            // such object.
            Item item = (Item)setup.getWorld().get(event.getId());
            // Dropped items are ignored, so an item dropped on the destination does not finish the
            // task.
            if (item != null && !item.isDropped() && item.getNavPoint() == destination) {
                // Any pickup of the item at the destination finishes the task,
                // no matter who picked it up.
                isFinished = true;
            }
        }
    };
    
    /**
     * Returns at most count spawn navpoints, highest priority first. The list stays sorted while
     * scanning, and each candidate is inserted before the first entry with a strictly lower
     * priority. For example, with count 2 and list [5, 3], a candidate of 4 evicts 3 and is
     * appended, giving [5, 4]. When the list is full, a candidate equal to the last entry is
     * dropped, and a count of 0 yields an empty list.
     */
    protected static List<NavPoint> findBestPickupNavPoints(final Setup setup, long count) {
        // A set, so each navpoint is scored once.
        Set<NavPoint> candidates = new LinkedHashSet<>();
        for (NavPoint navPoint : setup.getWorld().getAll(NavPoint.class).values()) {
            if (setup.getIntel().getItemMap().isItemSpawnPoint(navPoint)) {
                candidates.add(navPoint);
            }
        }
        
        // Only navpoints that pass the navigation's filter are scored.
        candidates = setup.getNavigation().filterNavPoints(candidates);
        
        List<PrioritizedNavPoint> bestNavPoints = new LinkedList<>();
        for (NavPoint candidate : candidates) {
            final double priority = computePriority(setup, candidate);
            // A full list makes room only when its worst entry is strictly below the new priority.
            if (bestNavPoints.size() == count && bestNavPoints.get(bestNavPoints.size() - 1).priority < priority) {
                bestNavPoints.remove(bestNavPoints.size() - 1);
            }
            
            if (bestNavPoints.size() < count) {
                try {
                    // Iterables.find throws NoSuchElementException when no entry has a lower
                    // priority, and the catch then appends at the end. indexOf finds the matched
                    // wrapper by identity, because the class does not override equals.
                    int index = bestNavPoints.indexOf(Iterables.find(bestNavPoints, new Predicate<PrioritizedNavPoint>() {
                        @Override public boolean apply(PrioritizedNavPoint argument) {
                            return argument.priority < priority;
                        };
                    }));
                    assert index >= 0;
                    bestNavPoints.add(index, new PrioritizedNavPoint(candidate, priority));
                } catch (NoSuchElementException e) {
                    bestNavPoints.add(new PrioritizedNavPoint(candidate, priority));
                }
            }
        }
        
        List<NavPoint> retval = new ArrayList<>(bestNavPoints.size());
        for (PrioritizedNavPoint prioritizedNavPoint : bestNavPoints) {
            retval.add(prioritizedNavPoint.navPoint);
        }
        
        return retval;
    }
    
    protected static double computePriority(Setup setup, NavPoint pickupNavPoint) {
        // Benefit of the item cluster at the pickup, weighted by the expected
        // outcome of meeting the enemy on the way, per second of travel.
        Location botLocation = setup.getInfo().getLocation();
        List<ILocated> path = setup.getNavigation().computePathTo(botLocation, pickupNavPoint);
        // An unreachable pickup scores 0.
        if (path == null) {
            return 0;
        } else {
            double distance = Navigation.computePathLengthWithLeadIn(botLocation, path);
            // The floor of 50 keeps the travel time from reaching zero, which would blow up the
            // division below. A bot standing on the item still gets a travel time of 50/439.5.
            distance =  Math.max(50, distance);
            double travelTime = distance / 439.5;
            double arrivalTime = setup.getInfo().getTime() + travelTime;
            
            // Count the navpoints visible from the path where the enemy may be.
            int encounterAreaSize = 0;
            // Path points are either navpoints or blurred navpoints; any other ILocated is
            // skipped.
            for(ILocated located : path) {
                NavPoint navPoint = null;
                if (located instanceof NavPoint) {
                    navPoint = ((NavPoint)located);
                }
                if (located instanceof BlurredNavPoint) {
                    navPoint = ((BlurredNavPoint)located).getNavPoint();
                }
                
                if (navPoint == null) { continue; }
                Set<NavPoint> visibleNavPoints = setup.getVisibility().getVisibleNavPointsFrom(navPoint);
                for(NavPoint visibleNavPoint : visibleNavPoints) {
                    // A visible navpoint is counted once per path point that sees it, so the total
                    // can far exceed the number of distinct navpoints.
                    if (setup.getIntel().getOpponentIntel().getWhereabouts().canBeAt(visibleNavPoint)) {
                        encounterAreaSize++;
                    }
                }
            }
            
            // Weight the likelihood of meeting the enemy on the way by one's own
            // over the enemy's fighting capabilities.
            double protagonistHp = setup.getAttributeSheet().getEffectiveHp();
            double pathFragBenefitModifier = DOUBLE_FIGHTING_CAPABILITIES_BENEFIT;
            
            // The denominator pairs every path point with every place the opponent may be. This
            // matches how encounterAreaSize counts visible pairs per path point.
            long areaSize = setup.getIntel().getOpponentIntel().getWhereabouts().getAreaSize() * (long)path.size();
            // With no known opponent area, the modifier stays at 1.
            if (areaSize > 0) {
                long invisibleAreaSize = areaSize - encounterAreaSize;
                // Own U-Damage doubles the ratio and the enemy's halves it, so both together
                // cancel out.
                double ultraDamageModifier = 1.0;
                if (setup.getAttributeSheet().getUltraDamageEndTime() != null) {
                    ultraDamageModifier *= 2;
                }
                if (setup.getIntel().getOpponentIntel().getAttributeSheet().getUltraDamageEndTime() != null) {
                    ultraDamageModifier /= 2;
                }
                
                // A weighted average over all pairs: visible pairs weigh the HP ratio times the
                // U-Damage modifier, and unseen pairs weigh 1. For example, 4 visible out of 10
                // pairs with HP 200 against 100 gives (2*4 + 6)/10 = 1.4.
                double enemyFragValue =
                        ((protagonistHp / setup.getIntel().getOpponentIntel().getAttributeSheet().getEffectiveHp())
                        * ultraDamageModifier * encounterAreaSize
                        + DOUBLE_FIGHTING_CAPABILITIES_BENEFIT * invisibleAreaSize) / areaSize;
                pathFragBenefitModifier *= enemyFragValue;
            }
            
            // Higher benefit and shorter travel both raise the priority.
            double priority =
                    pathFragBenefitModifier *
                    getPickupClusterBenefit(setup, pickupNavPoint, arrivalTime) /
                    travelTime;
            
            return priority;
        }
    }
    
    /**
     * Pairs a navpoint with its score for the sorted list in findBestPickupNavPoints. Entries
     * compare by identity.
     */
    protected static class PrioritizedNavPoint {
        public NavPoint navPoint;
        public double priority;
        
        public PrioritizedNavPoint(NavPoint navPoint, double priority) {
            this.navPoint = navPoint;
            this.priority = priority;
        }
    }
    
    /**
     * Assuming setup tries to pick up the item at <tt>clusterCenter</tt> at
     * game time <tt>arrivalTime</tt>, what benefit is gained by collecting the
     * items in the same cluster?
     */
    protected static double getPickupClusterBenefit(
            Setup setup,
            NavPoint clusterCenter,
            double arrivalTime) {
        
        // The center alone decides eligibility: below a 0.1 spawn chance, nearby items cannot
        // rescue it.
        if (!setup.getIntel().getItemMap().isItemSpawnPoint(clusterCenter)
                || setup.getIntel().getItemMap().getItemSpawnedChance(clusterCenter, arrivalTime) < 0.1) {
            return 0;
        }
        
        // Generate a collection of navpoints reachable on foot without going
        // beyond a specified distance.
        List<NavPoint> clusterNavpoints = new LinkedList<>();
        // Frontier of navpoints mapped to their walked distance from the center. Each round
        // settles the closest one, found by a linear scan, as in a shortest-path search.
        Map<NavPoint, Double> unsearched = new HashMap<>();
        unsearched.put(clusterCenter, 0.0);
        while (unsearched.size() > 0) {
            NavPoint closest = null;
            double closestDistance = Double.POSITIVE_INFINITY;
            for (NavPoint candidate : unsearched.keySet()) {
                if (closest == null || unsearched.get(candidate) < closestDistance) {
                    closest = candidate;
                    closestDistance = unsearched.get(candidate);
                }
            }
            
            clusterNavpoints.add(closest);
            unsearched.remove(closest);
            for (NavPointNeighbourLink outgoingLink : closest.getOutgoingEdges().values()) {
                // Navpoints already settled are not queued again.
                if (!clusterNavpoints.contains(outgoingLink.getToNavPoint())) {
                    boolean isBidirectional = false;
                    // A link counts only when the target also links back, so the cluster holds
                    // navpoints walkable in both directions.
                    for (NavPointNeighbourLink incomingLink : closest.getIncomingEdges().values()) {
                        if (incomingLink.getFromNavPoint() == outgoingLink.getToNavPoint()) {
                            isBidirectional = true;
                            break;
                        }
                    }
                    
                    if (isBidirectional) {
                        double distance = closestDistance
                                + closest.getLocation().getDistance(outgoingLink.getToNavPoint().getLocation());
                        // For example, a neighbour 120 from the center plus a further 90 gives
                        // 210, which is beyond the radius of 200 and is not queued.
                        if (distance > CLUSTER_COLLECTION_RADIUS) { continue; }
                        
                        unsearched.put(outgoingLink.getToNavPoint(), distance);
                    }
                }
            }
        }
        
        // Compute the chances of each item in the cluster being available.
        Map<GunDescriptor, Double> gunChances = new HashMap<>();
        Map<AmmoDescriptor, Double> ammoChances = new HashMap<>();
        Map<ItemType, Double> restorerChances = new HashMap<>();
        double uDamageChance = 0;
        
        for (NavPoint navPoint : clusterNavpoints) {
            if (!setup.getIntel().getItemMap().isItemSpawnPoint(navPoint)) {
                continue;
            }
            
            double spawnedChance = setup.getIntel().getItemMap().getItemSpawnedChance(navPoint, arrivalTime);
            if (navPoint != clusterCenter) {
                // Items other than the cluster center count only at 80%.
                spawnedChance *= 0.8;
            }

            ItemType itemType = navPoint.getItemClass();
            ItemType.Category itemCategory = itemType.getCategory();
            
            if (itemCategory == ItemType.Category.AMMO) {
                AmmoDescriptor ammo = GunDatabase.getAmmoDescriptor(itemType);
                // Merges with the chance already recorded for the same ammo as the chance that at
                // least one is available: old + new*(1 - old). For example, 0.5 and 0.4 give 0.7.
                if (ammoChances.containsKey(ammo)) {
                    spawnedChance *= 1 - ammoChances.get(ammo);
                    spawnedChance += ammoChances.get(ammo);
                }
                ammoChances.put(ammo, spawnedChance);
            } else if (itemCategory == ItemType.Category.WEAPON) {
                GunDescriptor gun = GunDatabase.getGunDescriptor(itemType);
                // Same merge as for ammo, per gun.
                if (gunChances.containsKey(gun)) {
                    spawnedChance *= 1 - gunChances.get(gun);
                    spawnedChance += gunChances.get(gun);
                }
                gunChances.put(gun, spawnedChance);
            } else if (itemCategory == ItemType.Category.ARMOR
                    || itemCategory == ItemType.Category.HEALTH
                    || itemType == UT2004ItemType.ADRENALINE_PACK) {
                if (restorerChances.containsKey(itemType)) {
                    // Restorer chances are summed, not merged, so the later product gives the
                    // expected amount, and the value can exceed 1.
                    spawnedChance += restorerChances.get(itemType);
                }
                restorerChances.put(itemType, spawnedChance);
            } else if (itemType == UT2004ItemType.U_DAMAGE_PACK) {
                // Summed chance of U-Damage packs, which scales the fixed U-Damage benefit below.
                uDamageChance += spawnedChance;
            } else {
                // Any other item category is logged and adds nothing.
                setup.getLog().severe("Unknown pickup tipe.");
            }
        }
        
        // Compute the gain in each item category.
        double totalPickupBenefit = 0;
        
        double gunsPickupBenefit = 0;
        // Only the single most valuable gun in the cluster counts; gun benefits are not summed.
        for (GunDescriptor gun : gunChances.keySet()) {
            gunsPickupBenefit = Math.max(gunsPickupBenefit, getGunPickupBenefit(setup, gun) * gunChances.get(gun));
        }
        totalPickupBenefit += gunsPickupBenefit;
        
        double basicHealth = 0;
        double superHealth = 0;
        double lowShield = 0;
        double highShield = 0;
        double adrenaline = 0;
        // Turns chances into expected amounts per type. Mini health packs feed superHealth at 5
        // each. For example, a health pack at chance 0.5 adds 12.5 to basicHealth.
        for (ItemType itemType : restorerChances.keySet()) {
            if (itemType == UT2004ItemType.SUPER_HEALTH_PACK) {
                superHealth += 100 * restorerChances.get(itemType);
            } else if (itemType == UT2004ItemType.MINI_HEALTH_PACK) {
                superHealth += 5 * restorerChances.get(itemType);
            } else if (itemType == UT2004ItemType.SHIELD_PACK) {
                lowShield += 50 * restorerChances.get(itemType);
            } else if (itemType == UT2004ItemType.SUPER_SHIELD_PACK) {
                highShield += 100 * restorerChances.get(itemType);
            } else if (itemType == UT2004ItemType.ADRENALINE_PACK) {
                adrenaline += 2 * restorerChances.get(itemType);
            } else if (itemType == UT2004ItemType.HEALTH_PACK) {
                basicHealth += 25 * restorerChances.get(itemType);
            } else {
                // restorerChances holds only armor, health and adrenaline types, so an armor or
                // health type not listed above ends here.
                throw new AssertionError("Unexpected item type " + itemType + ".");
            }
        }
        totalPickupBenefit += getLifePickupBenefit(setup, basicHealth, superHealth, lowShield, highShield);
        // Caps adrenaline at the room left, for example at most 5 when the maximum is 100 and the
        // bot holds 95.
        adrenaline = Math.min(adrenaline, setup.getGame().getMaxAdrenaline() - setup.getInfo().getAdrenaline());
        totalPickupBenefit += getAdrenalinePickupBenefit(setup, adrenaline);
        
        totalPickupBenefit += getUdamagePickupBenefit(setup) * uDamageChance;
        
        return totalPickupBenefit;
    }

    static protected double getLifePickupBenefit(Setup setup, double basicHealth, double superHealth, double lowShield, double highShield) {
        // Amounts are rounded to whole numbers for the defense module.
        double pickupValue = setup.getDefense().getDefensivePickupValue(
                Math.round(basicHealth),
                Math.round(superHealth),
                Math.round(lowShield),
                Math.round(highShield));
        
        // Own defensive gain plus the value of denying the bigger pickups to the enemy.
        return
                pickupValue * DOUBLE_FIGHTING_CAPABILITIES_BENEFIT
                + (superHealth / 100) * DENY_SUPER_HEALTH_BENEFIT
                + (lowShield / 50) * DENY_SMALL_SHIELD_BENEFIT
                + (highShield / 100) * DENY_SUPER_SHIELD_BENEFIT;
    }
    
    static protected double getAdrenalinePickupBenefit(Setup setup, double amount) {
        // A full adrenaline gauge makes any adrenaline worthless; otherwise the amount is valued
        // as a fraction of the target adrenaline.
        if (setup.getInfo().isAdrenalineFull()) {
            return 0;
        } else {
            double pickupFraction = amount / setup.getGame().getTargetAdrenaline();
            return DOUBLE_FIGHTING_CAPABILITIES_BENEFIT * pickupFraction;
        }
    }
    
    static protected double getUdamagePickupBenefit(Setup setup) {
        // Constant values that do not depend on the cluster.
        if (setup.getInfo().hasUDamage()) {
            // Refreshing an active U-Damage is worth slightly less.
            return 3;
        } else {
            return 3.5;
        }
    }
    
    static protected double getAmmoPickupBenefit(Setup setup, AmmoDescriptor ammoDescriptor) {
        // Ammo is only needed while the load is below half of the capacity.
        long ammoCapacity = ammoDescriptor.getCapacity();
        long ammoCount = setup.getGunStockpile().getPossessedAmmoCount(ammoDescriptor);
        double ammoLoad;
        // Zero capacity counts as a full load, so the need becomes 0.
        if (ammoCapacity > 0) {
            ammoLoad = ammoCount/(double)ammoCapacity;
        } else {
            ammoLoad = 1;
        }
        // The need falls from 1 at an empty load to 0 at a half load. For example, a load of 0.25
        // gives a need of 0.5, and anything above half is clamped to 0.
        double ammoNeed = 2*(0.5 - ammoLoad);
        ammoNeed = Math.max(0, ammoNeed);
        
        Set<GunModeDescriptor> poweredGunModes = new HashSet<>(ammoDescriptor.getPoweredGunModes());
        // Both rocket launcher modes are replaced by the double-shot mode when the ammo powers the
        // primary mode.
        if (poweredGunModes.contains(GunDatabase.ROCKET_LAUNCHER.getPrimaryMode())) {
            poweredGunModes.remove(GunDatabase.ROCKET_LAUNCHER.getPrimaryMode());
            poweredGunModes.remove(GunDatabase.ROCKET_LAUNCHER.getSecondaryMode());
            poweredGunModes.add(GunDatabase.ROCKET_LAUNCHER_DOUBLE_SHOT);
        }
        
        Set<GunModeDescriptor> otherLoadedGunModes = setup.getGunStockpile().getLoadedGunModes();
        // Removes the powered modes, so their improvement is measured against the other loaded
        // modes only.
        otherLoadedGunModes.removeAll(poweredGunModes);
        
        double weaponPickupBenefit = setup.getOffenseCalculator().computeGunModesPickupImprovement(otherLoadedGunModes, poweredGunModes);
        // Offense gains get the extra OFFENSE_BENEFIT_BONUS factor of 2.
        return weaponPickupBenefit * ammoNeed * DOUBLE_FIGHTING_CAPABILITIES_BENEFIT * OFFENSE_BENEFIT_BONUS;
    }
    
    static protected double getGunPickupBenefit(Setup setup, GunDescriptor gun) {
        // A missing gun is valued by how much both of its modes improve on the loaded modes. The
        // rocket launcher is again valued through its double-shot mode.
        if (!setup.getGunStockpile().hasWeapon(gun)) {
            Set<GunModeDescriptor> gunModes = new HashSet<>();
            gunModes.add(gun.getPrimaryMode());
            gunModes.add(gun.getSecondaryMode());
            if (gunModes.contains(GunDatabase.ROCKET_LAUNCHER.getPrimaryMode())) {
                gunModes.remove(GunDatabase.ROCKET_LAUNCHER.getPrimaryMode());
                gunModes.remove(GunDatabase.ROCKET_LAUNCHER.getSecondaryMode());
                gunModes.add(GunDatabase.ROCKET_LAUNCHER_DOUBLE_SHOT);
            }
            
            return
                    setup.getOffenseCalculator().computeGunModesPickupImprovement(setup.getGunStockpile().getLoadedGunModes(), gunModes)
                    * DOUBLE_FIGHTING_CAPABILITIES_BENEFIT * OFFENSE_BENEFIT_BONUS;
        } else {
            // An owned gun is worth nothing with weapon stay. Otherwise it is worth the better of
            // the ammo benefits of its modes, and modes without ammo are skipped.
            if (setup.getGame().getGameInfo().isWeaponStay()) {
                // With weapon stay, an owned weapon's pickup gives nothing.
                return 0;
            } else {
                // An owned weapon is only worth the ammo it brings.
                AmmoDescriptor primaryAmmo = gun.getPrimaryMode().getAmmoDescriptor();
                AmmoDescriptor secondaryAmmo = gun.getSecondaryMode().getAmmoDescriptor();
                
                double retval = 0;
                if (primaryAmmo != null) {
                    retval = Math.max(retval, getAmmoPickupBenefit(setup, primaryAmmo));
                }
                if (secondaryAmmo != null) {
                    retval = Math.max(retval, getAmmoPickupBenefit(setup, secondaryAmmo));
                }
                return retval;
            }
        }
    }
}
