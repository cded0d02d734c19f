// Stand-in for Bukkit 1.8.8's org.bukkit.block.Block: one block of a stand-in World, equal by position.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * setTypeId always returns true here; CraftBukkit returns false when the block already had that
 * type.
 */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }
	public Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }

	@Deprecated
	public int getTypeId() { return world.getTypeIdAt(x, y, z); }
	public Material getType() { return Material.getMaterial(getTypeId()); }

	@Deprecated
	public boolean setTypeId(int id) { world.setTypeIdAt(x, y, z, id); return true; }
	public void setType(Material m) { setTypeId(m.getId()); }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block)) return false;
		Block b = (Block) o;
		return world == b.world && x == b.x && y == b.y && z == b.z;
	}

	@Override
	public int hashCode() { return (x * 31 + y) * 31 + z; }

	@Override
	public String toString() { return x + " " + y + " " + z; }
}
