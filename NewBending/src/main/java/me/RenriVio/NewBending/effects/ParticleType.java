/*
 * Names each particle effect and binds it to one shared effect instance, which playEffect and
 * other effects draw through.
 */
package me.RenriVio.NewBending.effects;

public enum ParticleType
{
	CLUSTERED_AIR(new ClusteredAir()), FIRE_ORB(new FireOrb()), FIRE_SPIRAL(new FireSpiral()), BUBBLES(new Bubbles()), LIGHTNING(new LightningParticle());

	ParticleEffect pe;

	private ParticleType(ParticleEffect pe)
	{
		this.pe = pe;
	}

	protected ParticleEffect getParticleEffect()
	{
		return pe;
	}
}
