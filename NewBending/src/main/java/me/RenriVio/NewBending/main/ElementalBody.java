/*
 * Represents a shape of one element type in the world, with a center, velocity, size and a map of
 * points. Each body registers itself as active in a static map on construction, and ElementManager
 * calls progress or progressInactive each tick according to that flag. remove either drops the
 * body or keeps it as inactive.
 */
package me.RenriVio.NewBending.main;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class ElementalBody {
	
	/**
	 * The value true means active and false means kept but inactive. A concurrent map lets
	 * removeAll delete entries while iterating.
	 */
	public static ConcurrentHashMap <ElementalBody, Boolean> elementalbodies = new ConcurrentHashMap <ElementalBody, Boolean>();
	public static int globalid = 0;
	
	private EBType type;
	private Location location;
	private Vector velocity;
	private double size;
	private int id;
	private ConcurrentHashMap <Integer, Location> points;
	
	public ElementalBody(EBType type, Location location, double size, ConcurrentHashMap <Integer, Location> points, Vector velocity){
		this.type = type;
		this.location = location;
		this.velocity = velocity;
		this.size = size;
		this.points = points;
		// Ids start at 1 and count every body created.
		globalid++;
		id = globalid;
		elementalbodies.put(this, true);
		
	}
	
	public void progress(){
		
	}
	
	public void progressInactive(){
		
	}
	
	/**
	 * The base version reports no interaction.
	 */
	public boolean interact(ElementalBody eb, Location l, double relativeMomentum){
		return false;
	}
	
	public void remove(boolean keep){
		// A body that is not registered is ignored, so a body that was dropped cannot come back as
		// inactive.
		if (!elementalbodies.containsKey(this))
			return;
		else{
			if (!keep)
				elementalbodies.remove(this);
			else
				elementalbodies.put(this, false);
		}
	}
	
	public boolean contains(Block b) {
		return false;
	}
	
	public EBType getType() {
		return type;
	}



	public void setType(EBType type) {
		this.type = type;
	}



	public Location getCenter() {
		// Returns a clone so callers cannot move the body, while setLocation stores the given
		// reference as is.
		return location == null ? null : location.clone();
	}



	public void setLocation(Location location) {
		this.location = location;
	}



	public Vector getVelocity() {
		return velocity == null ? null : velocity.clone();
	}



	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}



	public double getSize() {
		return size;
	}



	public void setSize(double size) {
		this.size = size;
	}

	/**
	 * Returns the live map, so changes made by callers affect this body and selectElementalBody.
	 */
	public ConcurrentHashMap <Integer, Location> getPoints(){
		return points;
	}
}
