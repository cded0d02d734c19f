// Stand-in for Minecraft 1.8.8's (v1_8_R3) EnumParticle: the particle kinds the plug-in sends.
package net.minecraft.server.v1_8_R3;

public enum EnumParticle { CLOUD, FLAME, WATER_WAKE, FIREWORKS_SPARK }
