package dalrebex.Modules.Brain.Objectives;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.List;

import dalrebex.Bundle;
import dalrebex.Modules.Items.ItemAbsenceInfo;
import dalrebex.Modules.Items.ItemInfo;
import dalrebex.Modules.Items.ItemNavpoint;

/**
 *  This class encapsulates an results of the run for a particular item:
 *     - computed score (expected) - deat with it as Qvalue
 * 
 *  Also we have some options that can affect our final decision to pick it up.
 *     - We do not really want to wait extra extra-long... 
 */
public class ItemRunInfo implements Comparable<ItemRunInfo> {

    Bundle bundle;
    
    /**
     * Total score for item (averaged, e.g. weapon will have some theoretical
     * worth and if we already have a weapon & such ammo the value is 0, but if
     * the ammo run out, its worth bumps up). 
     */
    public double totalScore;
    
    /** The score of item without distance and waiting time evaluation */
    public int value;
    public ItemInfo itemInfo;
    public ItemNavpoint itemNavpoint;
    
    /** If > 0, when is the latest we may pick this item up / or when will it spawn for sure
     * if this is too late, it'll have the biggest possible penalty */
    public double maxSpawnTime;
    
    /** When we expect this item to spawn (if -1 then we are not able to make ANY expectation or
     at least for expectedSpawnTime + 5 */
    public double expectedSpawnTime;
    /** The distance to the item from our current position */
    public double distance;
    /** when we may expect to get there */
    public double arriveTime;
    /** Maximum time en route when the item will not be spawned yet. > 0 */
    public double maxWaitTime;
    /** Prefferable expected of the item. > 0 */
    public double expectedWaitTime;
    
    /** Time to lie in ambush for a particular obj (even when item SHOULD spawn) */
    public double maxTimeToWait;
    //---------------------- ALL WE NEED TO DO A RUN FOR ITEM
    
    List<NavPoint> path;

    /** Whether the navpoint's info became absence info after this run info was computed */
    public boolean infoChanged () {
        return itemNavpoint.getInfo() instanceof ItemAbsenceInfo && 
                !(this.itemInfo instanceof ItemAbsenceInfo);
    }
    /**
     * Scores a run from location to nextItem. Unwanted, unreachable or banned items get -666666,
     * and too long waits get -777777, so both sort below any real score.
     */
    public ItemRunInfo(Bundle bundle, ItemNavpoint nextItem, ItemNavpoint waitingBan, Location location) {
        this.bundle = bundle;
        itemInfo = nextItem.getInfo();
        itemNavpoint = nextItem;
        value = getScore(nextItem);
        // A zero value means the item is not wanted, so no path is planned for it.
        if (value == 0) {
            totalScore = -666666;
            return;
        }
        
        path = bundle.navigation.pathPlanner.computePath(location, nextItem.navPoint);
        // Without a usable path the item cannot be reached at all.
        if (path == null || path.isEmpty()) {
            totalScore = -666666;
            return;
        }
        
        // Path length plus the leg from our position to the first navpoint of the path.
        distance = bundle.navigation.pathTimeCalc.calcDistance(path) + 
                path.get(0).getLocation().getDistance(location);
        arriveTime = bundle.navigation.pathTimeCalc.calcTime(distance) + bundle.now();
        
        // The wait times below read expectedSpawnTime and maxSpawnTime, and nothing else in this
        // constructor sets them, so this call must come first.
        nextItem.getInfo().getRunData(this);
        
        // Clamped at 0 when the item should already be up on arrival. E.g. spawn expected at 12
        // and arrival at 10 gives a wait of 2.
        expectedWaitTime = Math.max(0, expectedSpawnTime - arriveTime);
        maxWaitTime = Math.max(0, maxSpawnTime - arriveTime); 
        
        // E.g. with a respawn time of 30, the run is dropped if we would wait 10 or more.
        if (expectedWaitTime >= (itemNavpoint.getRespawnTime()/3.)) {
            // Definetly does not worth running for such long item ... 
            totalScore = -777777;
            return;
        }
        
            

        // Balancing the score
        totalScore = (( 300 * value ) / ( distance+5*expectedWaitTime));
        
        assert (expectedSpawnTime <= maxSpawnTime);
        // If the latest spawn is within 8s of the expected one, wait until the latest. Otherwise
        // wait 5s past the expected time. E.g. expected 20, max 25 gives 25; expected 20, max 40
        // gives 25.
        if (expectedSpawnTime + 8 > maxSpawnTime) {
            maxTimeToWait = maxSpawnTime;
        } else {
            maxTimeToWait = expectedSpawnTime + 5;
        }
        
        // this one is just not available now - do something else for a while
        if (nextItem == waitingBan) {
            totalScore = -666666;
        }
    }

