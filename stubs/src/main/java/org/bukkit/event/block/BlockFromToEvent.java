// Stand-in for Bukkit 1.8.8's org.bukkit.event.block.BlockFromToEvent: a liquid about to flow into a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

public class BlockFromToEvent extends CancellableEvent {
	private final Block from, to;

	public BlockFromToEvent(Block from, Block to) { this.from = from; this.to = to; }

	public Block getBlock() { return from; }
	public Block getToBlock() { return to; }
}
