/*
 * Describes a straight corridor from a NavPoint's location to a given end point, plus
 * preconditions on the bot's Setup; the runner takes derived points from it and asks
 * checkPreconditions whether the trick may start.
 */
package gha.gladiatorBot.module.runner.traverseHint.trickJump;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHintVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Hints about corridor that bot must run into until it is ready to do its trick jump.
 *
 */
public class LeadInHint implements ITraverseHint {

	protected Location corridorBegin;
	protected Location corridorEnd;
	/**
	 * Each constructor builds its own list, so a caller's collection can later change without
	 * affecting the hint; an empty list means no conditions.
	 */
	protected List<IPrecondition> preconditions;
	
	public LeadInHint(NavPoint corridorBeginNavPoint, Location corridorEnd) {
		this.corridorBegin = corridorBeginNavPoint.getLocation();
		this.corridorEnd = corridorEnd;
		this.preconditions = new ArrayList<IPrecondition>();
	}
	
	public LeadInHint(NavPoint corridorBeginNavPoint, Location corridorEnd, IPrecondition precondition) {
		this.corridorBegin = corridorBeginNavPoint.getLocation();
		this.corridorEnd = corridorEnd;
		this.preconditions = new ArrayList<IPrecondition>();
		this.preconditions.add(precondition);
	}
	
	public LeadInHint(NavPoint corridorBeginNavPoint, Location corridorEnd, Collection<IPrecondition> preconditions) {
		this.corridorBegin = corridorBeginNavPoint.getLocation();
		this.corridorEnd = corridorEnd;
		this.preconditions = new ArrayList<IPrecondition>(preconditions);
	}
	
	@Override
	public void accept(ITraverseHintVisitor visitor) {
		visitor.visit(this);
	}
	
	public Location getCorridorBegin() {
		return corridorBegin;
	}
	
	public Location getCorridorEnd() {
		return corridorEnd;
	}

	/**
	 * Midpoint of the corridor: begin (0,0,0) and end (100,0,0) give (50,0,0).
	 */
	public Location computeToNavPointLocation() {
		return corridorEnd.interpolate(corridorBegin, 0.5);
	}
	
	/**
	 * Extends the corridor past its end by its own length, end + (end - begin): begin (0,0,0) and
	 * end (100,0,0) give (200,0,0).
	 */
	public Location computeDestination() {
		return corridorEnd.add(corridorEnd.sub(corridorBegin));
	}

	/**
	 * True only when every precondition passes; it stops at the first failure, and an empty list
	 * returns true.
	 */
	public boolean checkPreconditions(Setup setup) {
		for (IPrecondition precondition : preconditions) {
			if (!precondition.check(setup)) return false;
		}
		return true;
	}
}
