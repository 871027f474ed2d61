/*
 * Collects semicolon-separated polyline strings from Drawing into one buffer and sends them as a
 * single staying debug-lines command in a fixed color.
 */
package dalrebex.Modules.Drawing;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.DrawStayingDebugLines;

import java.awt.Color;

public class DrawCommand {
    Color color;
    StringBuilder sb;
    Drawing drawing;
    
    public DrawCommand(Drawing drawing, Color color) {
        this.color = color;
        this.drawing = drawing;
        sb = new StringBuilder();
    }
    
    public void send() {
        // An empty buffer sends nothing, so a command with no shapes added is skipped.
        if (sb.length() == 0) return;
        
        // The color travels as a Location whose x, y and z are its red, green and blue components.
        drawing.sendCMD(new DrawStayingDebugLines(sb.toString(),
                new Location(color.getRed(), color.getGreen(), color.getBlue()),
                false));
    }
    
    public DrawCommand add(String text) {
        sb.append(text).append(";");
        return this;
    }
    
    public DrawCommand addCross(ILocated loc) {
        Location l = loc.getLocation();
        add(drawing.getPolyline(l.addX(-50), l.addX(50))
                + ";" + drawing.getPolyline(l.addY(-50), l.addY(50)));
        return this;
    }
    
    public DrawCommand addArrow(ILocated from, ILocated to) {
        // line from p1 to p2 with an arrowhead at p2
        Location p1 = from.getLocation();
        Location p2 = to.getLocation();
        Location f = p1.sub(p2);
        f = f.getNormalized();
        // f is the unit vector from p2 toward p1 and g is perpendicular to it, 20 units long, so
        // the head's wings sit 30 units back at base plus and minus g.
        Location g = f.cross(new Location(0, 0, -1)).scale(20);
        f = p2.add(f.scale(30));
        add(drawing.getPolyline(p1, p2, f.add(g), f.sub(g), p2));
        return this;
    }
    
}
