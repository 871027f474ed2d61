/*
 * Holds the state shared by opponent intel: the setup, the last known Player, and the whereabouts,
 * attribute sheet and gun stockpile, all exposed through the IOpponentIntel getters. Only setup is
 * set here and player starts null. The three component fields stay null until a subclass assigns
 * them, so the getters return null until then.
 */
package gha.gladiatorBot.module.intel.opponent;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.attribute.IAttributeSheet;
import gha.gladiatorBot.module.intel.opponent.whereabouts.IWhereabouts;
import gha.gladiatorBot.module.offense.IGunStockpile;

public class AbstractOpponentIntel implements IOpponentIntel {

    protected Setup setup;
    
    protected Player player;
    
    protected IWhereabouts whereabouts;
    protected IAttributeSheet attributeSheet;
    protected IGunStockpile gunStockpile;
    
    public AbstractOpponentIntel(Setup setup) {
        this.setup = setup;
        player = null;
    }
    
    @Override
    public IAttributeSheet getAttributeSheet() {
        return attributeSheet;
    }
    
    @Override
    public IWhereabouts getWhereabouts() {
        return whereabouts;
    }
    
    @Override
    public IGunStockpile getGunStockpile() {
        return gunStockpile;
    }
    
    @Override
    public Player getPlayer() {
        return player;
    }
    
}
