/*
 * Handles air dashes, hovering, and shoving an air source. A StrikePush with a velocity applies it
 * each tick for maxticks ticks; one with zero velocity hovers while the player blocks and pressure
 * lasts. The blank instance only serves onClick and onDrop. onClick makes a damaging AirBody at
 * the eyes if nothing is controlled, then launches the controlled AirBody toward the look target
 * and releases control. onDrop pays a fixed pressure cost for a dash lasting pressure × SPECIAL
 * ticks. Taking damage while active ends the ability and starts its cooldown.
 */
package me.RenriVio.NewBending.airbending;

import java.util.UUID;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

//TODO: Add a "shockwave" when blocked, and slightly push the target engaging StrikePush
public class StrikePush extends Ability {
	private static final String path = "AIR.StrikePush.";
	private static final String[] aliases = new String[] { "sp", "strike", "spush" };
	private static long cooldown = Main.config.getLong(path + "cooldown");
	private static int defense = Main.config.getInt(path + "defense");
	private static double blastspeed = Main.config.getDouble(path + "blastspeed");
	private static double rconstant = Main.config.getDouble(path + "rconstant"); //higher number = costlier right dashes.
	/**
	 * Upward velocity added on each hover tick.
	 */
	private static double grav = 0.168;
	private Vector velocity;
	private int tickspassed;
	/**
	 * Dash length in ticks; hovering never advances tickspassed, so it has no cap here.
	 */
	private int maxticks;
	public StrikePush(){//Blank constructor for use as a representative object.
		super("StrikePush", aliases, cooldown, Element.AIR, defense, false, false);
	}
	public StrikePush(Vector velocity, int maxticks) {
		super("StrikePush", aliases, cooldown, Element.AIR, defense, false, false);
		this.velocity = velocity;
		tickspassed = 0;
		this.maxticks = maxticks;
	}

	@Override
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		// The ability ends when the player cannot bend, the dash ticks are used up, or the next
		// step would put eyes or feet in a solid block.
		if(GeneralTools.canBend(p) && tickspassed < maxticks && !GeneralTools.isSolid(p.getEyeLocation().add(velocity).getBlock()) && !GeneralTools.isSolid(p.getLocation().add(velocity).getBlock())){
			if(velocity.equals(new Vector(0,0,0))){
				// Each hover tick spends 1 pressure; once the pool is at or below 0 the call
				// returns 0 and hovering stops.
				if(p.isBlocking() && AirManipulation.getAvailPressure(1, p, false) > 0){ //Controlled Gliding when blocking
					GeneralTools.setVelocity(id, p.getVelocity().add(new Vector(0,grav,0)));
					p.setFallDistance(0);
				}else{
					Ability.removeAbility(p.getUniqueId(), this);
				}
			}else{//dash
				// While the ticks argument is below 5, the current velocity is divided by ticks+1
				// before the dash is added (ticks 1 keeps half); after that the dash velocity
				// replaces it outright.
				p.setVelocity(ticks < 5 ? p.getVelocity().multiply(1.0 / (ticks+1)).add(velocity) : velocity);
				tickspassed++;
				return;
			}
		}else{
			Ability.removeAbility(p.getUniqueId(), this);
		}
	}
	
	@Override
	public boolean onClick(Player p){ //Shove airsource forward
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if(bp.getControlling() == null && !bp.isOnCooldown(this.getName())){
			// The cost is 1.5 times the source cost on Air's max size, scaled down by how full the
			// pool is.
			double size = AirManipulation.getAvailPressure(AirManipulation.sourcepercentcost * 1.5 * EBType.getEBType("Air").getMaxSize() * bp.getAugment(Augment.SIZE), p, true);
			if(size <= 0){
				return false;
			}
			bp.setControlling(new AirBody(p.getEyeLocation(), size, new Vector(0,0,0), p.getUniqueId(), p.getEyeLocation(), false));
			bp.addCooldown(this.getName(), cooldown);
		}else if(!(bp.getControlling() instanceof AirBody)){
			return false;
		}
		AirBody ab = (AirBody)bp.getControlling();
		Vector direction = AirManipulation.getAirTarget(p, bp, false).clone().toVector().subtract(ab.getCenter().toVector());
		Block below = ab.getCenter().getBlock().getRelative(BlockFace.DOWN);
		// Aiming down at a sphere resting on solid ground or water flattens the push instead of
		// driving it into the block below.
		if(direction.getY() < 0 && (GeneralTools.isSolid(below) || GeneralTools.isWater(below))){
			direction.setY(0);
		}
		// A zero direction is left unnormalized, so the sphere is released with no velocity and,
		// no longer controlled, is removed on its next tick.
		if(direction.lengthSquared() != 0){
			direction.normalize().multiply(blastspeed * bp.getAugment(Augment.SPEED));
		}
		ab.setVelocity(direction);
		bp.setControlling(null);
		return true;
	}
	
	@Override
	public boolean onDrop(Player p){ //Air right dash
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if(!bp.isOnCooldown(this.getName()) && !Ability.isUsingAbility(p.getUniqueId(), this.getName())){
			// With rconstant 0.1 and Air max size 10, a dash needs 3 pressure.
			double requiredPressure = 2+(rconstant * EBType.getEBType("Air").getMaxSize());
			double pressure = AirManipulation.getAvailPressure(requiredPressure, p, false);
			if(pressure < requiredPressure){
				return false;
			}
			// The dash lasts pressure × SPECIAL ticks: 3 pressure with SPECIAL 1 gives 3 ticks.
			Ability.addAbility(p.getUniqueId(), new StrikePush(p.getEyeLocation().getDirection().normalize().multiply(blastspeed * bp.getAugment(Augment.SPEED)), (int)(pressure * bp.getAugment(Augment.SPECIAL))));
			return true;
		}
		return false;
	}
	
	@Override
	public void onActiveDamage(EntityDamageEvent e){ //Taking damage ends the ability
		// The damaged entity is cast straight to Player.
		UUID id = ((Player)e.getEntity()).getUniqueId();
		removeAbility(id, this);
		// The cooldown is applied for hovers as well as dashes.
		BendingPlayer.getBendingPlayer(id).addCooldown(this.getName(), cooldown);
	}
}
