// Stand-in for Minecraft 1.8.8's (v1_8_R3) PlayerConnection: keeps the packets sent to a player so they can be shown.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerConnection {
	private final Player player;
	private final List<Packet> sent = new ArrayList<Packet>();

	public PlayerConnection(Player player) { this.player = player; }

	public void sendPacket(Packet packet) {
		sent.add(packet);
		if (packet instanceof PacketPlayOutWorldParticles) {
			PacketPlayOutWorldParticles p = (PacketPlayOutWorldParticles) packet;
			Bukkit.getServer().count(player.getName() + " sees particles " + p.getParticle(), p.getCount(), new Location(player.getWorld(), p.getX(), p.getY(), p.getZ()));
		}
	}

	public List<Packet> getSentPackets() { return sent; }
}
