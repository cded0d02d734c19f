// Stand-in for Bukkit 1.8.8's org.bukkit.event.player.PlayerToggleSneakEvent: sent before the player's state changes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {
	private final boolean sneaking;

	public PlayerToggleSneakEvent(Player player, boolean sneaking) { super(player); this.sneaking = sneaking; }

	public boolean isSneaking() { return sneaking; }
}
