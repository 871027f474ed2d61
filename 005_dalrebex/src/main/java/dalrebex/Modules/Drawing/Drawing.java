/*
 * Receives the line strings and commands built by DrawCommand, but its constructor keeps no
 * bundle, so every field stays null and no command reaches a server.
 */
package dalrebex.Modules.Drawing;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.navigation.navmesh.drawing.IUT2004ServerProvider;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.DrawStayingDebugLines;

import java.lang.reflect.Method;

import dalrebex.Bundle;

/**
 * Debug drawing support. Drawing is currently disabled, all methods do nothing.
 */

public class Drawing {
    Bundle bundle;    
    Method getPolylineMethod;
    public IUT2004ServerProvider server;
    
    public Drawing(Bundle bundle) {
    }

    public void clearAll() {
    }
    
    public void sendCMD(DrawStayingDebugLines cmd) {        
    }
    
    /**
     * With an empty result, addCross still leaves ";;" in a DrawCommand buffer, so send fires and
     * sendCMD drops it.
     */
    public String getPolyline(Location ...positions) {
        return "";
    }
}
