// Stand-in for Bukkit 1.8.8's org.bukkit.entity.LivingEntity: health, damage through EntityDamageEvent,
// and the stand-in's plain physics (gravity, friction, landing, fall damage, suffocation).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
	protected double health = 20;
	protected final double eyeHeight;
	protected boolean onGround;
	private int ticksLived;

	public LivingEntity(String name, UUID uuid, Location location, double eyeHeight) {
		super(name, uuid, location);
		this.eyeHeight = eyeHeight;
	}

	public double getEyeHeight() { return eyeHeight; }
	public Location getEyeLocation() { return location.clone().add(0, eyeHeight, 0); }
	public double getHealth() { return health; }
	/**
	 * Always 20 here; in Bukkit it can be changed with setMaxHealth.
	 */
	public double getMaxHealth() { return 20; }
	public boolean isOnGround() { return onGround; }

	/**
	 * Takes any value, unlike Bukkit, which throws outside 0 to getMaxHealth().
	 */
	public void setHealth(double health) {
		this.health = health;
		Bukkit.getServer().report(String.format(java.util.Locale.ROOT, "%s health set to %.2f", name, health));
	}

	@Override
	public boolean isDead() { return removed || health <= 0; }

	public void damage(double amount) {
		hurt(new EntityDamageEvent(this, DamageCause.CUSTOM, amount));
	}

	/** Sends the event to the listeners, then takes the damage that it is left with. */
	public boolean hurt(EntityDamageEvent event) {
		// Each hit counts in full with no hurt cooldown, unlike the game, which ignores hits
		// during an entity's no-damage ticks.
		if (isDead()) return false;
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			Bukkit.getServer().report(name + " damage cancelled (" + event.getCause() + ")");
			return false;
		}
		health = Math.max(0, health - event.getDamage());
		Bukkit.getServer().report(String.format(java.util.Locale.ROOT, "%s takes %.2f damage (%s), health %.2f", name,
				event.getDamage(), event.getCause(), health));
		if (health <= 0) die();
		return true;
	}

	protected void die() {
		Bukkit.getServer().report(name + " dies");
		remove();
	}

	protected boolean isFlyingNow() { return false; }

	/**
	 * A rough model that tests single points and a fixed 1.8-block height, not the game's
	 * collision boxes.
	 */
	@Override
	public void tick() {
		if (isDead()) return;
		ticksLived++;
		org.bukkit.World w = getWorld();
		if (isFlyingNow()) {
			location.add(velocity);
			velocity.multiply(0.6);
			fallDistance = 0;
		} else {
			double nx = location.getX() + velocity.getX(), ny = location.getY() + velocity.getY(), nz = location.getZ() + velocity.getZ();
			double ground = Double.NEGATIVE_INFINITY;
			for (int by = (int) Math.floor(location.getY()); by >= Math.floor(ny) && ground == Double.NEGATIVE_INFINITY; by--) {
				if (w.isSolidAt(location.getX(), by, location.getZ())) ground = by + 1;
			}
			if (velocity.getY() < 0 && ground > ny) {
				location.setY(ground);
				velocity.setY(0);
				land();
			} else if (velocity.getY() > 0 && w.isSolidAt(location.getX(), ny + 1.8, location.getZ())) {
				velocity.setY(0);
			} else {
				location.setY(ny);
				if (velocity.getY() < 0) fallDistance -= velocity.getY();
			}
			if (!w.isSolidAt(nx, location.getY(), nz) && !w.isSolidAt(nx, location.getY() + 1, nz)) {
				location.setX(nx);
				location.setZ(nz);
			} else {
				velocity.setX(0).setZ(0);
			}
			onGround = w.isSolidAt(location.getX(), location.getY() - 0.01, location.getZ());
			if (w.isLiquidAt(location.getX(), location.getY(), location.getZ())) {
				fallDistance = 0;
				velocity.multiply(0.8).setY(velocity.getY() - 0.02);
			} else {
				double friction = onGround ? 0.546 : 0.91;
				velocity = new Vector(velocity.getX() * friction, (velocity.getY() - 0.08) * 0.98, velocity.getZ() * friction);
			}
		}
		if (Math.abs(velocity.getX()) < 0.003) velocity.setX(0);
		if (Math.abs(velocity.getZ()) < 0.003) velocity.setZ(0);
		if (ticksLived % 10 == 0 && w.isSolidAt(location.getX(), location.getY() + eyeHeight, location.getZ())) {
			hurt(new EntityDamageEvent(this, DamageCause.SUFFOCATION, 1));
		}
	}

	private void land() {
		double damage = Math.ceil(fallDistance - 3);
		fallDistance = 0;
		if (damage > 0) hurt(new EntityDamageEvent(this, DamageCause.FALL, damage));
	}
}
