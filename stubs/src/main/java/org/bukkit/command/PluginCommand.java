// Stand-in for Bukkit 1.8.8's org.bukkit.command.PluginCommand: a command of plugin.yml and the executor set on it.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases, String usage) { super(name, aliases, usage); }

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
	public CommandExecutor getExecutor() { return executor; }

	/** Runs the executor; a false answer shows the usage, as Bukkit does. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null) return false;
		if (!executor.onCommand(sender, this, label, args) && getUsage() != null) {
			sender.sendMessage(getUsage().replace("<command>", label));
		}
		return true;
	}
}
