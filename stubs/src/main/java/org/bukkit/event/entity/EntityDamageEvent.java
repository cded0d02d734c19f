// Stand-in for Bukkit 1.8.8's org.bukkit.event.entity.EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

/**
 * Holds a single damage amount, without Bukkit's damage modifiers or getFinalDamage.
 */
public class EntityDamageEvent extends CancellableEvent {
	public enum DamageCause { CONTACT, ENTITY_ATTACK, SUFFOCATION, FALL, FIRE, LAVA, DROWNING, BLOCK_EXPLOSION, LIGHTNING, CUSTOM }

	private final Entity entity;
	private final DamageCause cause;
	private double damage;

	public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
		this.entity = entity;
		this.cause = cause;
		this.damage = damage;
	}

	public Entity getEntity() { return entity; }
	public DamageCause getCause() { return cause; }
	public double getDamage() { return damage; }
	public void setDamage(double damage) { this.damage = damage; }
}
