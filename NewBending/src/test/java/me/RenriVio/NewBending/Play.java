package me.RenriVio.NewBending;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.bukkit.Server;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import standin.Console;

/** Test helper: the plug-in from target/classes, loaded by the stand-in console into a fresh server, played by console lines. */
public class Play {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final Console console;

	public Play(File dataFolder) throws Exception {
		// Autoflush is on so that each print reaches the buffer before run reads it.
		console = new Console(new File("target/classes"), dataFolder, new PrintStream(bytes, true, "UTF-8"));
	}

	/** Plays the lines and returns what the console printed for them. */
	public String run(String... lines) throws UnsupportedEncodingException {
		// The offset is counted in decoded characters, the same units that substring uses below.
		int start = bytes.toString("UTF-8").length();
		for (String line : lines) console.execute(line);
		return bytes.toString("UTF-8").substring(start);
	}

	public String output() throws UnsupportedEncodingException {
		return bytes.toString("UTF-8");
	}

	public Server server() {
		return console.getServer();
	}

	public Player player(String name) {
		return server().getPlayer(name);
	}

	/**
	 * Returns the first living entity with that name, or null when there is none.
	 */
	public LivingEntity living(String name) {
		for (LivingEntity e : server().getWorld().getLivingEntities()) {
			if (e.getName().equals(name)) return e;
		}
		return null;
	}
}
