/*
 * Read-only view of opponent knowledge: callers get its attribute sheet, whereabouts, gun
 * stockpile and last tracked Player without seeing how they are gathered.
 */
package gha.gladiatorBot.module.intel.opponent;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import gha.gladiatorBot.module.attribute.IAttributeSheet;
import gha.gladiatorBot.module.intel.opponent.whereabouts.IWhereabouts;
import gha.gladiatorBot.module.offense.IGunStockpile;

public interface IOpponentIntel {

    public IAttributeSheet getAttributeSheet();
    
    public IWhereabouts getWhereabouts();
    
    public IGunStockpile getGunStockpile();
    
    public Player getPlayer();
    
}
