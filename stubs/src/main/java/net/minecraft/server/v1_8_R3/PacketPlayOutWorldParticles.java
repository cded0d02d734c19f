// Stand-in for Minecraft 1.8.8's (v1_8_R3) PacketPlayOutWorldParticles: a particle kind at a point, with offsets, speed and count.
package net.minecraft.server.v1_8_R3;

/**
 * Only holds its values; the server's packet also writes itself to the network.
 */
public class PacketPlayOutWorldParticles implements Packet {
	private final EnumParticle particle;
	private final boolean longDistance;
	private final float x, y, z, offsetX, offsetY, offsetZ, speed;
	private final int count;
	private final int[] data;

	public PacketPlayOutWorldParticles(EnumParticle particle, boolean longDistance, float x, float y, float z,
			float offsetX, float offsetY, float offsetZ, float speed, int count, int... data) {
		this.particle = particle;
		this.longDistance = longDistance;
		this.x = x;
		this.y = y;
		this.z = z;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.speed = speed;
		this.count = count;
		this.data = data;
	}

	public EnumParticle getParticle() { return particle; }
	public int getCount() { return count; }
	public float getX() { return x; }
	public float getY() { return y; }
	public float getZ() { return z; }
}
