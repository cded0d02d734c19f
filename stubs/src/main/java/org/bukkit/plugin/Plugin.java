// Stand-in for Bukkit 1.8.8's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	String getName();
	File getDataFolder();
	FileConfiguration getConfig();
	void saveConfig();
	Logger getLogger();
	void onEnable();
	void onDisable();
}
