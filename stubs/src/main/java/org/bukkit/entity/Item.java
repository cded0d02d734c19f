// Stand-in for Bukkit 1.8.8's org.bukkit.entity.Item: an item stack lying in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private final ItemStack stack;

	public Item(Location location, ItemStack stack) {
		super("item " + stack, UUID.randomUUID(), location);
		this.stack = stack;
	}

	public ItemStack getItemStack() { return stack; }

	/** A player within a block and a half picks the item up, unless a listener cancels it. */
	@Override
	public void tick() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (removed || p.isDead() || p.getWorld() != getWorld() || p.getLocation().distanceSquared(location) > 2.25) continue;
			PlayerPickupItemEvent event = new PlayerPickupItemEvent(p, this);
			Bukkit.getServer().getPluginManager().callEvent(event);
			if (event.isCancelled()) continue;
			p.getInventory().addItem(stack);
			Bukkit.getServer().report(p.getName() + " picks up " + stack);
			remove();
		}
	}
}
