/*
 * Draws the flame orb that FireBody plays with its hitbox as size: flame packets at getHSphere
 * points for the full size, or, when size is zero or less, one packet of count 2 at the centre.
 */
package me.RenriVio.NewBending.effects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class FireOrb extends ParticleEffect {
	
	protected List<PacketPlayOutWorldParticles> getPackets(int ticks, Vector direction, Location center, double size){
		List<PacketPlayOutWorldParticles> particles = new ArrayList<PacketPlayOutWorldParticles>();
		Location l;
		
		if(size<=0.0){
			particles.add(ParticleLibrary.FLAME.getPacket(center, 0F, 0F, 0F, 0F, 2));
			return particles;
		}
		
		for(Vector v : getHSphere(size)){
			l = center.clone().add(v);
			particles.add(ParticleLibrary.FLAME.getPacket(l, 0F, 0F, 0F, 0F, 1));
		}
		
		return particles;
	}
}
