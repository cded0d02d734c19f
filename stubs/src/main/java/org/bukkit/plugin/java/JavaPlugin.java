// Stand-in for Bukkit 1.8.8's org.bukkit.plugin.java.JavaPlugin: the data folder, config.yml and the commands of plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private Logger logger;
	private FileConfiguration config;

	/** Called by the stand-in's plug-in loader before onEnable. */
	public final void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
		this.name = name;
		this.dataFolder = dataFolder;
		this.commands = commands;
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { Bukkit.getServer().report("[" + name + "] " + record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	public String getName() { return name; }
	public File getDataFolder() { return dataFolder; }
	public Logger getLogger() { return logger; }
	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }
	public InputStream getResource(String file) { return getClass().getClassLoader().getResourceAsStream(file); }
	public void onEnable() {}
	public void onDisable() {}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		try (InputStream in = getResource("config.yml")) {
			// When the jar has no config.yml, this stub silently writes nothing. Bukkit's
			// saveResource throws IllegalArgumentException there.
			if (in == null) return;
			dataFolder.mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		File file = new File(dataFolder, "config.yml");
		// Only one source is read: the data-folder file if it exists, otherwise the jar's copy.
		// Bukkit loads the file and also sets the jar's config.yml as defaults.
		try (InputStream in = file.exists() ? Files.newInputStream(file.toPath()) : getResource("config.yml")) {
			config = in == null ? new FileConfiguration() : FileConfiguration.load(in);
		} catch (IOException e) {
			logger.severe("Could not load config.yml: " + e);
			config = new FileConfiguration();
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}
}
