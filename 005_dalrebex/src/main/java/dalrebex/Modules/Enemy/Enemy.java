package dalrebex.Modules.Enemy;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.event.WorldObjectDisappearedEvent;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerDamaged;

import dalrebex.Bundle;
import dalrebex.Modules.Shooting.InventoryComparator;
import dalrebex.Modules.Shooting.Range;

/**
 * Class collecting and refining informations about our enemies.
 */
public class Enemy {
    Bundle bundle;
    
    /**
     * Current enemy player. Null when there is no enemy visible
     */
    Player enemy;
    public final EnemyArsenal arsenal;
    public final EnemyPosition position;
    public final LifeCalculations life;
    
    /**
     * Last know position of current enemy. Useful for i.e. travelling to enemy
     * when out of sight
     */
    public Location lastKnownPosition = new Location(-666,-666,-666);
    
    /**
     * Time from bundle.now() when the enemy's U-damage ends. Values at or below now mean none.
     */
    private double doubleDamageExpiration;
    
    public Enemy(Bundle bundle) {
        this.bundle = bundle;
        doubleDamageExpiration = 0;
        position = new EnemyPosition(bundle);
        arsenal = new EnemyArsenal(bundle);
        life = new LifeCalculations(bundle);
    }
    
    /**
     * Position and life update every tick. Arsenal and last position update only while the enemy
     * is in view.
     */
    public void onLogic() {
        position.onLogic();
        life.onLogic();
        if (enemy != null) {
            arsenal.holding(enemy.getWeapon());
            lastKnownPosition = enemy.getLocation();
        }
    }     

    /** 
     * When we kill the enemy.
     */
    public void onKilled() {
        position.onRespawn();
        arsenal.onKilled();
        life.onRespawn();
    }
    
    /**
     * Called when enemy location was informed from teammate
     * @param location 
     */
    public void onLocalized(Location location) {
        position.onEnemyLocalized(location);
    }
    
    /**
     * When we managed to see enemy
     * @param player 
     */
    public void onSpoted(Player player) {
        this.enemy = player;
        position.onEnemySpoted(player);
        lastKnownPosition = player.getLocation();
    }
    
    /**
     * When the enemy disappeared from our view
     * @param event 
     */
    public void onLost(WorldObjectDisappearedEvent<Player> event) {
        // Reads enemy before clearing it, so this must follow an onSpoted call.
        lastKnownPosition = enemy.getLocation();
        enemy = null;
        position.onEnemyLost();
    }
     
    public Player getEnemy() {
        return enemy;
    }
    
    public void reportPickup(ItemType item) {
        // U-damage returns before the category switch, so arsenal and life never see it.
        if (item == UT2004ItemType.U_DAMAGE_PACK) {
            // U-damage is assumed to last 30 seconds from pickup.
            doubleDamageExpiration = bundle.now() + 30;
            return;
        }
        
        switch (item.getCategory()) {
            case WEAPON:
                arsenal.reportPickup(item); 
                break;
            case HEALTH:
            case ARMOR:
                life.reportPickup(item);
                break;
        }
    }
    
    public boolean decideToFight() {
        Integer health = bundle.info.getHealth();  
        // Avoid a fight when low on health, unless the enemy is nearly dead.
        if (health < 60 && life.currentHP > 20) return false;
        
        double score = 0;
        
        // Armor counts at 80%. E.g. health 80 and armor 50 give 120.
        health += (int)(bundle.info.getArmor()*0.8);
        score = health - life.currentHP;
        // A lead under 30 HP is replaced by a flat -50.
        if( score < 30 ) score = -50;
                
        // enemy's double damage
        double expiration = doubleDamageExpiration - bundle.now();
        if (expiration > 0) {
            // Each remaining second of enemy U-damage costs 30.
            score -= 30 * expiration;
        } else {
            // our own double damage
            expiration = bundle.robertLee.myDDExpiration - bundle.now();
            // Our own U-damage counts only with more than 3s left, at 10 per second.
            if (expiration > 3) score += 10 * expiration;
        }
            
        // evaluate how the two weapons are suited to current distance
        score += InventoryComparator.getInventoryScore(bundle.weaponry.getWeapons().keySet(), arsenal.getWeapons(), Range.getRange(
                bundle.info.getLocation().getDistance(lastKnownPosition)), bundle.weaponry);
        
        // Fight only with a margin above 10.
        return score > 10;
    }
    
    public void onDamaged(PlayerDamaged event) {
        life.dealDamage(event.getDamage());
    }
    
}
