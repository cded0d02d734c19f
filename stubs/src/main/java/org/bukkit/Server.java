// Stand-in for Bukkit 1.8.8's org.bukkit.Server and the server loop behind it: one world, the online players,
// commands by name and alias, scheduled tasks run once per tick, and a report of what players would see.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
	private final PrintStream out;
	private final World world = new World("world", this);
	private final PluginManager pluginManager = new PluginManager();
	private final Map<UUID, Player> players = new LinkedHashMap<UUID, Player>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	private final Map<String, double[]> counts = new TreeMap<String, double[]>();
	private long currentTick, lastTickMillis;

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public World getWorld() { return world; }
	public PluginManager getPluginManager() { return pluginManager; }
	public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<Player>(players.values()); }
	public Player getPlayer(UUID id) { return players.get(id); }
	public long getCurrentTick() { return currentTick; }
	public void schedule(BukkitRunnable task) { tasks.add(task); }
	public void cancelTasks() { tasks.clear(); }
	public Map<String, PluginCommand> getCommandMap() { return commands; }

	public Player getPlayer(String name) {
		for (Player p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	/** A line of what the world or a player shows, printed at once. */
	public void report(String line) {
		flush();
		out.println(line);
	}

	public void reportException(String what, Throwable t) {
		report("WARNING " + what + ": " + t);
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("me.")) { out.println("    at " + e); break; }
		}
	}

	/** Repeated sights (particles, block changes, effects) are counted and printed together by flush,
	 * with the middle of where they were when they have a place. */
	public void count(String what) { count(what, 1, null); }

	public void count(String what, int n, Location at) {
		double[] c = counts.computeIfAbsent(what, k -> new double[5]);
		c[0] += n;
		if (at != null) {
			c[1] += at.getX();
			c[2] += at.getY();
			c[3] += at.getZ();
			c[4]++;
		}
	}

	public void flush() {
		for (Map.Entry<String, double[]> e : counts.entrySet()) {
			double[] c = e.getValue();
			out.println(e.getKey() + " x" + (int) c[0] + (c[4] == 0 ? "" : " around " + new Location(world, c[1] / c[4], c[2] / c[4], c[3] / c[4])));
		}
		counts.clear();
	}

	public Player join(String name) {
		Player p = new CraftPlayer(name, new Location(world, 0.5, 1, 0.5));
		players.put(p.getUniqueId(), p);
		world.addEntity(p);
		report(name + " joins the game");
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	public void quit(Player p) {
		report(p.getName() + " leaves the game");
		pluginManager.callEvent(new PlayerQuitEvent(p));
		p.setOnline(false);
		players.remove(p.getUniqueId());
		world.removeEntity(p);
	}

	/** Runs "name args..." as the command that has that name or alias. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String label = words[0].toLowerCase();
		String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
		for (PluginCommand c : commands.values()) {
			if (c.getName().equalsIgnoreCase(label) || c.getAliases().contains(label)) {
				try {
					return c.execute(sender, label, args);
				} catch (RuntimeException e) {
					reportException("Unhandled exception executing command '" + line + "'", e);
					sender.sendMessage("An internal error occurred while attempting to perform this command");
					return false;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	/** One server tick, at most one each 50 ms as on a real server (plug-ins time cooldowns by the clock):
	 * the scheduled tasks, then the world; a task's exception is logged and the server goes on. */
	public void tick() {
		long wait = lastTickMillis + 50 - System.currentTimeMillis();
		if (wait > 0) {
			try { Thread.sleep(wait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		lastTickMillis = System.currentTimeMillis();
		currentTick++;
		for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
			try {
				task.runIfDue(currentTick);
			} catch (RuntimeException e) {
				reportException("Task generated an exception on tick " + currentTick, e);
			}
		}
		world.tick();
		flush();
	}
}
