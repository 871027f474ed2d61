package gha.gladiatorBot.module.prediction;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.gunnery.FiringProblem;
import gha.gladiatorBot.module.offense.IGunStockpile;
import gha.gladiatorBot.module.plan.Plan;
import gha.gladiatorBot.module.prediction.attribute.AttributeSheetPrediction;
import gha.gladiatorBot.module.prediction.attribute.IAttributeSheetPrediction;
import gha.gladiatorBot.module.prediction.intel.IIntelPrediction;
import gha.gladiatorBot.module.prediction.intel.IntelPrediction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Combat simulation over time along a plan. Leverages intel, attribute sheet and gun stockpile
 * predictions to manage scopes.
 */
public class Prediction {
    
    /**
     * Maximum distance from a spawn point at which the bot is considered to pick up its item.
     */
    protected static final double SELF_PICKUP_RADIUS = 25;
    
    protected Setup setup;
    
    protected Plan plan;
    
    protected IntelPrediction intelPrediction;
    
    protected AttributeSheetPrediction attributeSheetPrediction;
    
    protected GunStockpilePrediction gunStockpilePrediction;
    
    /**
     * The bot is stuck and the plan does not try to unstuck it.
     */
    protected boolean willBeStuck; 
    
    /**
     * The three predictions must exist before analyze() runs, because the simulation updates them
     * in place.
     */
    public Prediction(Setup setup, Plan plan) {
        this.setup = setup;
        this.plan = plan;
        
        intelPrediction = setup.getIntel().createPrediction(plan);
        attributeSheetPrediction = setup.getAttributeSheet().createPrediction(plan);
        gunStockpilePrediction = setup.getGunStockpile().createPrediction(plan);
        
        // A stuck bot following a plan that does not try to free it would not move. The simulation
        // is then skipped.
        willBeStuck = setup.getNavigation().isStuck() && !plan.isUnstucking();
        
        analyze();
    }
    
    public IIntelPrediction getIntel() {
        return intelPrediction;
    }
    
    public IAttributeSheetPrediction getAttributeSheet() {
        return attributeSheetPrediction;
    }
    
    public IGunStockpile getGunStockpile() {
        return gunStockpilePrediction;
    }
    
    public boolean willBeStuck() {
        return willBeStuck;
    }
    
    protected void analyze() {
        // Nothing is simulated, so the predictions stay as they were when created.
        if (willBeStuck) {
            return;
        }
        
        ArrayList<ILocated> path = new ArrayList<ILocated>();
        // Starting from the bot's current location makes the first segment lead to the first
        // waypoint. A path with no waypoints yields no segments.
        path.add(setup.getAttributeSheet().getLocation());
        path.addAll(plan.getPath());
        
        double departureTime = setup.getInfo().getTime();

        for (int i = 1; i < path.size(); ++i) {
            PathSegment pathSegment = new PathSegment(path.get(i - 1).getLocation(), path.get(i).getLocation(), departureTime);
            analyzePathSegment(pathSegment);
            // Each segment departs when the previous one arrives. Segments of 2 s and 3 s starting
            // at 10 arrive at 12 and 15.
            departureTime = pathSegment.getArrivalTime();
        }
    }
    
    protected void analyzePathSegment(PathSegment pathSegment) {
        // Engagements come before pickups, so an item at the destination is only taken if the bot
        // survives both halves.
        analyzePathSegmentEngagements(pathSegment);
        analyzePathSegmentPickups(pathSegment);
    }
    
    /**
     * Splits the segment into two engagements with the opponent, one at the source and one at the destination,
     * each lasting half of the travel time.
     * <p>
     * Takes the average location of the opponent in his visible area as a representative model.
     */
    protected void analyzePathSegmentEngagements(PathSegment pathSegment) {
        // Example: a 4 s segment departing at 10 gives two 2 s engagements, ending at 12 and 14.
        double halfTime = pathSegment.getTravelTime() / 2;
        analyzeEngagement(pathSegment.getSource(), halfTime, pathSegment.getDepartureTime() + halfTime);
        analyzeEngagement(pathSegment.getDestination(), halfTime, pathSegment.getArrivalTime());
    }

