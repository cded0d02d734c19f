/*
 * Checks rules that sit around the abilities rather than in one of them. These are fall and
 * suffocation damage, the pause after being hurt, bound swords that can be neither dropped nor
 * kept, liquids that do not spread, weak punches, particles sent to every player, and bodies of
 * different benders cancelling each other. Each test starts from bender, which chooses an element,
 * binds one ability to slot 1 and right-clicks to receive its sword.
 */
package me.RenriVio.NewBending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BodyAndWorldTest {
	@TempDir
	File data;

	private Play bender(String element, String ability) throws Exception {
		Play play = new Play(data);
		play.run("join alice", "say alice /b choose " + element, "say alice /b bind " + ability + " 1", "right alice");
		return play;
	}

	@Test
	void fallDamageIsLoweredByTheElementAndCancelledNearAnActiveAirBody() throws Exception {
		Play play = bender("fire", "fm");
		String fire = play.run("move alice 0.5 12 0.5", "tick 20");
		assertTrue(fire.contains("alice takes 6.00 damage (FALL)"), fire);
		// An air bender falling from the same height has the damage cancelled outright.
		play.run("join bob", "say bob /b choose air", "say bob /b bind am 1", "right bob", "move bob 3.5 12 0.5");
		assertTrue(play.run("tick 20").contains("bob damage cancelled (FALL)"));
		// A second player sneaking while looking straight down holds an air source below, which
		// cancels the fall damage of the first player landing nearby.
		play.run("move bob 1.5 1 0.5", "look bob 0 90", "sneak bob on", "tick 2", "move alice 0.5 12 0.5");
		assertTrue(play.run("tick 20").contains("alice damage cancelled (FALL)"));
	}

	@Test
	void aHeadInIceDoesNotSuffocate() throws Exception {
		Play play = bender("water", "wm");
		// With a block at head height, ice cancels suffocation while stone deals 1.00.
		assertTrue(play.run("setblock 0 2 0 ice", "tick 10").contains("alice damage cancelled (SUFFOCATION)"));
		assertTrue(play.run("setblock 0 2 0 stone", "tick 10").contains("alice takes 1.00 damage (SUFFOCATION)"));
	}

	@Test
	void beingHurtInterruptsBendingForAMoment() throws Exception {
		Play play = bender("fire", "fm");
		play.run("damage alice 3", "right alice", "tick 1");
		// A right click just after damage gives no flame; thirteen ticks later the same click
		// works.
		assertFalse(play.run("tick 1").contains("FLAME"));
		play.run("tick 12", "right alice");
		assertTrue(play.run("tick 1").contains("alice sees particles FLAME"));
	}

	@Test
	void boundSwordsAreBendingNotItems() throws Exception {
		Play play = bender("air", "am");
		Player alice = play.player("alice");
		// Dropping a bound sword dashes instead, and the sword stays in slot 0.
		String drop = play.run("drop alice", "tick 1");
		assertTrue(drop.contains("alice velocity (0.00, 0.00, 1.20)"), drop);
		assertEquals("AirManipulation", alice.getInventory().getItem(0).getItemMeta().getDisplayName());
		// Opening the inventory closes it and takes the sword away until the next right click.
		assertTrue(play.run("inventory alice").contains("alice's inventory window closes"));
		assertNull(alice.getInventory().getItem(0));
		play.run("right alice");
		ItemStack sword = alice.getInventory().getItem(0);
		Item lying = play.server().getWorld().dropItem(alice.getLocation(), sword);
		play.run("tick 1");
		assertTrue(lying.isDead());
		// A copy lying in the world is removed within a tick, and the inventory still holds one
		// sword, with slot 1 empty.
		assertEquals(Arrays.asList(sword, null), Arrays.asList(alice.getInventory().getContents()).subList(0, 2));
		// Heavy damage drops no sword.
		assertFalse(play.run("damage alice 40").contains("dropped"));
		// Stopping the server removes a bound sword too.
		play.run("join bob", "say bob /b choose air", "say bob /b bind am 1", "right bob", "stop");
		assertNull(play.player("bob").getInventory().getItem(0));
	}

	@Test
	void liquidsDoNotFlow() throws Exception {
		Play play = bender("water", "wm");
		String out = play.run("setblock 10 1 10 water", "tick 2");
		assertFalse(out.contains("flows"), out);
		// The block beside the set water keeps type id 0, so nothing spread.
		assertEquals(0, play.server().getWorld().getTypeIdAt(11, 1, 10));
	}

	@Test
	void aPunchWithABoundSwordIsWeak() throws Exception {
		Play play = bender("fire", "fm");
		play.run("mob zombie 0.5 1 2.5");
		// The bound sword punches for 0.50, while an empty slot punches for 1.00.
		assertTrue(play.run("punch alice zombie").contains("zombie takes 0.50 damage (ENTITY_ATTACK)"));
		play.run("slot alice 5");
		assertTrue(play.run("punch alice zombie").contains("zombie takes 1.00 damage (ENTITY_ATTACK)"));
	}

	@Test
	void particlesReachEveryPlayerInTheWorld() throws Exception {
		Play play = bender("fire", "fm");
		play.run("join bob");
		String out = play.run("right alice", "tick 1");
		assertTrue(out.contains("alice sees particles FLAME") && out.contains("bob sees particles FLAME"), out);
	}

	@Test
	void twoPlayersFireblastsMeetAndAreSpent() throws Exception {
		Play play = bender("fire", "fm");
		play.run("join bob", "say bob /b choose fire", "say bob /b bind fm 1", "right bob", "move alice 10.5 1 0.5",
				"move bob 10.5 1 8.5", "look bob 180 0", "left alice", "left bob");
		String out = play.run("tick 20");
		// Two blasts fired at each other from eight blocks apart meet, and no damage is printed in
		// twenty ticks.
		assertFalse(out.contains("damage"), out);
	}

	@Test
	void anAirBlastIsSpentOnTheTrailOfAMovingWaterBody() throws Exception {
		Play play = bender("water", "wm");
		play.run("join bob", "say bob /b choose air", "say bob /b bind am 1", "right bob", "move bob -2.4 1 9.5", "look bob 180 0",
				"look alice 0 45", "sneak alice on", "tick 1", "look alice 0 0", "tick 20", "mob zombie -2.4 1 -5");
		// The air blast crosses where the water body has moved and is spent there, so the zombie
		// behind takes nothing.
		String out = play.run("look alice 90 0", "left bob", "tick 20");
		assertFalse(out.contains("zombie takes"), out);
	}
}
