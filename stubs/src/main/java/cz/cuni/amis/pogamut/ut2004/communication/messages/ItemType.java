// Stand-in for Pogamut's ItemType: the type of a pickup, one instance per type (compared with ==).
package cz.cuni.amis.pogamut.ut2004.communication.messages;

public class ItemType {

    public enum Category {
        WEAPON, AMMO, HEALTH, ARMOR, SHIELD, ADRENALINE, OTHER, NONE, DEPLOYABLE, PROJECTILE
    }

    private final String name;
    private final Category category;

    protected ItemType(String name, Category category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return name;
    }

}
