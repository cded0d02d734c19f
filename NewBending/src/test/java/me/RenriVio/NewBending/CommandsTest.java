/*
 * Checks the bending command end to end. It covers the replies to good and bad input, binds
 * showing up in the inventory, the sword arriving on the next input before any bending, elements
 * and binds saved when the server stops and read back on join, and cleanup when a player quits.
 */
package me.RenriVio.NewBending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
	@TempDir
	File data;

	@Test
	void chooseAddBindClearAndHelpAnswerThePlayer() throws Exception {
		Play play = new Play(data);
		// The short names "f" and "firemanip" and the all-capital ability name are expected to
		// resolve. Binding without a slot after selecting slot 4, counted from zero, reports slot
		// 5.
		String out = play.run("join alice", "say alice /b choose f", "say alice /b add water", "say alice /b bind firemanip 2",
				"slot alice 4", "say alice /b bind WATERMANIPULATION", "say alice /b h CircularMotion");
		assertTrue(out.contains("[to alice] You bend fire.\n[to alice] You bend water too."), out);
		assertTrue(out.contains("FireManipulation is bound to slot 2."), out);
		assertTrue(out.contains("WaterManipulation is bound to slot 5."), out);
		assertTrue(out.contains("[to alice] Sneak: Holding sneak allows one to deflect"), out);
		assertTrue(out.contains("[to alice] Sneak+Left Click: Begins charging lightning."), out);
		play.run("right alice");
		Player alice = play.player("alice");
		// The bind typed as slot 2 appears at inventory index 1, one less than the typed number.
		assertEquals("FireManipulation", alice.getInventory().getItem(1).getItemMeta().getDisplayName());
		assertEquals("WaterManipulation", alice.getInventory().getItem(4).getItemMeta().getDisplayName());
		out = play.run("say alice /b clear");
		assertTrue(out.contains("Your binds are cleared."), out);
		play.run("right alice");
		assertNull(alice.getInventory().getItem(1));
		assertNull(alice.getInventory().getItem(4));
	}

	@Test
	void mistakesGetAPlainMessageAndChangeNothing() throws Exception {
		Play play = new Play(data);
		String out = play.run("join alice", "say alice /b choose earthen", "say alice /b add", "say alice /b bind",
				"say alice /b bind Blizzard", "say alice /b bind am 10", "say alice /b h nothing", "say alice /b", "say alice /b fly");
		// The replies come in the order of the mistakes: an unknown element, a missing element, a
		// missing ability, an unknown ability, a slot over 9, and an unknown help topic.
		assertTrue(out.contains("Unknown element: earthen\n[to alice] Name an element: water, fire or air.\n[to alice] Name an ability.\n"
				+ "[to alice] Unknown ability: Blizzard\n[to alice] A slot is a number from 1 to 9.\n[to alice] Unknown ability: nothing\n"), out);
		// Only the bare command and the unknown subcommand "fly" return false, so the usage text
		// appears exactly twice.
		assertEquals(2, out.split("Usage: /b choose\\|add").length - 1, out);
		play.run("right alice");
		Player alice = play.player("alice");
		for (int slot = 0; slot < 9; slot++) assertNull(alice.getInventory().getItem(slot));
		final List<String> said = new ArrayList<String>();
		// A sender that is not a player gets exactly one reply, and nothing else happens.
		play.server().dispatchCommand(new CommandSender() {
			public void sendMessage(String message) { said.add(message); }
			public String getName() { return "CONSOLE"; }
		}, "b choose air");
		assertEquals("[Only a player can bend.]", said.toString());
	}

	@Test
	void boundSwordComesOnTheNextInputAndTheHeldAbilityActsAfter() throws Exception {
		Play play = new Play(data);
		play.run("join alice", "say alice /b choose fire", "say alice /b bind FireManipulation 1");
		String first = play.run("right alice", "tick 1");
		assertEquals("FireManipulation", play.player("alice").getInventory().getItem(0).getItemMeta().getDisplayName());
		// The first right click only delivers the sword; the second one bends.
		assertFalse(first.contains("FLAME"), first);
		String second = play.run("right alice", "tick 1");
		assertTrue(second.contains("alice sees particles FLAME"), second);
	}

	@Test
	void elementsAndBindsAreSavedOnStopAndReadBackOnJoin() throws Exception {
		Play play = new Play(data);
		play.run("join alice", "say alice /b choose air", "say alice /b bind AirManipulation 3", "stop");
		Play restarted = new Play(data);
		// A new session on the same folder finds the bind typed as slot 3 at index 2. The first
		// sneak only brings the sword, so the second sneak makes the source.
		restarted.run("join alice", "slot alice 2", "sneak alice on");
		assertEquals("AirManipulation", restarted.player("alice").getInventory().getItem(2).getItemMeta().getDisplayName());
		String out = restarted.run("sneak alice off", "sneak alice on", "tick 1");
		assertTrue(out.contains("alice sees particles CLOUD"), out);
	}

	@Test
	void quittingDropsActiveBendingAndSwords() throws Exception {
		Play play = new Play(data);
		play.run("join alice", "join bob", "say alice /b choose fire", "say alice /b bind fm 1", "right alice", "right alice", "tick 1");
		Player alice = play.player("alice");
		String out = play.run("quit alice", "tick 5");
		assertNull(alice.getInventory().getItem(0));
		// After quitting, the sword is gone, no warning is logged and no more flame is sent.
		assertFalse(out.contains("WARNING"), out);
		assertFalse(out.contains("FLAME"), out);
	}
}
