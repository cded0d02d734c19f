/*
 * Builds a cloud effect from cloud particle packets with count 2, placed at getHSphere points for
 * half the given size; a size of zero or less yields a single packet at the centre.
 */
package me.RenriVio.NewBending.effects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class ClusteredAir extends ParticleEffect {
	protected List<PacketPlayOutWorldParticles> getPackets(int ticks, Vector direction, Location center, double size){
		List<PacketPlayOutWorldParticles> particles = new ArrayList<PacketPlayOutWorldParticles>();
		Location l;
		
		if(size<=0.0){
			particles.add(ParticleLibrary.CLOUD.getPacket(center, 0F, 0F, 0F, 0F, 2));
			return particles;
		}
		
		for(Vector v : getHSphere(size/2.0)){
			l = center.clone().add(v);
			particles.add(ParticleLibrary.CLOUD.getPacket(l, 0F, 0F, 0F, 0F, 2));
		}
		
		return particles;
	}

}
