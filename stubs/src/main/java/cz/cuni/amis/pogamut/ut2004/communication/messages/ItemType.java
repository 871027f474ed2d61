// Stand-in for Pogamut's ItemType: the type of a pickup, one instance per type (compared with ==).
package cz.cuni.amis.pogamut.ut2004.communication.messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ItemType {

    public enum Category {
        WEAPON, AMMO, HEALTH, ARMOR, SHIELD, ADRENALINE, OTHER, NONE, DEPLOYABLE, PROJECTILE;

        /** The item types of this category. */
        public Iterable<ItemType> getTypes() {
            return Collections.unmodifiableList(TYPES.getOrDefault(this, Collections.emptyList()));
        }
    }

    private static final Map<Category, List<ItemType>> TYPES = new EnumMap<Category, List<ItemType>>(Category.class);

    private final String name;
    private final Category category;

    protected ItemType(String name, Category category) {
        this.name = name;
        this.category = category;
        TYPES.computeIfAbsent(category, c -> new ArrayList<ItemType>()).add(this);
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
