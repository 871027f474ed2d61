// Stand-in for GameBots' Mover: a moving part of the map, such as a lift or a door. The stand-in's maps have none.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObject;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

/**
 * Only an id in this stub; Pogamut's Mover also gives its location.
 */
public class Mover implements IWorldObject {

    private final UnrealId id;

    public Mover(UnrealId id) {
        this.id = id;
    }

    @Override
    public UnrealId getId() {
        return id;
    }

}
