// Stand-in for Pogamut's UnrealId: ids are interned, one instance per string.
package cz.cuni.amis.pogamut.unreal.communication.messages;

import java.util.HashMap;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;

public class UnrealId extends WorldObjectId {

    private static final Map<String, UnrealId> ids = new HashMap<String, UnrealId>();

    private UnrealId(String stringId) {
        super(stringId);
    }

    public static synchronized UnrealId get(String stringId) {
        UnrealId id = ids.get(stringId);
        if (id == null) {
            id = new UnrealId(stringId);
            ids.put(stringId, id);
        }
        return id;
    }

}
