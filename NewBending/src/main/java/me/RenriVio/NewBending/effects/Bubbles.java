/*
 * Builds a bubble effect: one water-wake particle packet at each point getHSphere returns for half
 * the given size, offset from the centre.
 */
package me.RenriVio.NewBending.effects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Bubbles extends ParticleEffect{

	protected List<PacketPlayOutWorldParticles> getPackets(int ticks, Vector direction, Location center, double size){
		List<PacketPlayOutWorldParticles> particles = new ArrayList<PacketPlayOutWorldParticles>();
		Location l;
		
		for(Vector v : getHSphere(size/2.0)){
			l = center.clone().add(v);
			particles.add(ParticleLibrary.WATER_WAKE.getPacket(l, 0F, 0F, 0F, 0F, 1));
		}
		
		return particles;
	}
	
}
