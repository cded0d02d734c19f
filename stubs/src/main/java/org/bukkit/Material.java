// Stand-in for Bukkit 1.8.8's org.bukkit.Material: the materials the plug-in and the stand-in world use, with their 1.8 ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), BEDROCK(7), WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11),
	SAND(12), LOG(17), LEAVES(18), OBSIDIAN(49), SNOW(78), ICE(79), SNOW_BLOCK(80), CACTUS(81), PORTAL(90),
	ENDER_PORTAL(119), ENDER_PORTAL_FRAME(120), BARRIER(166), PACKED_ICE(174), GOLD_SWORD(283);

	private final int id;

	Material(int id) { this.id = id; }

	@Deprecated
	public int getId() { return id; }

	public boolean isBlock() { return id < 256; }

	/** Liquids and air are what an entity can stand in. */
	public boolean isSolid() { return isBlock() && this != AIR && this != WATER && this != STATIONARY_WATER && this != LAVA && this != STATIONARY_LAVA; }

	@Deprecated
	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) return m;
		}
		return null;
	}
}