    protected void analyzeEngagement(Location botPosition, double duration, double endTime) {
        // Can't fight if we're dead.
        AttributeSheetPrediction botAsp = attributeSheetPrediction;
        AttributeSheetPrediction opponentAsp = intelPrediction.getOpponentIntel().getAttributeSheet();
        
        // Once either side has died in this prediction, no later engagement is simulated. The died
        // flag is never cleared here.
        if (botAsp.hasDied() || opponentAsp.hasDied()) {
            return;
        }
        
        // Compute the part of the opponent area exposed to the bot
        Set<NavPoint> exposedArea = computeExposedArea(botPosition);
        // With no part of the opponent area exposed, neither side can engage.
        if (exposedArea.isEmpty()) {
            return;
        }
        
        // Scale damage to both bot and opponent by the exposed part of the opponent area.
        double exposureRatio = (double) exposedArea.size() / intelPrediction.getOpponentIntel().getWhereabouts().getAreaSize();
        
        Location averagedOpponentLocation = computeAverageLocation(exposedArea);
        
        // Compute dps of bot
        FiringProblem botFiringProblem = new FiringProblem(botPosition, averagedOpponentLocation, setup.getConfiguration().getSkill());
        // Both dps values are computed before any damage is applied. The opponent is still hit
        // this round even if the bot dies from the damage first.
        double botDps = setup.getOffenseCalculator().computeBestGunMode(botFiringProblem, gunStockpilePrediction.getLoadedGunModes()).dps;
        
        // Compute dps of opponent
        FiringProblem opponentfiringProblem = new FiringProblem(averagedOpponentLocation, botPosition, setup.getConfiguration().getSkill());
        double opponentDps = setup.getOffenseCalculator().computeBestGunMode(opponentfiringProblem, 
                intelPrediction.getOpponentIntel().getGunStockpile().getLoadedGunModes()).dps;
        
        // Apply opponent damage to bot
        botAsp.addDamagePrediction(opponentDps * duration * exposureRatio);
        if (botAsp.hasDied()) {
            // Bot has died now, reset its gun stockpile
            gunStockpilePrediction.predictRespawn();
        }
        
        // Apply bot damage to opponent
        opponentAsp.addDamagePrediction(botDps * duration * exposureRatio);
        if (opponentAsp.hasDied()) {
            // Opponent has died now, reset its gun stockpile
            intelPrediction.getOpponentIntel().getGunStockpile().predictRespawn();
        }
    }
    
    /**
     * Checks if the segment ends close enough to an item spawn point and if so, factors in the chance
     * of picking up its item and modifies the scopes accordingly.
     */
    protected void analyzePathSegmentPickups(PathSegment pathSegment) {
        // Once the bot has died in this prediction, it collects nothing more.
        if (attributeSheetPrediction.hasDied())
            return;

        NavPoint destinationNavPoint = setup.getNavigation().getNearestNavPointTo(pathSegment.getDestination());
        
        // The destination must map to an item spawn point lying within SELF_PICKUP_RADIUS of it.
        if (intelPrediction.getItemMap().isItemSpawnPoint(destinationNavPoint) && 
                destinationNavPoint.getLocation().getDistance(pathSegment.getDestination()) <= SELF_PICKUP_RADIUS) {
            
            // Chance that the item is spawned when the bot arrives
            double pickupChance = intelPrediction.getItemMap().getItemSpawnedChance(destinationNavPoint, pathSegment.getArrivalTime()); 
            
            // The item map marks the item as taken only when the pickup is likely. Attributes and
            // guns below get chance-scaled gains either way.
            if (pickupChance >= 0.7) {
                intelPrediction.getItemMap().predictPickUp(destinationNavPoint, pathSegment.getArrivalTime());
            }
                
            attributeSheetPrediction.predictPickUp(destinationNavPoint.getItemClass(), pathSegment.getArrivalTime(), pickupChance);
            
            gunStockpilePrediction.predictPickUp(destinationNavPoint.getItemClass(), pathSegment.getArrivalTime(), pickupChance);
        }
    }
   
    /**
     * Compute the area containing locations from which an opponent could potentially engage this scope.
     */
    protected Set<NavPoint> computeExposedArea(Location observerLocation) {
        // Only nav points in the opponent's whereabouts that are visible from the observer are
        // kept.
        HashSet<NavPoint> exposedArea = new HashSet<NavPoint>();
        
        for (NavPoint navPoint : intelPrediction.getOpponentIntel().getWhereabouts().getArea()) {
            if (setup.getVisibility().isVisible(observerLocation, navPoint)) 
                exposedArea.add(navPoint);
        }
        
        return exposedArea;
    }
    
    /**
     * The mean of the coordinates. For example, points at x=0 and x=10 average to x=5.
     */
    protected Location computeAverageLocation(Collection<? extends ILocated> locations) {
        double[] sum = new double[] { 0, 0, 0};
        
        for (ILocated located : locations) {
            Location location = located.getLocation();
            sum[0] += location.x;
            sum[1] += location.y;
            sum[2] += location.z;
        }
        
        int locationCount = locations.size();
        
        return new Location(sum[0] / locationCount, sum[1] / locationCount, sum[2] / locationCount);
    }

}
