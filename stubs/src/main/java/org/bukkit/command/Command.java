// Stand-in for Bukkit 1.8.8's org.bukkit.command.Command: a name, its aliases and its usage.
package org.bukkit.command;

import java.util.List;

public class Command {
	private final String name, usage;
	private final List<String> aliases;

	public Command(String name, List<String> aliases, String usage) {
		this.name = name;
		this.aliases = aliases;
		this.usage = usage;
	}

	public String getName() { return name; }
	public List<String> getAliases() { return aliases; }
	public String getUsage() { return usage; }
}
