/*
 * Turns a controlled AirBody into a timed ride. attempt checks the sprinting player's nearby,
 * large enough AirBody, registers a new instance with a tick budget and consumes the body. Each
 * progress call counts the budget down, keeps the player flying and pushes them along their look
 * direction. The push weakens as ticks run out, and the height above ground is kept in check.
 * remove restores the player's flight state.
 */
package me.RenriVio.NewBending.airbending;

import java.util.UUID;

import me.RenriVio.NewBending.effects.ParticleEffect;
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
	
	private static long cooldown = Main.config.getLong(path+"cooldown");
	
	private static int defense = Main.config.getInt(path+"defense");
	
	// Base number of ticks Airscooter can last.
	private static double baseticks = Main.config.getDouble(path+"baseticks");
	// Radius of search for blocks determining whether one is able to use Airscooter.
	private static int blockradius = Main.config.getInt(path+"blockradius");
	// Maximum height at which one can use Air Scooter.
	private static int maxheight = Main.config.getInt(path+"maxheight");
	// Multiplier for the speed of Air Scooter.
	private static double tickspeed = Main.config.getDouble(path+"tickspeed");
	
	
	// How many ticks this ability has left
	private int ticksleft;
	
	public AirScooter() {
		super("AirScooter", cooldown, Element.AIR, defense, false, new ComboInfo("null", InputType.LCLICK));
	}
			
	public AirScooter(int ticksleft) {
		this();
		this.ticksleft = ticksleft;
	}
	
	@Override
	public boolean attempt(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// The AirBody must be within about 2.24 blocks (squared distance under 5) and larger than
		// a third of the Air type's max size.
		if (Ability.isUsingAbility(p.getUniqueId(), getName()) || bp.isOnCooldown(this.getName()) 
				|| !p.isSprinting() || bp.getControlling() == null || !(bp.getControlling() instanceof AirBody)
				|| bp.getControlling().getCenter().distanceSquared(p.getLocation()) >= 5
				|| bp.getControlling().getSize() <= EBType.getEBType("Air").getMaxSize()/3)
			return false;
		// The budget is truncated, e.g. augment 1.5 with baseticks 40 gives 60 ticks.
		Ability.addAbility(p.getUniqueId(), new AirScooter((int)(bp.getAugment(Augment.SPECIAL)*baseticks)));
		bp.getControlling().remove(false);
		return true;
	}
	
	@Override
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		// Decrementing before the check means an instance from the no-argument constructor
		// (ticksleft 0) ends on its first tick.
		ticksleft--;
		if (!GeneralTools.canBend(p) || ticksleft <= 0) {
			remove(id);
			return;
		}
		if (!p.isFlying()) {
			// Flight cancels gravity, while a fly speed of zero leaves the velocity set below as
			// the only source of motion.
			p.setFlySpeed(0f);
			p.setAllowFlight(true);
			p.setFlying(true);
		}
		Block b = null;
		// Finds a solid or water block around and below the player.
		search:
		for (int x=-blockradius; x<=blockradius; x++) {
			// y only runs from blockradius below up to foot level, and the first match in x, y, z
			// order is taken, not the nearest.
			for (int y=-blockradius; y<=0; y++) {
				for (int z=-blockradius; z<=blockradius; z++) {
					Block test = p.getLocation().getBlock().getRelative(x,y,z);
					if (GeneralTools.isSolid(test) || GeneralTools.isWater(test)) {
						b = test;
						break search;
					}
				}
			}
		}
		// With no ground in range the tick does nothing more, but flight stays on and the
		// countdown continues.
		if (b == null) return;
		// Smoke trail.
		Vector effectdir = b.getLocation().subtract(p.getLocation()).toVector().multiply(.5);
		Location effect = p.getLocation().add(effectdir);
		effect.getWorld().playEffect(effect, Effect.SMOKE, 1);
		// Velocity
		p.setVelocity(p.getEyeLocation().getDirection().normalize().setY(.02)
			.multiply((ticksleft*tickspeed)*bp.getAugment(Augment.SPEED)));
		// Height check
		Block test = p.getLocation().add(p.getVelocity()).getBlock();
		// Checks beneath the block the player is about to enter; finding ground within maxheight
		// returns early, skipping the downward push.
		for (int y=1; y<=maxheight; y++) {
			Block test2 = test.getRelative(0,-y,0);
			if (GeneralTools.isSolid(test2) || GeneralTools.isWater(test2)) {
				// If the ground is directly below, lift slightly.
				if (y == 1) p.setVelocity(p.getVelocity().setY(.1));
				return;
			}
		}
		// Particle effect and downward push if too high.
		ParticleEffect.playEffect(ParticleEffect.ParticleType.CLUSTERED_AIR, new Vector(0,0,0), b.getLocation(), 
				(ticksleft / baseticks) * EBType.getEBType("HarmlessAir").getMaxSize());
		// No ground within maxheight, so the player is pushed down.
		p.setVelocity(p.getVelocity().setY(-.5));
		return;
	}
	
	@Override
	public void remove(UUID id) {
		Ability.removeAbility(id, this);
		Player p = Bukkit.getServer().getPlayer(id);
		if (p != null) p.setFlySpeed(.2f);
		// Creative and spectator players keep flight.
		if (p != null && (p.getGameMode().equals(GameMode.SURVIVAL) || p.getGameMode().equals(GameMode.ADVENTURE))) {
			p.setFlying(false);
			p.setAllowFlight(false);
		}
	}
	
}
