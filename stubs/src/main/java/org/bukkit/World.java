// Stand-in for Bukkit 1.8.8's org.bukkit.World: a flat world (stone up to y 0, air above, a pool of water
// at x -2..2, z 4..8, y -2..0), its entities, and one step of liquid flow that listeners may cancel.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Server server;
	private final Map<List<Integer>, Integer> changed = new HashMap<List<Integer>, Integer>();
	private final List<Entity> entities = new ArrayList<Entity>();
	private final Set<Block> flowing = new LinkedHashSet<Block>();

	public World(String name, Server server) { this.name = name; this.server = server; }

	public String getName() { return name; }
	public int getMaxHeight() { return 256; }
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	public int getTypeIdAt(int x, int y, int z) {
		Integer id = changed.get(java.util.Arrays.asList(x, y, z));
		if (id != null) return id;
		if (y > 0 || y < -64) return 0;
		return (x >= -2 && x <= 2 && z >= 4 && z <= 8 && y >= -2) ? Material.STATIONARY_WATER.getId() : Material.STONE.getId();
	}

	public void setTypeIdAt(int x, int y, int z, int id) {
		int old = getTypeIdAt(x, y, z);
		changed.put(java.util.Arrays.asList(x, y, z), id);
		if (old == id) return;
		server.count("blocks set to " + Material.getMaterial(id), 1, new Location(this, x + 0.5, y + 0.5, z + 0.5));
		if (id == 8 || id == 9) flowing.add(getBlockAt(x, y, z));
	}

	public boolean isSolidAt(double x, double y, double z) {
		return Material.getMaterial(getTypeIdAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z))).isSolid();
	}

	public boolean isLiquidAt(double x, double y, double z) {
		int id = getTypeIdAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
		return id >= 8 && id <= 11;
	}

	public List<Entity> getEntities() {
		List<Entity> list = new ArrayList<Entity>();
		for (Entity e : entities) if (!e.isDead()) list.add(e);
		return list;
	}

	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> list = new ArrayList<LivingEntity>();
		for (Entity e : getEntities()) if (e instanceof LivingEntity) list.add((LivingEntity) e);
		return list;
	}

	public void addEntity(Entity e) { entities.add(e); }
	public void removeEntity(Entity e) { entities.remove(e); }

	public LivingEntity spawnMob(String mobName, Location l) {
		LivingEntity mob = new LivingEntity(mobName, UUID.randomUUID(), l, 1.74);
		addEntity(mob);
		server.report(mobName + " spawns at " + l);
		return mob;
	}

	public Item dropItem(Location l, ItemStack stack) {
		Item item = new Item(l, stack);
		addEntity(item);
		server.report(stack + " dropped at " + l);
		return item;
	}

	/**
	 * Only prints the explosion and always returns true, so setFire and breakBlocks change nothing
	 * here; Bukkit damages entities, can set fire and break blocks, and returns false when the
	 * explosion is cancelled.
	 */
	public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
		server.report(String.format(java.util.Locale.ROOT, "explosion at (%.2f, %.2f, %.2f), power %.1f%s", x, y, z, power,
				breakBlocks ? ", breaking blocks" : ""));
		return true;
	}

	public void strikeLightningEffect(Location l) { server.report("lightning strikes at " + l); }

	/**
	 * Counts the effect by name alone, ignoring the location and data, so no place is shown;
	 * Bukkit plays it to the players near the location.
	 */
	public void playEffect(Location l, Effect effect, int data) { server.count("effect " + effect); }

	/** One tick: entities move, then each liquid block set since the last tick may flow one block. */
	public void tick() {
		for (Entity e : new ArrayList<Entity>(entities)) e.tick();
		List<Block> sources = new ArrayList<Block>(flowing);
		flowing.clear();
		for (Block b : sources) {
			if (b.getTypeId() != 8 && b.getTypeId() != 9) continue;
			for (BlockFace face : new BlockFace[] { BlockFace.DOWN, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST }) {
				Block to = b.getRelative(face);
				if (to.getTypeId() != 0) continue;
				BlockFromToEvent event = new BlockFromToEvent(b, to);
				server.getPluginManager().callEvent(event);
				if (event.isCancelled()) continue;
				changed.put(java.util.Arrays.asList(to.getX(), to.getY(), to.getZ()), 8);
				server.count("water flows into a block");
			}
		}
	}
}
