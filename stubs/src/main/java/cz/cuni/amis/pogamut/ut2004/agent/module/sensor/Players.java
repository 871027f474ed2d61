// Stand-in for Pogamut's Players: the other players the bot knows of; in a deathmatch all are enemies.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import java.util.LinkedHashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;
import cz.cuni.amis.utils.IFilter;

public class Players {

    private final UT2004Bot bot;

    public Players(UT2004Bot bot) {
        this.bot = bot;
    }

    /** Every player the bot has seen; in a deathmatch all are enemies. */
    public Map<UnrealId, Player> getEnemies() {
        Map<UnrealId, Player> enemies = new LinkedHashMap<UnrealId, Player>();
        for (Player player : bot.getWorldView().getAll(Player.class).values()) {
            enemies.put(player.getId(), player);
        }
        return enemies;
    }

    /** The players in view. */
    public Map<UnrealId, Player> getVisibleEnemies() {
        Map<UnrealId, Player> visible = getEnemies();
        visible.values().removeIf(player -> !player.isVisible());
        return visible;
    }

    public Player getNearestVisibleEnemy() {
        return getNearestVisiblePlayer();
    }

    public boolean canSeePlayers() {
        return getNearestVisiblePlayer() != null;
    }

    public boolean canSeeEnemies() {
        return canSeePlayers();
    }

    /** The nearest enemy seen within the last seconds, or null. */
    public Player getNearestEnemy(double lastSeenSeconds) {
        return nearest(player -> bot.getServer().getTime() - player.getLastSeenTime() <= lastSeenSeconds);
    }

    /** The nearest player in view, or null. */
    public Player getNearestVisiblePlayer() {
        return nearest(Player::isVisible);
    }

    /** The nearest player the filter accepts, or null. */
    private Player nearest(IFilter<Player> filter) {
        Player nearest = null;
        for (Player player : bot.getWorldView().getAll(Player.class).values()) {
            if (filter.isAccepted(player) && (nearest == null || distance(player) < distance(nearest))) {
                nearest = player;
            }
        }
        return nearest;
    }

    private double distance(Player player) {
        return player.getLocation().getDistance(bot.getSelf().getLocation());
    }

}
