// Stand-in for Pogamut's AdrenalineCombo: the adrenaline combos, which the server runs when adrenaline is full.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensomotoric;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Combo;

public class AdrenalineCombo {

    private final UT2004Bot bot;

    public AdrenalineCombo(UT2004Bot bot) {
        this.bot = bot;
    }

    /** Whether adrenaline is full and no combo runs. */
    public boolean canPerformCombo() {
        return bot.getSelf().getAdrenaline() >= 100 && bot.getSelf().getCombo() == null;
    }

    public void performBerserk() {
        bot.getAct().act(new Combo("xGame.ComboBerserk"));
    }

    public void performDefensive() {
        bot.getAct().act(new Combo("xGame.ComboDefensive"));
    }

}
