/*
 * Draws two fire orbs on opposite sides of the centre, each a third of the given size. Their
 * offset turns with the tick count, so the pair circles the direction vector. The packets for both
 * orbs come from the FIRE_ORB effect and are returned in one list.
 */
package me.RenriVio.NewBending.effects;

import java.util.ArrayList;
import java.util.List;

import me.RenriVio.NewBending.main.GeneralTools;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class FireSpiral extends ParticleEffect
{
	/**
	 * Number of steps in one full turn of the orb pair.
	 */
	private static double amountPerCycle = 16;

	protected List<PacketPlayOutWorldParticles> getPackets(int ticks, Vector direction, Location center, double size)
	{
		ArrayList<PacketPlayOutWorldParticles> particles = new ArrayList<PacketPlayOutWorldParticles>();

		double radius = size / 3;
		// Example: ticks 37 gives 37 % 16 = 5, and 5 * 360 / 16 = 112.5 degrees. The angle wraps
		// back to 0 every 16 ticks.
		double angle = ticks % amountPerCycle * 360 / amountPerCycle;
		Vector perp = GeneralTools.getOrthogonalVector(direction, angle, radius * 2);
		Location center1 = center.clone().add(perp);
		Location center2 = center.clone().add(perp.clone().multiply(-1));

		particles.addAll(ParticleType.FIRE_ORB.getParticleEffect().getPackets(ticks, direction, center1, radius));
		particles.addAll(ParticleType.FIRE_ORB.getParticleEffect().getPackets(ticks, direction, center2, radius));

		return particles;
	}
}
