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

public class StrikePush extends Ability {

	private static final String path = "AIR.StrikePush.";
	private static final String[] aliases = {"sp","strike","spush"};
	
	// Cooldown of StrikePush
	private static long cooldown = Main.config.getLong(path+"cooldown");
	
	// Points of hit/damage defense
	private static int defense = Main.config.getInt(path+"defense");
	
	// Speed of pushing a player.
	private static double blastspeed = Main.config.getDouble(path+"blastspeed");
	// Constant scaling the pressure cost of the jet, relative to the Air ElementalBody's max size.
	private static double rconstant = Main.config.getDouble(path+"rconstant");
	
	
	// Gravity of gliding
	private static double grav = 0.08;
	// Upwards force used to counteract gravity while gliding.
	private static double antigrav = grav/Math.sin(Math.PI/3);
	
	// Velocity of each tick.
	private Vector velocity;
	// Ticks that have passed while the ability is active.
	private int tickspassed;
	// Maximum number of ticks that the the ability can last.
	private int maxticks;
	
	
	// The ability for strikepush
	public StrikePush() {
		super("StrikePush", aliases, cooldown, Element.AIR, defense, false);
	}
	
	
	/**
	 * A zero velocity selects gliding instead of jetting.
	 */
	public StrikePush(Vector velocity, int maxticks) {
		super("StrikePush", aliases, cooldown, Element.AIR, defense, false);
		this.velocity = velocity;
		this.tickspassed = 0;
		this.maxticks = maxticks;
	}
	

	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		// Checks the block one velocity step ahead at eyes and feet; while gliding that is the
		// current block.
		if (!GeneralTools.canBend(p) || tickspassed >= maxticks || GeneralTools.isSolid(p.getEyeLocation().add(velocity).getBlock()) ||
				GeneralTools.isSolid(p.getLocation().add(velocity).getBlock())) {
			Ability.removeAbility(p.getUniqueId(), this);
			return;
		}
		p.setFallDistance(0); // Prevents fall damage.
		if (velocity.equals(new Vector(0,0,0))) { // If not using StrikePush, but instead using gliding module...
			if (!p.isBlocking() || AirManipulation.getAvailPressure(2,p,false) <= 0) {
				Ability.removeAbility(p.getUniqueId(), this);
				return;
			}
			// Pushes opposite the gaze; looking 60° down, the upward part is antigrav * sin 60° =
			// grav, cancelling the added -grav.
			GeneralTools.setVelocity(id, p.getEyeLocation().getDirection().normalize().multiply(-antigrav).add(new Vector(0,-grav,0)));
		}
		else { // Jetting: keep pushing the player along the stored velocity
			// For ticks under 5 prior motion is kept at weight 1/(ticks+1), e.g. a quarter at
			// ticks 3; then replaced outright.
			p.setVelocity(ticks < 5 ? p.getVelocity().multiply(1.0/(ticks+1)).add(velocity) : velocity);
			// Only jet ticks count toward maxticks; gliding ends on blocking or pressure instead.
			tickspassed++;
		}
	}


	public boolean onClick(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		AirBody ab;
		// Cooldown gates only creating a body; an already controlled AirBody can be launched
		// anytime.
		if (bp.getControlling() == null && !bp.isOnCooldown(this.getName())) {
			double size = AirManipulation.getAvailPressure(AirManipulation.sourcepercentcost*1.5*EBType.getEBType("Air").getMaxSize()
					* bp.getAugment(Augment.SIZE),p,true);
			if (size <= 0)
				return false;
			bp.setControlling((ab = new AirBody(p.getEyeLocation(), size,
					new Vector(0,0,0), p.getUniqueId(),p.getEyeLocation(), false)));
			bp.addCooldown(this.getName(), cooldown);
		}
		else if (!(bp.getControlling() instanceof AirBody)) return false;
		else {
			ab = (AirBody)bp.getControlling();
		}
		// Aims from the body's center to the target.
		Vector direction = AirManipulation.getAirTarget(p,bp,false).clone().toVector().subtract(ab.getCenter().toVector());
		Block below = ab.getCenter().getBlock().getRelative(BlockFace.DOWN);
		// Prevents an AirBody from "pressing" down into a solid or water block below it.
		if (direction.getY() < 0 && (GeneralTools.isSolid(below) 
				|| GeneralTools.isWater(below))) direction.setY(0);
		// Normalized and scaled based on constants and multipliers
		if (direction.lengthSquared() != 0)
			direction.normalize().multiply(blastspeed*bp.getAugment(Augment.SPEED));
		ab.setVelocity(direction);
		// Releasing control; a moving AirBody no longer needs it.
		bp.setControlling(null);
		return true;
	}

	public boolean onDrop(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if (bp.isOnCooldown(this.getName()) || Ability.isUsingAbility(p.getUniqueId(), this.getName())) return false;
		// E.g. rconstant 0.5 and max size 10 need 7.
		double requiredPressure = 2+rconstant*EBType.getEBType("Air").getMaxSize();
		double pressure = AirManipulation.getAvailPressure(requiredPressure,p,false);
		if (pressure < requiredPressure) return false;
		Ability.addAbility(p.getUniqueId(), 
				new StrikePush(p.getEyeLocation().getDirection().normalize().
						multiply(blastspeed*bp.getAugment(Augment.SPEED))
				, (int)(pressure*bp.getAugment(Augment.SPECIAL))));
		return true;
	}
	
	public void onActiveDamage(EntityDamageEvent e) {
		// Damage ends the jet and starts the cooldown, which onDrop itself never sets.
		UUID id = ((Player)e.getEntity()).getUniqueId();
		Ability.removeAbility(id,this);
		BendingPlayer.getBendingPlayer(id).addCooldown(this.getName(), StrikePush.cooldown);
	}
	
}
