// Stand-in for Bukkit 1.8.8's org.bukkit.Effect: the world effects the plug-in plays.
package org.bukkit;

public enum Effect { SMOKE }
