// Stand-in for Bukkit 1.8.8's org.bukkit.Location: a point in a world, with yaw and pitch.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
	}

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setX(double x) { this.x = x; }
	public void setY(double y) { this.y = y; }
	public void setZ(double z) { this.z = z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public void setYaw(float yaw) { this.yaw = yaw; }
	public void setPitch(float pitch) { this.pitch = pitch; }
	public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

	/** The unit vector that yaw and pitch face, in Minecraft's axes (yaw 0 faces +z). */
	public Vector getDirection() {
		double rotX = Math.toRadians(yaw), rotY = Math.toRadians(pitch);
		double xz = Math.cos(rotY);
		return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
	}

	/**
	 * Unlike Bukkit, which throws IllegalArgumentException when the two worlds differ, this add
	 * and the subtract below take any world's coordinates.
	 */
	public Location add(Location l) { return add(l.x, l.y, l.z); }
	public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }
	public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
	public Location subtract(Location l) { return add(-l.x, -l.y, -l.z); }
	public Location subtract(Vector v) { return add(-v.getX(), -v.getY(), -v.getZ()); }
	public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
	public Location multiply(double m) { x *= m; y *= m; z *= m; return this; }

	public double distanceSquared(Location l) {
		if (l == null || l.world != world) throw new IllegalArgumentException("Cannot measure distance between worlds");
		return (x - l.x) * (x - l.x) + (y - l.y) * (y - l.y) + (z - l.z) * (z - l.z);
	}
	public double distance(Location l) { return Math.sqrt(distanceSquared(l)); }
	public Vector toVector() { return new Vector(x, y, z); }

	@Override
	public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Location)) return false;
		Location l = (Location) o;
		return world == l.world && x == l.x && y == l.y && z == l.z && yaw == l.yaw && pitch == l.pitch;
	}

	/**
	 * Leaves the world out of the hash, unlike Bukkit.
	 */
	@Override
	public int hashCode() { return java.util.Objects.hash(x, y, z, yaw, pitch); }

	/**
	 * Prints only x, y and z to two places, unlike Bukkit's Location{world=...,x=...} form.
	 */
	@Override
	public String toString() { return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z); }
}
