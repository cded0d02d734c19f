// Stand-in for Bukkit 1.8.8's org.bukkit.util.Vector: 3D vector math, as the plug-in calls it.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
	protected double x, y, z;

	public Vector() {}
	public Vector(int x, int y, int z) { this((double) x, (double) y, (double) z); }
	public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public Vector setX(double x) { this.x = x; return this; }
	public Vector setY(double y) { this.y = y; return this; }
	public Vector setZ(double z) { this.z = z; return this; }

	public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
	public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
	public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
	public Vector multiply(int m) { return multiply((double) m); }
	public double lengthSquared() { return x * x + y * y + z * z; }
	public double length() { return Math.sqrt(lengthSquared()); }
	public double distanceSquared(Vector v) { return clone().subtract(v).lengthSquared(); }
	public double distance(Vector v) { return Math.sqrt(distanceSquared(v)); }
	public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }

	public Vector normalize() {
		double length = length();
		return multiply(1 / length);
	}

	/** Angle in radians; NaN when either vector has no length, as in Bukkit. */
	public float angle(Vector v) {
		double cos = dot(v) / (length() * v.length());
		return (float) Math.acos(cos);
	}

	public Vector crossProduct(Vector v) {
		double nx = y * v.z - v.y * z, ny = z * v.x - v.z * x, nz = x * v.y - v.x * y;
		x = nx; y = ny; z = nz;
		return this;
	}

	public Location toLocation(World world) { return new Location(world, x, y, z); }

	@Override
	public Vector clone() { return new Vector(x, y, z); }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector)) return false;
		Vector v = (Vector) o;
		return Math.abs(x - v.x) < 1e-6 && Math.abs(y - v.y) < 1e-6 && Math.abs(z - v.z) < 1e-6;
	}

	@Override
	public int hashCode() { return java.util.Objects.hash(Math.round(x * 1e4), Math.round(y * 1e4), Math.round(z * 1e4)); }

	/**
	 * Prints each part rounded to two places, in brackets; Bukkit's toString gives the full values
	 * joined by commas, as x,y,z.
	 */
	@Override
	public String toString() { return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", shown(x), shown(y), shown(z)); }

	private static double shown(double d) { return Math.round(d * 100) / 100.0 + 0.0; }
}