    @Override
    public int compareTo(ItemRunInfo cmp) {
        if ( cmp == null ) return 1;
        return Double.compare(this.totalScore, cmp.totalScore);
    }

    @Override
    public String toString() {
        return "Score: " + totalScore + "\n" + itemNavpoint.navPoint.getItemInstance().getType();
    }
    
    /**
     * Worth of the item before distance and waiting; 0 means not worth a run.
     */
    public int getScore(ItemNavpoint itemWaypoint) {
        ItemType item = itemWaypoint.navPoint.getItemClass();
        int score = 0;
        switch(item.getCategory()) {
            case HEALTH:
                if ( item == UT2004ItemType.HEALTH_PACK ) {
                    // Three points per missing health point, capped at 25. E.g. health 90 gives
                    // 30, and health 50 gives 75.
                    score = 3* Math.min(25, Math.max(0, 100 - bundle.info.getHealth()));
                } else if ( item == UT2004ItemType.MINI_HEALTH_PACK ) {
                    // Counts up to health 199. E.g. health 150 gives 4 * 5 = 20.
                    score = 4* Math.min(5, Math.max(0, 199 - bundle.info.getHealth()));
                } else assert false : "UNKNOWN ITEM TYPE";
                
                // Health below 70 multiplies the score by 8, e.g. 75 becomes 600, and below 40
                // adds 20 more.
                if ( bundle.info.getHealth() < 70 ) score *= 8;
                if ( bundle.info.getHealth() < 40 ) score += 20;
                break;                
            case ARMOR:
                if ( item == UT2004ItemType.SUPER_SHIELD_PACK ) {
                    score = 150;
                } else if ( item == UT2004ItemType.SHIELD_PACK ) {
                    // Kept between 15 and 50, whatever the low armor reading is.
                    score = Math.min(50, Math.max(15, 50 - bundle.info.getLowArmor()));
                } else assert false : "UNKNOWN ITEM TYPE";
                break;
            case WEAPON:
                if ( item == UT2004ItemType.SHOCK_RIFLE ) {
                    score = 150;
                } else if ( item == UT2004ItemType.LIGHTNING_GUN ) {
                    score = 130;
                } else if ( item == UT2004ItemType.MINIGUN ) {
                    score = 130;
                } else if ( item == UT2004ItemType.FLAK_CANNON ) {
                    score = 110;
                } else if ( item == UT2004ItemType.LINK_GUN ) {
                    score = 10;
                } else if ( item == UT2004ItemType.ASSAULT_RIFLE ) {
                    score = 100;
                } else if ( item == UT2004ItemType.BIO_RIFLE ) {
                    score = 0;
                } else if ( item == UT2004ItemType.ROCKET_LAUNCHER ) {
                    score = 0;
                } else {
                    assert false : "UNKNOWN ITEM TYPE";
                }
                // An owned weapon is worth nothing, whatever its base score.
                if (bundle.weaponry.hasWeapon(item)) {
                    score = 0;
                }                
                break;
            case AMMO:
                // Ammo is scored only when hasWeapon is true for it and it is under half of its
                // maximum.
                if (bundle.weaponry.hasWeapon(item)) {
                    if ( bundle.weaponry.getAmmos().get(item) < bundle.weaponry.getMaxAmmo(item)/2) {
                        score = 10;
                    }
                }
                break;
            case ADRENALINE:
                score = 0;
                break;
            case OTHER:
                if ( item == UT2004ItemType.U_DAMAGE_PACK ) {
                    // U-damage is the highest fixed score here.
                    score += 200;
                }
                break;
            case NONE:
            case DEPLOYABLE:
            case PROJECTILE:
                score = 0;
                break;
        }
        // when unhealthy, anything other than health or armor is barely worth a detour
        if ( score > 0 && bundle.info.getHealth() < 50 && item.getCategory() != ItemType.Category.HEALTH && item.getCategory() != ItemType.Category.ARMOR) {
            score = 1; 
        }
        return score;
    }

}
