// Part of the UT2004 server stand-in: a nav point where an item spawns.
package ut2004.server;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

final class ItemSpot {

    final GameMap.Node node;
    final UnrealId itemId;
    boolean spawned = true;
    double respawnAt;

    ItemSpot(GameMap.Node node, UnrealId itemId) {
        this.node = node;
        this.itemId = itemId;
    }

}
