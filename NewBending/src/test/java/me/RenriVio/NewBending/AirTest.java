/*
 * Drives an air bender through console lines and checks the exact text the session prints. It
 * covers a sneak source that follows the look, blasts and launched sources, hovering, dashing,
 * spending and regaining pressure, and the scooter. Each test starts from airBender and asserts on
 * what run returns for the lines just played.
 */
package me.RenriVio.NewBending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AirTest {
	/**
	 * JUnit gives each test a new empty folder, so saved elements and binds never carry over
	 * between tests.
	 */
	@TempDir
	File data;

	/** alice, an air bender with AirManipulation in slot 1, faces a zombie six blocks away. */
	private Play airBender() throws Exception {
		Play play = new Play(data);
		// The right click hands over the bound sword, so the bender's next input is the one that
		// bends.
		play.run("join alice", "say alice /b choose air", "say alice /b bind am 1", "right alice", "move alice 10.5 1 0.5",
				"mob zombie 10.5 1 6.5");
		return play;
	}

	@Test
	void sneakMakesASourceThatFollowsTheLook() throws Exception {
		Play play = airBender();
		play.run("look alice 0 60", "sneak alice on");
		assertTrue(play.run("tick 1").contains("alice sees particles CLOUD x146 around (10.50, 1.17, 1.23)"));
		// Turning the yaw by thirty degrees swings the source sideways, from x 10.50 to 9.53, at
		// the same height.
		play.run("look alice 30 60", "tick 3");
		assertTrue(play.run("tick 1").contains("alice sees particles CLOUD x146 around (9.53, 1.17, 0.97)"));
	}

	@Test
	void aBlastHitsTheFirstEntityAndALaunchedSourceCarriesWhatItPasses() throws Exception {
		Play play = airBender();
		String blast = play.run("left alice", "tick 8");
		assertTrue(blast.contains("zombie velocity (0.00, 0.00, 1.13)\nzombie takes 4.33 damage"), blast);
		play.run("move zombie 10.5 1 12.5", "join bob", "move bob 10.5 1 6.5", "look alice 0 60", "sneak alice on", "tick 2",
				"sneak alice off", "look alice 0 0", "tick 12", "left alice");
		String carried = play.run("tick 12");
		// All three entities get the same velocity, so the launched source carries each one it
		// passes alike.
		assertTrue(carried.contains("alice velocity (0.00, 0.07, 1.20)"), carried);
		assertTrue(carried.contains("bob velocity (0.00, 0.07, 1.20)"), carried);
		assertTrue(carried.contains("zombie velocity (0.00, 0.07, 1.20)"), carried);
	}

	@Test
	void blockingHoversOnPressure() throws Exception {
		Play play = airBender();
		String hover = play.run("block alice on", "tick 20");
		assertTrue(hover.startsWith("alice velocity (0.00, 0.17, 0.00)\n"), hover);
		// Counts the velocity lines in twenty ticks of blocking; eleven are expected, so a change
		// in how often the hover pushes fails here.
		assertEquals(11, hover.split("alice velocity").length - 1, hover);
	}

	@Test
	void dropDashesUntilHurt() throws Exception {
		Play play = airBender();
		play.run("move zombie 20 1 20", "drop alice");
		assertTrue(play.run("tick 2").contains("alice velocity (0.00, 0.00, 1.20)"));
		String hurt = play.run("damage alice 1", "tick 3");
		// After the damage, only one more dash push is printed in three ticks.
		assertEquals(1, hurt.split("alice velocity").length - 1, hurt);
	}

	@Test
	void pressureIsSpentAndRegained() throws Exception {
		Play play = airBender();
		play.run("move zombie 20 1 20", "drop alice", "tick 8", "move alice 10.5 1 0.5", "drop alice", "tick 8",
				"move alice 10.5 1 0.5", "drop alice");
		// After three dashes the pressure is spent, so neither a dash nor a sneak source appears;
		// eighty ticks later it has returned.
		String spent = play.run("tick 2", "sneak alice on", "tick 2", "sneak alice off");
		assertFalse(spent.contains("velocity") || spent.contains("CLOUD"), spent);
		play.run("tick 80", "sneak alice on");
		assertTrue(play.run("tick 1").contains("alice sees particles CLOUD"));
	}

	@Test
	void sprintClickingAnEmptySlotNearASourceRidesTheAirScooter() throws Exception {
		Play play = airBender();
		// Slot commands count from zero, so slot 5 is the sixth slot, which has nothing bound.
		play.run("look alice 0 60", "sneak alice on", "tick 2", "sneak alice off", "sprint alice on", "slot alice 5");
		String ride = play.run("left alice", "tick 2");
		assertTrue(ride.contains("alice starts flying"), ride);
		assertTrue(ride.contains("alice velocity (0.00, 0.02, 0.50)\nalice velocity (0.00, 0.10, 0.50)"), ride);
	}
}
