/*
 * Describes one leg between two locations, with its timing fixed at construction: travel time from
 * the distance at a set speed, and arrival as departure plus travel time.
 */
package gha.gladiatorBot.module.prediction;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

/**
 * Represents a fragment of a path the prediction module is working with.
 */
class PathSegment {
    
    protected Location source;
    
    protected Location destination;
    
    protected double departureTime;
    
    protected double travelTime;
    
    protected double arrivalTime;
    
    public PathSegment(Location source, Location destination, double departureTime) {
        this.source = source;
        this.destination = destination;
        this.departureTime = departureTime;
        
        // Distance divided by the bot's movement speed
        travelTime = source.getDistance(destination.getLocation())/439.5;
        arrivalTime = departureTime + travelTime;
    }
    
    public Location getSource() {
        return source;
    }
    
    public Location getDestination() {
        return destination;
    }
    
    public double getDepartureTime() {
        return departureTime;
    }
    
    public double getTravelTime() {
        return travelTime;
    }
    
    public double getArrivalTime() {
        return arrivalTime;
    }

}
