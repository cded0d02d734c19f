// Stand-in for Bukkit 1.8.8's org.bukkit.plugin.PluginManager: listeners' @EventHandler methods,
// called by priority for an event and its subclasses; a handler's exception is logged and the rest still run.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private static class Registration {
		final Listener listener;
		final Method method;
		final EventHandler handler;

		Registration(Listener listener, Method method, EventHandler handler) {
			this.listener = listener;
			this.method = method;
			this.handler = handler;
		}
	}

	private final List<Registration> registrations = new ArrayList<Registration>();

	/**
	 * The plugin argument is ignored, so a listener registers even for a plug-in that is not
	 * enabled; Bukkit instead throws IllegalPluginAccessException in that case.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h != null && m.getParameterTypes().length == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				registrations.add(new Registration(listener, m, h));
			}
		}
		registrations.sort(Comparator.comparing(r -> r.handler.priority()));
	}

	public void clear() { registrations.clear(); }

	public void callEvent(Event event) {
		for (Registration r : new ArrayList<Registration>(registrations)) {
			if (!r.method.getParameterTypes()[0].isInstance(event)) continue;
			if (r.handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			try {
				r.method.invoke(r.listener, event);
			} catch (InvocationTargetException e) {
				Bukkit.getServer().reportException("Could not pass event " + event.getEventName() + " to " + r.listener.getClass().getSimpleName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
