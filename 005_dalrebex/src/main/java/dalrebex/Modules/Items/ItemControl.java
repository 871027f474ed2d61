/*
 * Keeps one ItemNavpoint per inventory navpoint of the map and feeds observations to it. onLogic
 * reports every visible item spot, onItemPickedUp reports non-dropped pickups, and debugRender
 * marks spots that are not yet expected to be spawned. onInitialize must run before the other
 * methods, because it builds itemSpots and the visible-navpoint view that they use. A respawn seen
 * earlier than expected raises a flag that unexpectedSpawn() returns once and then clears.
 */
package dalrebex.Modules.Items;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import dalrebex.Bundle;
import dalrebex.C;
import dalrebex.Modules.Drawing.DrawCommand;

public class ItemControl
{
    Bundle bundle;
    public HashMap<NavPoint, ItemNavpoint> itemSpots;
    Collection<NavPoint> visibleNavpoints;

    private boolean unexpectedSpawn = false;

    /**
     * Read-and-clear: each raised flag yields true to a single caller, and any further call
     * returns false until onLogic raises it again.
     */
    public boolean unexpectedSpawn()
    {
        if (unexpectedSpawn)
        {
            unexpectedSpawn = false;
            return true;
        }
        else
        {
            return false;
        }
    }

    public ItemControl(Bundle bundle)
    {
        this.bundle = bundle;
    }

    public void onInitialize()
    {
        itemSpots = new HashMap<>();
        for(NavPoint point : bundle.navpoints.getNavPoints().values())
        {
            if (point.isInvSpot())
            {
                itemSpots.put(point, new ItemNavpoint(bundle, point));
            }
        }
        // Read-only view built once here and iterated by onLogic on every call.
        visibleNavpoints = Collections.unmodifiableCollection(bundle.navpoints.getVisibleNavPoints().values());
    }

    public void onLogic()
    {
        for (NavPoint point : visibleNavpoints)
        {
            // Visible navpoints that are not item spots give null and are skipped; one early spawn
            // on any spot is enough to set the flag.
            ItemNavpoint itemNavpoint = this.itemSpots.get(point);
            if (itemNavpoint != null && itemNavpoint.pointSpoted(bundle.now()))
            {
                unexpectedSpawn = true;
            }
        }
    }

    public void debugRender()
    {
        final double now = bundle.now();
        // Collects the spots whose current info does not count the item as probably spawned; each
        // gets a yellow cross, sent in a single draw command.
        HashSet<ItemNavpoint> p = C.from(itemSpots.values()).where(new C.Filter<ItemNavpoint>() {
            @Override
            public boolean filter(ItemNavpoint element)
            {
                return !element.isPropablySpawned(now);
            }
        }).get();

        DrawCommand d = new DrawCommand(bundle.drawing, Color.YELLOW);
        for(ItemNavpoint n : p)
        {
            d.addCross(n.navPoint);
        }
        d.send();
    }

    public void onItemPickedUp(Item item)
    {
        // Dropped items are ignored; for the rest, the navpoint is expected to be an inventory
        // spot registered in onInitialize.
        if (!item.isDropped())
        {
            itemSpots.get(item.getNavPoint()).itemPicked(bundle.now());
        }
    }

    public Collection<ItemNavpoint> getItemNavPoints()
    {
        return Collections.unmodifiableCollection(itemSpots.values());
    }
}
