/*
 * Base for particle effects. Subclasses override getPackets to build the packets for a given tick,
 * direction, centre and size, and this base version returns an empty list. playEffect sends a
 * ParticleType's packets to every online player in the centre's world. getHSphere gives subclasses
 * the points of a hollow shell.
 */
package me.RenriVio.NewBending.effects;

import java.util.ArrayList;
import java.util.List;

import me.RenriVio.NewBending.main.ElementManager;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ParticleEffect
{
	/**
	 * Grid divisions per radius in getHSphere, so a value of 2 spaces the points radius/2 apart.
	 */
	private static double amntconstant = 2.0;

	public static void playEffect(ParticleType pt, Vector direction, Location center, double size)
	{
		for (@SuppressWarnings("deprecation") Player p : Bukkit.getServer().getOnlinePlayers())
		{
			if (!p.getWorld().equals(center.getWorld()))
			{
				continue;
			}

			CraftPlayer cp = (CraftPlayer) p;
			// Packets are rebuilt for each viewer, using the shared tick counter from
			// ElementManager.
			for (PacketPlayOutWorldParticles packet : pt.getParticleEffect().getPackets(ElementManager.ticks, direction,
					center, size))
			{
				if (packet != null)
				{
					cp.getHandle().playerConnection.sendPacket(packet);
				}
			}
		}
	}

	protected List<PacketPlayOutWorldParticles> getPackets(int ticks, Vector direction, Location center, double size)
	{
		return new ArrayList<PacketPlayOutWorldParticles>();
	}

	protected static List<Vector> getHSphere(double radius)
	{
		List<Vector> points = new ArrayList<Vector>();
		// A radius of zero or less would make the loop step zero or negative, so 1 is used in its
		// place.
		if (radius <= 0)
		{
			radius = 1;
		}
		double increment = radius/amntconstant;
		// Only points at least radius - 0.1 from the origin are kept, which leaves a shell. For
		// example, radius 1 keeps points whose squared length is 0.81 or more.
		double bound = Math.pow(radius-0.1, 2);
		for (double x = -radius; x <= radius; x += increment)
		{
			for (double y = -radius; y < radius; y += increment)
			{
				for (double z = -radius; z < radius; z += increment)
				{
					Vector v = new Vector(x, y, z);
					if (v.lengthSquared() >= bound)
					{
						points.add(v);
					}
				}
			}
		}
		return points;
	}
}
