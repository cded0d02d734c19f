// Stand-in for Bukkit 1.8.8's org.bukkit.entity.Player: the states a person drives from the console
// (sneaking, sprinting, blocking, flying, the held slot) and what they are shown.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class Player extends LivingEntity implements CommandSender {
	protected final PlayerInventory inventory = new PlayerInventory();
	protected boolean sneaking, sprinting, blocking, flying, allowFlight, online = true;
	protected float flySpeed = 0.1f;
	protected GameMode gameMode = GameMode.SURVIVAL;
	private final List<String> messages = new ArrayList<String>();

	protected Player(String name, Location location) {
		// The id is always the name-based offline one, as on a server in offline mode.
		super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), location, 1.62);
	}

	public PlayerInventory getInventory() { return inventory; }
	public boolean isSneaking() { return sneaking; }
	public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
	public boolean isSprinting() { return sprinting; }
	public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
	public boolean isBlocking() { return blocking; }
	public void setBlocking(boolean blocking) { this.blocking = blocking; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
	public GameMode getGameMode() { return gameMode; }
	public boolean getAllowFlight() { return allowFlight; }
	public float getFlySpeed() { return flySpeed; }
	/**
	 * Stores any speed, unlike Bukkit, which throws for values outside -1 to 1.
	 */
	public void setFlySpeed(float speed) { flySpeed = speed; }
	public boolean isFlying() { return flying; }

	public void setAllowFlight(boolean allow) {
		allowFlight = allow;
		if (!allow) setFlying(false);
	}

	public void setFlying(boolean fly) {
		if (fly && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		if (fly != flying) Bukkit.getServer().report(name + (fly ? " starts flying" : " stops flying"));
		flying = fly;
	}

	@Override
	protected boolean isFlyingNow() { return flying; }

	public void setLocationDirection(float yaw, float pitch) {
		location.setYaw(yaw);
		location.setPitch(pitch);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		Bukkit.getServer().report("[to " + name + "] " + org.bukkit.ChatColor.stripColor(message));
	}

	public List<String> getMessages() { return messages; }

	/**
	 * Only counted for the report; Bukkit sends the effect to the client.
	 */
	public void playEffect(Location l, Effect effect, int data) {
		Bukkit.getServer().count(name + " sees effect " + effect);
	}

	public void closeInventory() {
		Bukkit.getServer().report(name + "'s inventory window closes");
	}

	@Override
	protected void die() {
		health = 0;
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack is : inventory.getContents()) {
			if (is != null) drops.add(is);
		}
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops);
		Bukkit.getServer().getPluginManager().callEvent(event);
		inventory.clear();
		Bukkit.getServer().report(name + " dies");
		for (ItemStack is : event.getDrops()) {
			getWorld().dropItem(location, is);
		}
	}
}
