// Stand-in for Bukkit 1.8.8's org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class InventoryClickEvent extends CancellableEvent {
	private final Player who;

	public InventoryClickEvent(Player who) { this.who = who; }

	public Player getWhoClicked() { return who; }
}
