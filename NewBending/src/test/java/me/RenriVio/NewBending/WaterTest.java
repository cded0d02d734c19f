/*
 * Checks a water bender by playing console lines and by scanning the world for water blocks. It
 * covers drawing water with sneak and steering it by the look, leaving it out of range, pushing
 * and pulling it, and cooling, heating and freezing it. It also covers taking over another
 * bender's body, hitting entities, two benders pulling against each other, the slot-2 ability, and
 * a spout that lifts a bender standing in water.
 */
package me.RenriVio.NewBending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaterTest {
	@TempDir
	File data;

	/** alice, a water bender by the pool with WaterManipulation in slot 1 and WaterSlap in slot 2. */
	private Play waterBender() throws Exception {
		Play play = new Play(data);
		play.run("join alice", "say alice /b choose water", "say alice /b bind wm 1", "say alice /b bind bc 2", "right alice");
		return play;
	}

	/** The bent water above the floor: how many blocks, and their mean z. */
	private static double[] bentWater(Play play) {
		World w = play.server().getWorld();
		double n = 0, z = 0;
		// Counts blocks with type id 8 or 9 in the box x -4..4, y 1..8, z -4..12 and sums their z;
		// blocks at z 3, 4 and 5 give {3, 4}.
		for (int x = -4; x <= 4; x++)
			for (int y = 1; y <= 8; y++)
				for (int k = -4; k <= 12; k++)
					if (w.getTypeIdAt(x, y, k) == 8 || w.getTypeIdAt(x, y, k) == 9) {
						n++;
						z += k;
					}
		// With no blocks the mean is 0 rather than the NaN of 0/0.
		return new double[] { n, n == 0 ? 0 : z / n };
	}

	@Test
	void sneakDrawsWaterThatFollowsTheLook() throws Exception {
		Play play = waterBender();
		// Looking up draws nothing. Looking down draws, though no block is set in the first four
		// ticks, and once level the body holds more than three blocks.
		play.run("look alice 0 -30", "sneak alice on", "tick 20", "sneak alice off");
		assertEquals(0, bentWater(play)[0]);
		play.run("look alice 0 45", "sneak alice on");
		String drawn = play.run("tick 4");
		assertFalse(drawn.contains("blocks set to STATIONARY_WATER"), drawn);
		play.run("look alice 0 0", "tick 20");
		assertTrue(bentWater(play)[0] > 3);
	}

	@Test
	void waterDrawnByABenderWhoGoesOutOfRangeSettlesAndGoes() throws Exception {
		Play play = waterBender();
		// After the bender moves thirty blocks away, no more blocks change.
		play.run("look alice 0 45", "sneak alice on", "move alice 0.5 1 -30", "tick 80");
		String later = play.run("tick 5");
		assertFalse(later.contains("blocks set"), later);
	}

	@Test
	void blockingPushesTheWaterAwaySneakBlockingPullsItAndRightClickMeltsIce() throws Exception {
		Play play = waterBender();
		play.run("look alice 0 45", "sneak alice on", "tick 1", "look alice 0 0", "tick 20", "block alice on", "tick 10");
		double pushed = bentWater(play)[1];
		play.run("sneak alice on", "tick 15");
		// Blocking pushes the mean z outward; fifteen ticks of sneak-blocking must bring it back
		// by more than one block.
		assertTrue(bentWater(play)[1] < pushed - 1);
		Play other = new Play(new File(data, "other"));
		other.run("join bob", "say bob /b choose water", "say bob /b bind wm 1", "right bob", "setblock 0 1 3 ice", "look bob 0 30");
		// In a separate session, a right click at ice in view turns that one block to water.
		assertTrue(other.run("right bob").contains("blocks set to WATER x1 around (0.50, 1.50, 3.50)"));
	}

	@Test
	void controlledWaterCoolsAndDropTurnsItHot() throws Exception {
		Play play = waterBender();
		play.run("look alice 0 45", "sneak alice on", "tick 1", "sneak alice off", "look alice 0 0");
		// Held water cools to CLOUD particles within sixty ticks; a drop heats it until FLAME
		// particles show.
		assertTrue(play.run("tick 60").contains("alice sees particles CLOUD x2"));
		play.run("drop alice");
		String hot = play.run("tick 110");
		assertTrue(hot.contains("alice sees particles FLAME x2"), hot);
	}

	@Test
	void leftClickFreezesColdWaterAndSneakLeftClickLetsGo() throws Exception {
		Play play = waterBender();
		play.run("look alice 0 45", "sneak alice on", "tick 1", "sneak alice off", "look alice 0 0", "tick 60", "left alice");
		assertTrue(play.run("tick 2").contains("blocks set to ICE"));
		play.run("tick 40", "sneak alice on", "left alice");
		String released = play.run("tick 100");
		// Sneak plus left click lets the frozen body go, leaving no water and no smoke.
		assertFalse(released.contains("alice sees effect SMOKE"), released);
		assertEquals(0, bentWater(play)[0]);
	}

	@Test
	void withNothingControlledLeftClickTakesOverAnotherBodyOrFreezesWater() throws Exception {
		Play play = waterBender();
		play.run("join bob", "say bob /b choose water", "say bob /b bind wm 1", "right bob", "move bob 2.5 1 0.5",
				"look bob 0 45", "sneak bob on", "tick 1", "look bob 0 0", "tick 10", "look alice -24 0", "left alice");
		// Looking at the second bender's body and left clicking takes it over, shown by smoke.
		// With no body nearby, a left click toward the ground freezes water instead.
		assertTrue(play.run("tick 1").contains("alice sees effect SMOKE"));
		Play other = new Play(new File(data, "other"));
		other.run("join carol", "say carol /b choose water", "say carol /b bind wm 1", "right carol", "look carol 0 40");
		assertTrue(other.run("left carol").contains("blocks set to ICE"));
	}

	@Test
	void aMovingBodyHitsAndPushesWhatItMeets() throws Exception {
		Play play = waterBender();
		play.run("mob zombie 0.5 1 2.5", "look alice 0 45", "sneak alice on", "tick 1", "look alice 0 10");
		String hit = play.run("tick 30");
		// The moving body hits the zombie exactly once, for 3.08, and pushes it.
		assertEquals(1, hit.split("zombie takes 3.08 damage \\(CUSTOM\\)").length - 1, hit);
		assertTrue(hit.contains("zombie velocity"), hit);
	}

	@Test
	void twoPlayersPullingOneBodyOppositeWaysCancel() throws Exception {
		Play play = waterBender();
		play.run("join bob", "say bob /b choose water", "say bob /b bind wm 1", "right bob", "move bob 0.5 1 11.5", "look bob 180 20",
				"look alice 0 45", "sneak alice on", "tick 1", "look alice 0 0", "tick 20", "left bob");
		String out = play.run("tick 30");
		assertFalse(out.contains("WARNING"), out);
		// The body survives the tug with more than three blocks, the puller sees smoke, and no
		// warning is logged.
		assertTrue(bentWater(play)[0] > 3 && out.contains("bob sees effect SMOKE"), out);
	}

	@Test
	void waterSlapDragsHurtsHealsFreezesAndMelts() throws Exception {
		Play play = waterBender();
		play.run("slot alice 1", "mob zombie 0.5 1 2.5", "left alice");
		String drag = play.run("tick 2");
		// The slot-2 ability drags the zombie up and toward the player. At y -2, blocking hurts it
		// twice in 41 ticks and sneak-blocking heals the player to 16.00. A drop freezes water,
		// and a drop while sneaking melts it.
		assertTrue(drag.contains("zombie velocity (0.00, 0.46, 0.86)") && drag.contains("alice sees particles WATER_WAKE"), drag);
		play.run("move zombie 0.5 -2 6.5", "move alice 0.5 -2 5.5", "damage alice 5", "tick 12", "block alice on");
		String hurt = play.run("tick 41");
		assertEquals(2, hurt.split("zombie takes 1.00 damage").length - 1, hurt);
		play.run("sneak alice on");
		assertTrue(play.run("tick 21").contains("alice health set to 16.00"));
		play.run("block alice off", "sneak alice off", "look alice 0 45");
		assertTrue(play.run("drop alice").contains("blocks set to ICE"));
		play.run("tick 45", "sneak alice on");
		assertTrue(play.run("drop alice").contains("blocks set to WATER"));
	}

	@Test
	void waterSpoutLiftsABenderInWaterAndPullsThemBack() throws Exception {
		Play play = waterBender();
		play.run("move alice 0.5 0.5 6.5", "slot alice 4");
		String lift = play.run("left alice", "tick 2");
		// With an empty slot at water level, a left click starts flight with a lift of 0.50; once
		// moved away, the player is pulled back.
		assertTrue(lift.contains("alice starts flying\nalice velocity (0.00, 0.50, 0.00)"), lift);
		play.run("move alice 8.5 5 6.5");
		assertTrue(play.run("tick 1").contains("alice velocity (-0.20, -0.14, -0.01)"));
		play.run("move alice 8.5 12 6.5");
		assertTrue(play.run("tick 1").contains("alice velocity (-0.14, -0.21, -0.01)"));
		play.run("move alice 8.5 1 6.5");
		assertTrue(play.run("tick 3").contains("alice stops flying"));
		// Back on the ground, flight stops and fly speed returns to 0.1.
		assertEquals(0.1f, play.player("alice").getFlySpeed());
		Play other = new Play(new File(data, "other"));
		other.run("join bob", "say bob /b choose water", "right bob", "slot bob 4");
		// A water bender with nothing bound gets no lift.
		assertFalse(other.run("left bob", "tick 2").contains("starts flying"));
	}
}
