// Stand-in for Bukkit 1.8.8's org.bukkit.scheduler.BukkitRunnable: a task the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private long next, period = -1;
	private boolean cancelled;

	public BukkitRunnable runTaskTimer(Plugin plugin, long delay, long period) {
		this.period = period;
		next = Bukkit.getServer().getCurrentTick() + Math.max(1, delay);
		Bukkit.getServer().schedule(this);
		return this;
	}

	public void cancel() { cancelled = true; }
	public boolean isCancelled() { return cancelled; }

	/** Called by the server each tick: runs the task when it is due. */
	public boolean runIfDue(long tick) {
		if (cancelled || tick < next) return false;
		next = tick + Math.max(1, period);
		run();
		return true;
	}
}
