// Stand-in for Bukkit 1.8.8's org.bukkit.util.BlockIterator: the blocks a ray passes through, in order,
// from the block it starts in up to maxDistance blocks along it (0 meaning Bukkit's usual limit of 140).
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockIterator implements Iterator<Block> {
	private final List<Block> blocks = new ArrayList<Block>();
	private int index;

	public BlockIterator(LivingEntity entity, int maxDistance) {
		this(entity.getWorld(), entity.getLocation().toVector(), entity.getEyeLocation().getDirection(), entity.getEyeHeight(), maxDistance);
	}

	public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
		// A maxDistance of 0 becomes 140 blocks here, but in Bukkit 0 means no limit.
		double max = maxDistance == 0 ? 140 : maxDistance;
		double[] pos = { start.getX(), start.getY() + yOffset, start.getZ() };
		double[] dir = { direction.getX(), direction.getY(), direction.getZ() };
		double length = direction.length();
		int[] cell = new int[3], step = new int[3];
		double[] tMax = new double[3], tDelta = new double[3];
		for (int a = 0; a < 3; a++) {
			cell[a] = (int) Math.floor(pos[a]);
			double d = length == 0 ? 0 : dir[a] / length;
			step[a] = d > 0 ? 1 : d < 0 ? -1 : 0;
			tDelta[a] = d == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d);
			tMax[a] = d == 0 ? Double.POSITIVE_INFINITY : (d > 0 ? cell[a] + 1 - pos[a] : pos[a] - cell[a]) * tDelta[a];
		}
		blocks.add(world.getBlockAt(cell[0], cell[1], cell[2]));
		while (length != 0) {
			int a = tMax[0] <= tMax[1] ? (tMax[0] <= tMax[2] ? 0 : 2) : (tMax[1] <= tMax[2] ? 1 : 2);
			if (tMax[a] > max) break;
			cell[a] += step[a];
			tMax[a] += tDelta[a];
			blocks.add(world.getBlockAt(cell[0], cell[1], cell[2]));
		}
	}

	public boolean hasNext() { return index < blocks.size(); }

	public Block next() {
		if (!hasNext()) throw new java.util.NoSuchElementException();
		return blocks.get(index++);
	}
}
