// Stand-in for Pogamut's Game: the match's clock and scores.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import ut2004.server.Pawn;

public class Game {

    private final UT2004Bot bot;

    public Game(UT2004Bot bot) {
        this.bot = bot;
    }

    /** Game seconds since the match started. */
    public double getTime() {
        return bot.getServer().getTime();
    }

    /** Whether weapons stay when picked up; not in the stand-in's matches. */
    public Boolean getWeaponsStay() {
        return false;
    }

    /** The health a player spawns with. */
    public int getStartHealth() {
        return 100;
    }

    /** The frags of the player. */
    public int getPlayerScore(UnrealId id) {
        for (Pawn pawn : bot.getServer().pawns) {
            if (pawn.id == id) {
                return pawn.frags;
            }
        }
        return 0;
    }

}
