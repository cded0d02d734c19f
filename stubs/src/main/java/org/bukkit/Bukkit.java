// Stand-in for Bukkit 1.8.8's org.bukkit.Bukkit: the static door to the one stand-in Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	private Bukkit() {}

	public static Server getServer() { return server; }
	public static void setServer(Server s) { server = s; }
	public static Player getPlayer(UUID id) { return server.getPlayer(id); }
}
