/*
 * Plugin entry point. Enabling publishes the logger, the config (writing the default file if
 * absent) and the plugin instance as statics, then registers the listener, initializes elements
 * and binds the command. It also starts a task that advances all elements. Disabling calls
 * ElementManager.onStop.
 */
package me.RenriVio.NewBending.main;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {

	public static Logger log;
	public static FileConfiguration config;
	public static Plugin plugin;

	@Override
	public void onEnable() {
		log = getLogger();
		this.saveDefaultConfig();
		config = this.getConfig();
		plugin = this;
		
		Bukkit.getServer().getPluginManager().registerEvents(new BendingListener(), this);
		ElementManager.initializeAll();
		getCommand("ElementalMagic").setExecutor(new BendingCommands(this));
		
		// Runs every tick after a one-tick delay.
		new BukkitRunnable() {
			public void run() {
				ElementManager.progressAll();
			}
		}.runTaskTimer(this, 1, 1);
	}

	@Override
	public void onDisable() {
		ElementManager.onStop();
	}

}
