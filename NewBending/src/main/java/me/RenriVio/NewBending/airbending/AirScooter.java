/*
 * A combo that turns a large controlled air body near a sprinting player into a ride. attempt
 * checks the conditions, consumes the body, and registers an instance with a tick budget of
 * SPECIAL × baseticks. Each progress call spends one tick and puts the player into flight with fly
 * speed 0. It then drives them horizontally along their look direction at a speed that falls as
 * ticks run out, but only while a solid or water block lies beneath or around them. It probes
 * below the next position to pull the player down or lift them. remove restores the fly speed and
 * takes flight away in survival and adventure modes.
 */
package me.RenriVio.NewBending.airbending;

import java.util.UUID;

import me.RenriVio.NewBending.effects.ParticleEffect;
import me.RenriVio.NewBending.effects.ParticleType;
import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.ComboAbility;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.ComboInfo;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AirScooter extends ComboAbility {
	private static final String path = "AIR.AirScooter.";
	private static long cooldown = Main.config.getLong(path + "cooldown");
	private static int defense = Main.config.getInt(path + "defense");
	private static double baseticks = Main.config.getDouble(path + "baseticks");
	private static int blockradius = Main.config.getInt(path + "blockradius");
	private static int maxheight = Main.config.getInt(path + "maxheight");
	private static double tickspeed = Main.config.getDouble(path + "tickspeed");
	/**
	 * Ticks left in the ride; it also scales speed, so the scooter slows as it ends.
	 */
	private int ticksleft;

	public AirScooter() {
		super("AirScooter",cooldown, Element.AIR, defense, false, true, new ComboInfo("null", InputType.LCLICK));
	}

	public AirScooter(int ticksleft) {
		super("AirScooter",cooldown, Element.AIR, defense, false, true, new ComboInfo("null", InputType.LCLICK));
		this.ticksleft = ticksleft;
	}

	@Override
	public boolean attempt(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// A squared distance under 5 means the body is within about 2.24 blocks of the player; its
		// size must also exceed a third of Air's max size.
		if (!Ability.isUsingAbility(p.getUniqueId(), this.getName()) && !bp.isOnCooldown(this.getName()) && p.isSprinting()
				&& (bp.getControlling() != null) && (bp.getControlling() instanceof AirBody) && bp.getControlling().getCenter().distanceSquared(p.getLocation()) < 5
				&& bp.getControlling().getSize() > EBType.getEBType("Air").getMaxSize()/3.0) {
			// SPECIAL 1.2 with baseticks 100 gives a 120-tick ride.
			Ability.addAbility(p.getUniqueId(), new AirScooter((int) (bp.getAugment(Augment.SPECIAL) * baseticks)));
			bp.getControlling().remove(false);
			return true;
		}
		return false;
	}

	@Override
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		// Decrementing before the check means a budget of 1 ends on the first tick.
		ticksleft--;
		if (GeneralTools.canBend(p) && ticksleft > 0) {
			if (!p.isFlying()) {
				// With fly speed 0, the player's own flight input adds no movement; motion comes
				// from the velocity set below.
				p.setFlySpeed(0);
				p.setAllowFlight(true);
				p.setFlying(true);
			}
			Block b = null;
			// The scan covers the cube from blockradius below up to foot level; the labelled break
			// stops all three loops at the first solid or water block. If none is found, no
			// velocity is set this tick, but the ride continues.
			x: for (int x = -blockradius; x <= blockradius; x++) {
				for (int y = -blockradius; y <= 0; y++) {
					for (int z = -blockradius; z <= blockradius; z++) {
						Block test = p.getLocation().getBlock().getRelative(x, y, z);
						if (GeneralTools.isSolid(test) || GeneralTools.isWater(test)) {
							b = test;
							break x;
						}
					}
				}
			}
			if (b != null) {
				// Smoke appears halfway between the player and the block found.
				Vector effectdir = b.getLocation().subtract(p.getLocation()).toVector().multiply(0.5);
				Location effect = p.getLocation().add(effectdir);
				effect.getWorld().playEffect(effect, Effect.SMOKE, 1);
				// Speed is ticksleft × tickspeed × SPEED; with 50 ticks left and tickspeed 0.01,
				// the factor is 0.5. The small y of 0.02 is set before the multiply, so it scales
				// too.
				p.setVelocity(p.getEyeLocation().getDirection().normalize().setY(0.02).multiply((ticksleft * tickspeed) * bp.getAugment(Augment.SPEED)));
				Block nextBlock = p.getLocation().add(p.getVelocity()).getBlock();
				int y;
				// When no ground is found within maxheight, the loop leaves y at maxheight + 1.
				for(y = 1; y <= maxheight; y++){
					Block below = nextBlock.getRelative(0, -y, 0);
					if(GeneralTools.isSolid(below) || GeneralTools.isWater(below)){
						break;
					}
				}
				// No ground within maxheight: pull the player back down
				if(y > maxheight){
					ParticleEffect.playEffect(ParticleType.CLUSTERED_AIR, new Vector(0, 0, 0), b.getLocation(), ticksleft/baseticks * EBType.getEBType("HarmlessAir").getMaxSize());
					p.setVelocity(p.getVelocity().setY(-0.5));
					return;
				}
				// Ground right under the next block gives a small lift to keep the player from
				// scraping it.
				if(y == 1){
					p.setVelocity(p.getVelocity().setY(0.1));
				}
			}
			return;
		}
		remove(id);
	}

	@Override
	public void remove(UUID id) {
		Ability.removeAbility(id, this);
		Player p = Bukkit.getServer().getPlayer(id);
		if(p != null){
			p.setFlySpeed(0.2f); // default fly speed
		}
		// Creative and spectator players keep their flight.
		if(p != null && (p.getGameMode().equals(GameMode.SURVIVAL) || p.getGameMode().equals(GameMode.ADVENTURE))){
			p.setFlying(false);
			p.setAllowFlight(false);
		}
	}
}
