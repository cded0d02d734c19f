/*
 * Answers the bending command for players only. It clears binds, chooses or adds an element, binds
 * an ability to a hotbar slot, or prints an ability's help lines. Every handled case replies to
 * the player and returns true. No argument, or an unknown subcommand, returns false, so the server
 * prints the command's usage text.
 */
package me.RenriVio.NewBending.main;

import java.util.Map;

import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BendingCommands implements CommandExecutor {

	public BendingCommands(Main plugin) {}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only a player can bend.");
			return true;
		}
		if (args.length == 0) return false;
		Player p = (Player) sender;
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		String sub = args[0].toLowerCase();
		if (sub.equals("clear")) {
			bp.clearBinds(p);
			p.sendMessage("Your binds are cleared.");
			return true;
		}
		if (!sub.matches("choose|add|bind|h|help")) return false;
		if (args.length < 2) {
			p.sendMessage(sub.matches("choose|add") ? "Name an element: water, fire or air." : "Name an ability.");
			return true;
		}
		if (sub.matches("choose|add")) {
			Element e = Element.getElement(args[1]);
			if (e == null) {
				p.sendMessage("Unknown element: " + args[1]);
				return true;
			}
			if (sub.equals("choose")) bp.setElement(e);
			else bp.addElement(e);
			// "choose" replaces the element and "add" keeps the existing ones, which the reply
			// marks with "too.", as in "You bend water too."
			p.sendMessage("You bend " + e.getChatColor() + e.toString().toLowerCase() + (sub.equals("add") ? " too." : "."));
			return true;
		}
		Ability a = Ability.getAbility(args[1]);
		if (a == null) {
			p.sendMessage("Unknown ability: " + args[1]);
			return true;
		}
		if (sub.equals("bind")) {
			int slot = p.getInventory().getHeldItemSlot();
			if (args.length > 2) {
				// The pattern takes one digit from 1 to 9, so "10" and "0" are refused. The typed
				// slot is made zero-based here and shown one-based again in the reply. Without a
				// slot argument the held slot is used.
				if (!args[2].matches("[1-9]")) {
					p.sendMessage("A slot is a number from 1 to 9.");
					return true;
				}
				slot = Integer.parseInt(args[2]) - 1;
			}
			bp.bindMove(a, slot);
			p.sendMessage(a.getElement().getChatColor() + a.getName() + " is bound to slot " + (slot + 1) + ".");
			return true;
		}
		for (Map.Entry<InputType, String> help : a.getHelpDesc().entrySet()) {
			p.sendMessage(help.getKey().toString().isEmpty() ? help.getValue() : help.getKey() + ": " + help.getValue());
		}
		return true;
	}
}
