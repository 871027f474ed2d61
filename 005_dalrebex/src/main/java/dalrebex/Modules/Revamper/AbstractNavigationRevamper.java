/*
 * Base for per-map edits of the navigation graph. Subclasses implement execute as a sequence of
 * calls that address NavPoints by short names; these are prefixed with the map name and a dot to
 * form world ids, and each change is applied through the NavigationGraphBuilder. Existence of
 * nodes and edges is checked with Java assertions before each change, so these checks run only
 * when assertions are enabled. Every name must already exist, on the map or from an earlier
 * newNav, before it is used.
 */
package dalrebex.Modules.Revamper;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.MapExport;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavPointExport;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavPointLinkExport;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractNavigationRevamper {
	protected Map<WorldObjectId, NavPoint> navPoints;
	protected NavigationGraphBuilder navBuilder;
	/**
	 * Names created by newNav in this revamper, used to reject a second creation of the same name.
	 */
	protected List<String> createdNavs;
	protected String mapName;
	
	
	public AbstractNavigationRevamper(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder) {		
		this.navPoints = navPoints;
		this.navBuilder = navBuilder;
		createdNavs = new LinkedList<String>();
		mapName = navBuilder.getMapName() + ".";
	}
		
	public abstract void execute();
	
	protected void unlink(String from, String to) {		
		// Only checks that the edge exists before removing it.
		getLink(from, to);
		navBuilder.removeEdge(from, to);
	}
	
	protected void xunlink(String a, String b) {
		// Removes both directions, and each must exist.
		unlink(a, b);
		unlink(b, a);
	}
	
	protected void link(String from, String to) {
		getNav(from);
		getNav(to);
		
		navBuilder.createSimpleEdge(from, to);
	}
	
	protected void xlink(String navA, String navB) {
		link(navA, navB);
		link(navB, navA);
	}
	
	protected void setLinkWidth(String from, String to, int width) {
		getLink(from, to);
		navBuilder.modifyNavPoint(from).modifyEdgeTo(to).setCollisionRadius(width).modifyEdge();
	}
	
	protected void setOXLinkWidth(String a, String b, int width) {		
		boolean changedSomething = false;
								
		// Edges are looked up by target id in the source's outgoing edges, and at least one
		// direction must exist.
		if(getNav(a).getOutgoingEdges().containsKey(getNav(b).getId())) {
			setLinkWidth(a, b, width);
			changedSomething = true;
		} 
		if(getNav(b).getOutgoingEdges().containsKey(getNav(a).getId())) {
			setLinkWidth(b, a, width);
			changedSomething = true;
		}
		
		assert(changedSomething);		
	}
	
	protected void setXLinkWidth(String a, String b, int width) {		
		setLinkWidth(a, b, width);
		setLinkWidth(b, a, width);
	}
	
	protected NavPointNeighbourLink getLink(String from, String to) {
		NavPoint fromNav = getNav(from);
		NavPoint toNav = getNav(to);
		
		NavPointNeighbourLink retval = fromNav.getOutgoingEdges().get(toNav.getId());
		assert(retval != null);
		return retval;
	}
	
	protected NavPoint newNav(String name, Location location) {
		return newNav(name, location.x, location.y, location.z);
	}
	
	protected NavPoint newNav(String name, double x, double y, double z) {		
		assert(!createdNavs.contains(name));
		
		navBuilder.newNavPoint(name).setLocation(x, y, z).createNavPoint();
		createdNavs.add(name);
		
		// Returned by looking the new name up in navPoints.
		return getNav(name);
	}
	
	protected NavPoint getNav(String name) {
		NavPoint retval = navPoints.get(WorldObjectId.get(mapName + name));
		assert(retval != null);
		return retval;
	}
	
	/**
	 * Loads a graph from an XML export and maps it onto this map. Each imported point whose
	 * location exactly equals an existing NavPoint's takes that point's id; others keep their
	 * imported id. Link fields are rewritten first, while point ids still hold their imported
	 * values, because getExportNav resolves by those values. Renaming the points first would make
	 * it throw AssertionError.
	 */
	protected void importGraph(String fileName) {		
		MapExport importedGraph = navBuilder.importFromXML(new File(fileName));
		
		for(NavPointExport navPoint:importedGraph.navPoints) {			
			for(NavPointLinkExport link:navPoint.outgoingEdges) {
				link.Id = getActualMapId(getExportNav(importedGraph, link.Id));
				link.FromNavPoint = getActualMapId(getExportNav(importedGraph, link.FromNavPoint));
				link.ToNavPoint = getActualMapId(getExportNav(importedGraph, link.ToNavPoint));
			}
		}
		
		for(NavPointExport navPoint:importedGraph.navPoints) {
			navPoint.Id = getActualMapId(navPoint);			
		}				   
			
		navBuilder.apply(importedGraph);			
	}
	
	protected NavPointExport getExportNav(MapExport importedGraph, String id) {
		for(NavPointExport navPoint:importedGraph.navPoints) {
			if(navPoint.Id.equals(id))
				return navPoint;
		}
		
		// An id absent from the export is always an error here, even with assertions disabled.
		throw new AssertionError();
	}
	
	protected String getActualMapId(NavPointExport navPointImport) {											
		for(NavPoint navPoint:navPoints.values()) {
			// Matches only on exact location equality.
			if(navPoint.getLocation().equals(new Location(navPointImport.Location)))
				return navPoint.getId().getStringId();
		}
		
		return navPointImport.Id;
	}
	
	protected void ban(String navPointName) {
		NavPoint navPoint = getNav(navPointName);
		// Origins are collected first, so edges are removed only after the loop over incoming
		// edges has finished.
		List<String> origins = new LinkedList<String>();
		for(NavPointNeighbourLink link:navPoint.getIncomingEdges().values()) {
			// Strips the map prefix, so "DM-1on1-Backspace.PathNode12" yields "PathNode12".
			origins.add(link.getFromNavPoint().getId().getStringId().split("\\.")[1]);			
		}
		
		for(String origin:origins) {			
			unlink(origin, navPointName);
		}
	}
}
