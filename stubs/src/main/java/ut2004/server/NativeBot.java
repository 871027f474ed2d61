// Part of the UT2004 server stand-in: a native opponent. It roams the nav graph from one random nav point to
// the next, picking up what it passes, and shoots the nearest player it sees with the best weapon it holds.
package ut2004.server;

import java.util.List;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;


final class NativeBot {

    private final Server server;
    private final Pawn pawn;
    private List<GameMap.Node> path;
    private int index;
    private double progressTime;
    private double bestDistance;

    NativeBot(Server server, Pawn pawn) {
        this.server = server;
        this.pawn = pawn;
    }

    void think() {
        if (!pawn.alive) {
            path = null;
            return;
        }
        Pawn enemy = null;
        for (Pawn other : server.pawns) {
            if (other != pawn && other.alive && server.canSee(pawn, other.location)
                    && (enemy == null || other.location.getDistance(pawn.location) < enemy.location.getDistance(pawn.location))) {
                enemy = other;
            }
        }
        if (enemy != null) {
            pawn.weapon = Server.bestWeapon(pawn);
            // Aiming and firing do not depend on skill in this file, because pawn.skill is never
            // read. In the game, a bot's accuracy and reactions depend on its skill.
            pawn.firing = true;
            pawn.altFiring = false;
            pawn.fireTarget = enemy.id;
            pawn.focusTarget = enemy.id;
        } else {
            pawn.firing = false;
            pawn.focusTarget = null;
        }
        roam();
    }

    private void roam() {
        if (path == null || index >= path.size() || server.time - progressTime > 5) {
            List<GameMap.Node> nodes = List.copyOf(server.map.nodes.values());
            path = server.map.path(server.map.nearest(pawn.location), nodes.get(server.random.nextInt(nodes.size())));
            index = 0;
            progressTime = server.time;
            bestDistance = Double.MAX_VALUE;
            if (path == null) {
                return;
            }
        }
        GameMap.Node node = path.get(index);
        double distance = pawn.location.getDistance2D(node.location);
        if (distance < 50 && Math.abs(pawn.location.z - node.location.z) < 100) {
            index++;
            bestDistance = Double.MAX_VALUE;
            progressTime = server.time;
            return;
        }
        if (distance < bestDistance - 10) {
            bestDistance = distance;
            progressTime = server.time;
        }
        pawn.moveFirst = node.location;
        pawn.moveSecond = null;
        double rise = node.location.z - pawn.location.z;
        if (!pawn.airborne && rise > Rules.MAX_STEP && distance < 300) {
            pawn.apply(new Jump(rise > 100, 0.35, Rules.JUMP_Z));
        }
    }

}
