// Stand-in helper (not in Bukkit): an Event that keeps its cancellation, shared by the stand-in's cancellable events.
package org.bukkit.event;

public abstract class CancellableEvent extends Event implements Cancellable {
	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
