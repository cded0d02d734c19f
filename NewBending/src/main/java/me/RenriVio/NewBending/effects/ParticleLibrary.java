/*
 * Pairs each bending particle kind with a server particle type and builds a world-particles packet
 * centred on a location; sending the packet is left to the caller.
 */
package me.RenriVio.NewBending.effects;

import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;

public enum ParticleLibrary
{
	/**
	 * LIGHTNING is drawn with the fireworks-spark particle, so its packets carry FIREWORKS_SPARK.
	 */
	WATER_WAKE(EnumParticle.WATER_WAKE), CLOUD(EnumParticle.CLOUD), FLAME(EnumParticle.FLAME), LIGHTNING(EnumParticle.FIREWORKS_SPARK);

	private EnumParticle particle;

	private ParticleLibrary(EnumParticle particle)
	{
		this.particle = particle;
	}

	public PacketPlayOutWorldParticles getPacket(Location l, float offsetX, float offsetY, float offsetZ, float speed, int count)
	{
		return new PacketPlayOutWorldParticles(particle, true, (float) l.getX(), (float) l.getY(), (float) l.getZ(), offsetX, offsetY, offsetZ, speed, count);
	}
}
