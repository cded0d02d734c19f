/*
 * Checks a fire bender's abilities by playing console lines and reading the printed output. It
 * covers a held fireball that fades unless charged by blocking, quick and charged shots, the stun
 * from an explosion, the ground sweep and its cooldown, rage, and CircularMotion deflecting and
 * taking over lightning.
 */
package me.RenriVio.NewBending;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FireTest {
	@TempDir
	File data;

	/** alice, a fire bender with FireManipulation in slot 1 and CircularMotion in slot 2, faces a zombie six blocks away. */
	private Play fireBender() throws Exception {
		Play play = new Play(data);
		play.run("join alice", "say alice /b choose fire", "say alice /b bind fm 1", "say alice /b bind cm 2", "right alice",
				"move alice 10.5 1 0.5", "mob zombie 10.5 1 6.5");
		return play;
	}

	@Test
	void aHeldFireballLosesChargeUnlessBlocking() throws Exception {
		Play play = fireBender();
		play.run("right alice");
		// The particle count shows the charge: 79 on the first tick and 2 after twenty more. The
		// space after "x2" keeps counts such as x20 from matching.
		assertTrue(play.run("tick 1").contains("alice sees particles FLAME x79"));
		assertTrue(play.run("tick 20").contains("alice sees particles FLAME x2 "));
		play.run("block alice on", "tick 20", "block alice off");
		String charged = play.run("tick 1");
		assertTrue(charged.contains("alice sees particles FLAME x") && !charged.contains("FLAME x2 "), charged);
	}

	@Test
	void shotsHitWhatIsInTheWayAndAChargedOneExplodes() throws Exception {
		Play play = fireBender();
		String quick = play.run("left alice", "tick 12");
		assertTrue(quick.contains("zombie takes 3.00 damage (CUSTOM)"), quick);
		assertFalse(quick.contains("explosion"), quick);
		// Forty ticks of blocking charge the next shot enough to explode with power 4.0 and deal
		// 10.00 instead of 3.00.
		play.run("right alice", "block alice on", "tick 40", "block alice off", "left alice");
		String charged = play.run("tick 60");
		assertTrue(charged.contains("explosion at") && charged.contains("power 4.0, breaking blocks"), charged);
		assertTrue(charged.contains("zombie takes 10.00 damage"), charged);
		assertTrue(charged.contains("zombie velocity"), charged);
	}

	@Test
	void aPlayerCaughtInAnExplosionIsStunnedLongerForMoreCharge() throws Exception {
		Play play = fireBender();
		play.run("join bob", "say bob /b choose fire", "say bob /b bind fm 1", "right bob", "move bob 12.5 1 5.5", "right alice",
				"block alice on", "tick 15", "block alice off", "left alice");
		// Ticks one at a time, at most thirty, until the second player is hit, so the stun is
		// timed from the hit.
		for (int tick = 0; tick < 30 && !play.run("tick 1").contains("bob takes"); tick++);
		play.run("tick 12", "right bob");
		// Twelve ticks after the hit the stunned player still cannot bend; ten ticks later a right
		// click gives flame again.
		assertFalse(play.run("tick 1").contains("FLAME"));
		play.run("tick 10", "right bob");
		assertTrue(play.run("tick 1").contains("FLAME"));
	}

	@Test
	void sneakLeftClickSweepsAlongTheGroundThenCoolsDown() throws Exception {
		Play play = fireBender();
		play.run("move zombie 10.5 1 4.5", "right alice", "tick 12", "sneak alice on", "left alice", "sneak alice off");
		// More than four pieces means at least four hits of 3.00 in ten ticks.
		assertTrue(play.run("tick 10").split("zombie takes 3.00 damage").length > 4);
		play.run("look alice 180 0", "mob husk 10.5 1 -5.5", "left alice");
		// A second sweep straight away does nothing for fifteen ticks; after twenty more ticks it
		// hits.
		assertFalse(play.run("tick 15").contains("husk takes"));
		play.run("tick 20", "left alice");
		assertTrue(play.run("tick 15").contains("husk takes 3.00 damage"));
	}

	@Test
	void dropTogglesRage() throws Exception {
		Play play = fireBender();
		play.run("drop alice", "left alice");
		// Rage raises a shot from 3.00 to 4.50, and a second drop turns it off.
		assertTrue(play.run("tick 12").contains("zombie takes 4.50 damage"));
		play.run("drop alice", "left alice");
		assertTrue(play.run("tick 12").contains("zombie takes 3.00 damage"));
	}

	@Test
	void circularMotionDeflectsSmallFireblastsWhileSneaking() throws Exception {
		Play play = fireBender();
		play.run("move zombie 20 1 20", "join bob", "say bob /b choose fire", "say bob /b bind cm 1", "right bob", "move bob 10.5 1 6.5",
				"look bob 180 0", "sneak bob on", "left alice");
		String sneaking = play.run("tick 12");
		// While the player sneaks with CircularMotion, the fireblast becomes a push on them;
		// without sneaking it hurts for 3.20.
		assertTrue(sneaking.contains("bob velocity (0.00, 0.20, 1.00)"), sneaking);
		assertFalse(sneaking.contains("bob takes"), sneaking);
		play.run("sneak bob off", "move bob 10.5 1 6.5", "left alice");
		assertTrue(play.run("tick 12").contains("bob takes 3.20 damage"));
	}

	@Test
	void lightningIsTakenOverBySneakingCircularMotionAndFiredBack() throws Exception {
		Play play = fireBender();
		// Slot 1, counted from zero, holds CircularMotion. Twenty ticks of sneak charge a bolt
		// that strikes the sneaking second player's block without hurting them. Their left click
		// then sends it back for 8.33.
		play.run("slot alice 1", "join bob", "say bob /b choose fire", "say bob /b bind cm 1", "right bob",
				"move bob 10.5 1 8.5", "look bob 180 0", "sneak bob on", "move zombie 20 1 20");
		play.run("sneak alice on", "left alice", "tick 20", "sneak alice off");
		String bolt = play.run("tick 12");
		assertTrue(bolt.contains("lightning strikes at (10.00, 1.00, 8.00)"), bolt);
		assertFalse(bolt.contains("bob takes"), bolt);
		play.run("left bob", "sneak bob off");
		String back = play.run("tick 12");
		assertTrue(back.contains("alice takes 8.33"), back);
		assertFalse(play.output().contains("WARNING"), play.output());
	}

	@Test
	void lightningBlowsUpOnSwitchingAwayAndAnUnchargedBoltIsHarmless() throws Exception {
		Play play = fireBender();
		play.run("slot alice 1", "sneak alice on", "left alice", "tick 3", "slot alice 0");
		String blown = play.run("tick 1");
		// Switching away three ticks into the charge hurts the charger for 4.00 and causes an
		// explosion.
		assertTrue(blown.contains("alice takes 4.00 damage (CUSTOM), health 16.00\nexplosion at"), blown);
		// A second session in its own folder gives a fresh world for the uncharged bolt, which
		// deals 0.00.
		Play fresh = new Play(new File(data, "second"));
		fresh.run("join carol", "say carol /b choose fire", "say carol /b bind cm 1", "right carol", "mob zombie 0.5 1 6.5",
				"sneak carol on", "left carol", "sneak carol off");
		String uncharged = fresh.run("tick 14");
		assertTrue(uncharged.contains("zombie takes 0.00 damage"), uncharged);
	}
}
