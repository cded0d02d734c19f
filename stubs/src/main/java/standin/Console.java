// Part of the stand-in server (not Bukkit): starts a Server with the flat world, loads and enables the plug-in
// from its jar, then plays one action a line from standard input. See README.md for the lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BlockIterator;

public class Console {
	private final Server server;
	private final PluginLoader loader;
	private final PrintStream out;

	public Console(File jar, File dataFolder, PrintStream out) throws Exception {
		this.out = out;
		server = new Server(out);
		loader = new PluginLoader(server, jar, dataFolder);
		loader.enable();
		server.flush();
	}

	public Server getServer() { return server; }

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java -jar bukkit-stand-in.jar <plugin jar> <data folder>");
			System.exit(2);
		}
		Console console = new Console(new File(args[0]), new File(args[1]), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (!console.execute(line)) return;
		}
		console.execute("stop");
	}

	/** Plays one line; false once the server has stopped. */
	public boolean execute(String line) {
		String[] w = line.trim().split("\\s+");
		if (w[0].isEmpty() || w[0].startsWith("#")) return true;
		try {
			if (!run(w, line.trim())) return false;
		} catch (RuntimeException e) {
			out.println("? " + line.trim() + ": " + e.getMessage());
		}
		server.flush();
		return true;
	}

	private boolean run(String[] w, String line) {
		switch (w[0]) {
		case "stop":
			loader.disable();
			server.flush();
			out.println("server stopped");
			return false;
		case "tick":
			int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
			for (int i = 0; i < n; i++) server.tick();
			return true;
		case "join":
			server.join(w[1]);
			return true;
		case "setblock":
			Material m = w[4].matches("\\d+") ? Material.getMaterial(Integer.parseInt(w[4])) : Material.valueOf(w[4].toUpperCase());
			server.getWorld().getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).setType(m);
			return true;
		case "mob":
			server.getWorld().spawnMob(w[1], at(w, 2));
			return true;
		case "damage":
			LivingEntity target = living(w[1]);
			target.hurt(new EntityDamageEvent(target, w.length > 3 ? DamageCause.valueOf(w[3].toUpperCase()) : DamageCause.CUSTOM, Double.parseDouble(w[2])));
			return true;
		case "status":
			status(living(w[1]));
			return true;
		case "move":
			LivingEntity moving = living(w[1]);
			Location to = at(w, 2);
			to.setYaw(moving.getLocation().getYaw());
			to.setPitch(moving.getLocation().getPitch());
			moving.teleport(to);
			return true;
		default:
		}
		Player p = player(w[1]);
		switch (w[0]) {
		case "quit": server.quit(p); break;
		case "look": p.setLocationDirection(Float.parseFloat(w[2]), Float.parseFloat(w[3])); break;
		case "slot": p.getInventory().setHeldItemSlot(Integer.parseInt(w[2])); break;
		case "sprint": p.setSprinting(on(w)); break;
		case "sneak":
			if (on(w) == p.isSneaking()) break;
			PlayerToggleSneakEvent sneak = new PlayerToggleSneakEvent(p, on(w));
			server.getPluginManager().callEvent(sneak);
			if (!sneak.isCancelled()) p.setSneaking(on(w));
			break;
		case "left": click(p, true); break;
		case "right": click(p, false); break;
		case "block":
			if (on(w)) click(p, false);
			p.setBlocking(on(w));
			break;
		case "drop": drop(p); break;
		case "inventory": server.getPluginManager().callEvent(new InventoryClickEvent(p)); break;
		case "punch":
			LivingEntity victim = living(w[2]);
			victim.hurt(new EntityDamageByEntityEvent(p, victim, DamageCause.ENTITY_ATTACK, 1));
			break;
		case "say":
			String text = line.substring(line.indexOf(w[1]) + w[1].length()).trim();
			if (text.startsWith("/")) server.dispatchCommand(p, text.substring(1));
			else server.report("<" + p.getName() + "> " + text);
			break;
		default:
			throw new IllegalArgumentException("unknown action " + w[0]);
		}
		return true;
	}

	private void click(Player p, boolean left) {
		boolean onBlock = false;
		// Only solid blocks count as clicked here, so tall grass is clicked through; in the game
		// it can be clicked.
		for (BlockIterator bi = new BlockIterator(p, 5); bi.hasNext() && !onBlock;) onBlock = bi.next().getType().isSolid();
		Action a = left ? (onBlock ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR) : (onBlock ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR);
		server.getPluginManager().callEvent(new PlayerInteractEvent(p, a));
	}

	private void drop(Player p) {
		ItemStack held = p.getInventory().getItemInHand();
		if (held == null) {
			server.report(p.getName() + " holds nothing to drop");
			return;
		}
		Item item = new Item(p.getEyeLocation(), held);
		PlayerDropItemEvent event = new PlayerDropItemEvent(p, item);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		// The whole held stack is dropped; in the game a plain drop takes one item.
		p.getInventory().setItem(p.getInventory().getHeldItemSlot(), null);
		server.getWorld().dropItem(p.getEyeLocation(), held);
	}

	private void status(LivingEntity e) {
		StringBuilder s = new StringBuilder(String.format(Locale.ROOT, "%s at %s facing %.0f %.0f, velocity %s, health %.2f", e.getName(),
				e.getLocation(), e.getLocation().getYaw(), e.getLocation().getPitch(), e.getVelocity(), e.getHealth()));
		if (e instanceof Player) {
			Player p = (Player) e;
			s.append(", slot ").append(p.getInventory().getHeldItemSlot()).append(p.isFlying() ? ", flying" : "")
					.append(p.isSneaking() ? ", sneaking" : "").append(p.isBlocking() ? ", blocking" : "");
			for (int i = 0; i < 9; i++) {
				if (p.getInventory().getItem(i) != null) s.append("\n  slot ").append(i).append(": ").append(p.getInventory().getItem(i));
			}
		}
		out.println(s);
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException("no player " + name + " online");
		return p;
	}

	private LivingEntity living(String name) {
		for (Entity e : server.getWorld().getEntities()) {
			if (e instanceof LivingEntity && e.getName().equalsIgnoreCase(name)) return (LivingEntity) e;
		}
		throw new IllegalArgumentException("no living " + name);
	}

	private Location at(String[] w, int i) {
		return new Location(server.getWorld(), Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
	}

	private static boolean on(String[] w) {
		return w.length < 3 || w[2].equalsIgnoreCase("on");
	}
}
