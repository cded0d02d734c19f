// Stand-in for Bukkit 1.8.8's org.bukkit.entity.Entity: a thing in a stand-in World with a location and a velocity.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
	protected final String name;
	protected final UUID uuid;
	protected Location location;
	protected Vector velocity = new Vector(0, 0, 0);
	protected float fallDistance;
	protected boolean removed;

	public Entity(String name, UUID uuid, Location location) {
		this.name = name;
		this.uuid = uuid;
		this.location = location.clone();
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	public Vector getVelocity() { return velocity.clone(); }
	public float getFallDistance() { return fallDistance; }
	public void setFallDistance(float distance) { fallDistance = distance; }
	public boolean isDead() { return removed; }
	public boolean isValid() { return !isDead(); }

	/** A velocity set by a plug-in: shown on the console, then applied by the next ticks. */
	public void setVelocity(Vector v) {
		velocity = v.clone();
		Bukkit.getServer().report(name + " velocity " + v);
	}

	public boolean teleport(Location l) {
		location = l.clone();
		fallDistance = 0;
		return true;
	}

	public void remove() {
		removed = true;
		getWorld().removeEntity(this);
	}

	/** Entities other than this one whose location lies in the box of these half-sizes around it. */
	public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity e : getWorld().getEntities()) {
			Location l = e.getLocation();
			if (e != this && Math.abs(l.getX() - location.getX()) <= dx && Math.abs(l.getY() - location.getY()) <= dy
					&& Math.abs(l.getZ() - location.getZ()) <= dz) near.add(e);
		}
		return near;
	}

	/** One server tick of this entity; living entities move and fall. */
	public void tick() {}

	@Override
	public String toString() { return name; }
}
