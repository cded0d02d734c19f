// Part of the stand-in server (not Bukkit): loads a plug-in from its jar (or a classes folder) the way a server does,
// from its plugin.yml, in a class loader of its own, so each start has fresh plug-in classes.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginLoader {
	private static class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(URL url, ClassLoader parent) { super(new URL[] { url }, parent); }

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				// Looks in the plug-in jar first, except for the server's packages; Bukkit's
				// loader asks the parent first.
				if (c == null && !name.matches("(java|javax|sun|org\\.bukkit|net\\.minecraft|org\\.yaml|standin)\\..*")) {
					try { c = findClass(name); } catch (ClassNotFoundException e) { /* the server's own */ }
				}
				return c != null ? c : super.loadClass(name, resolve);
			}
		}

		@Override
		public URL getResource(String name) {
			URL url = findResource(name);
			return url != null ? url : super.getResource(name);
		}
	}

	private final Server server;
	private final JavaPlugin plugin;
	private final String description;

	/** Reads plugin.yml, makes the main class and registers its commands; onEnable is left to enable(). */
	public PluginLoader(Server server, File jar, File dataFolder) throws Exception {
		this.server = server;
		ClassLoader loader = new PluginClassLoader(jar.toURI().toURL(), PluginLoader.class.getClassLoader());
		FileConfiguration yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			if (in == null) throw new IllegalArgumentException(jar + " holds no plugin.yml");
			yml = FileConfiguration.load(in);
		}
		String name = yml.getString("name");
		description = name + " v" + yml.getString("version");
		Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
		ConfigurationSection section = yml.getConfigurationSection("commands");
		if (section != null) {
			for (String command : section.getValues(false).keySet()) {
				List<String> aliases = new ArrayList<String>();
				for (String alias : yml.getStringList("commands." + command + ".aliases")) aliases.add(alias.toLowerCase());
				commands.put(command.toLowerCase(), new PluginCommand(command, aliases, yml.getString("commands." + command + ".usage")));
			}
		}
		plugin = (JavaPlugin) Class.forName(yml.getString("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(name, dataFolder, commands);
		server.getCommandMap().putAll(commands);
	}

	public JavaPlugin getPlugin() { return plugin; }

	public void enable() {
		plugin.getLogger().info("Enabling " + description);
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			server.reportException("Error occurred while enabling " + description, t);
		}
	}

	public void disable() {
		plugin.getLogger().info("Disabling " + description);
		try {
			plugin.onDisable();
		} catch (Throwable t) {
			server.reportException("Error occurred while disabling " + description, t);
		}
		server.cancelTasks();
		server.getPluginManager().clear();
		server.getCommandMap().clear();
	}
}
