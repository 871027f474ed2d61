// Stand-in for Pogamut's WorldObjectId: the id of a world object, compared by its string.
package cz.cuni.amis.pogamut.base.communication.worldview.object;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

public class WorldObjectId {

    private final String stringId;

    protected WorldObjectId(String stringId) {
        this.stringId = stringId;
    }

    /** The interned id of this string, the same object the world view's objects carry. */
    public static WorldObjectId get(String stringId) {
        return UnrealId.get(stringId);
    }

    public String getStringId() {
        return stringId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorldObjectId && ((WorldObjectId) o).stringId.equals(stringId);
    }

    @Override
    public int hashCode() {
        return stringId.hashCode();
    }

    @Override
    public String toString() {
        return stringId;
    }

}
