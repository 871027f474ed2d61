// Stand-in for Pogamut's Game: the match's clock and scores.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.HashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.GameInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.PlayerScore;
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
        // Always false in this stub, unlike Pogamut's Game, which reports the server's weapon-stay
        // setting from its GameInfo message.
        return false;
    }

    public String getMapName() {
        return bot.getServer().map.name;
    }

    public GameInfo getGameInfo() {
        return bot.getGameInfo();
    }

    /** The health a health pack heals up to. */
    public int getFullHealth() {
        // The health limits are fixed numbers in this stub, whereas Pogamut's Game takes them from
        // the server's INITED message.
        return 100;
    }

    /** The health super health packs heal up to. */
    public int getMaxHealth() {
        return 199;
    }

    /** The armor of a full shield pack. */
    public int getMaxLowArmor() {
        return 50;
    }

    /** The armor of a full super shield pack. */
    public int getMaxHighArmor() {
        return 100;
    }

    public int getMaxAdrenaline() {
        return 100;
    }

    /** The adrenaline a combo needs. */
    public int getTargetAdrenaline() {
        return 100;
    }

    /** The frags of every player, by id. */
    public Map<UnrealId, PlayerScore> getPlayerScores() {
        Map<UnrealId, PlayerScore> scores = new HashMap<UnrealId, PlayerScore>();
        for (Pawn pawn : bot.getServer().pawns) {
            scores.put(pawn.id, new PlayerScore(pawn.frags));
        }
        return scores;
    }

    /** The health a player spawns with. */
    public int getStartHealth() {
        return 100;
    }

    /** The frags of the player. */
    public int getPlayerScore(UnrealId id) {
        Pawn pawn = bot.getServer().pawn(id);
        return pawn == null ? 0 : pawn.frags;
    }

}
