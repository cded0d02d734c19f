/*
 * Emits one lightning particle packet at the centre, whatever size, direction or tick count is
 * passed.
 */
package me.RenriVio.NewBending.effects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class LightningParticle extends ParticleEffect{
	
	protected List<PacketPlayOutWorldParticles> getPackets(int ticks, Vector direction, Location center, double size){
		List<PacketPlayOutWorldParticles> particles = new ArrayList<PacketPlayOutWorldParticles>();
		
		particles.add(ParticleLibrary.LIGHTNING.getPacket(center, 0F, 0F, 0F, 0F, 1));
		
		return particles;
	}

}
