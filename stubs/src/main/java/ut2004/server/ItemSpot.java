// Part of the UT2004 server stand-in: a nav point where an item spawns.
package ut2004.server;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

final class ItemSpot {

    final GameMap.Node node;
    final UnrealId itemId;
    boolean spawned;
    double respawnAt;

    /** The super items (U-damage, super shield, super health) first spawn a while into the match, the others at once. */
    ItemSpot(GameMap.Node node, UnrealId itemId) {
        this.node = node;
        this.itemId = itemId;
        respawnAt = Rules.firstSpawn(node.item);
        spawned = respawnAt == 0;
    }

}
