/*
 * A moving water mass whose shape is a chain of trailing point locations, steered each tick by one
 * or more players. While it has controllers, progress reads each controller's target, turns it
 * into a pull, cancels opposing pulls and then speeds up or slows the velocity; without
 * controllers it falls under gravity. Both progress and progressInactive call genericProgress,
 * which reverts the previous tick's temporary blocks, checks collisions, moves the head and
 * trailing points, counts points per block and redraws blocks. The shared removing map counts
 * ticks an uncontrolled body rests on the ground, and temperature from hot or cold targets
 * switches tempType.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.effects.ParticleEffect;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.TempBlock;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class WaterBody extends ElementalBody {
	/**
	 * Shared by all bodies: ticks each body has spent grounded while uncontrolled; the entry is
	 * dropped when the body has controllers again or is removed.
	 */
	private static ConcurrentHashMap<WaterBody, Integer> removing = new ConcurrentHashMap<WaterBody, Integer>();
	private static String path = "WATER.WaterBody.";
	private static WaterManipulation pseudowm = new WaterManipulation();
	private static double maxsizereduction = Main.config.getDouble(path + "maxsizereduction"), gravityaccel = Main.config.getDouble(path + "gravity");
	private static int removetime = Main.config.getInt(path + "removetime") * 20;
	private static double deccelthresh = Main.config.getDouble(path + "deccelangle"), k = Main.config.getDouble(path + "accelconstant");
	private static int maxMomentum = Main.config.getInt(path + "maxmomentum"), sizethresh = Main.config.getInt(path + "sizethresh");
	private static double controlangle = Main.config.getDouble(path + "controlconstant");
	private static double maxTemp = Main.config.getDouble(path + "maxtemp"), minTemp = Main.config.getDouble(path + "mintemp"), neutralTemp = Main.config.getDouble(path + "neutraltemp"), heatcapacity = Main.config.getDouble(path + "heatcapacity"), heatchange = Main.config.getDouble(path + "heatchangeticks"), freezeaugment = Main.config.getDouble(path + "freezecd"), heataugment = Main.config.getDouble(path + "boilingmultiplier");
	
	/**
	 * Block to number of points inside it this tick, rebuilt in genericProgress; counts above
	 * sizethresh widen both the drawn shape and the hit-scan radius.
	 */
	private ConcurrentHashMap<Block, Integer> bubbles = new ConcurrentHashMap<Block, Integer>();
	// -1 marks the closest controller, positive values count down before a player regains full control
	private ConcurrentHashMap<UUID, Integer> controlling = new ConcurrentHashMap<UUID, Integer>();
	/**
	 * Blocks placed for the current tick only; reverted at the start of the next genericProgress
	 * and on full removal.
	 */
	private List<TempBlock> tempblocks;
	private double temperature;
	/**
	 * -1 once temperature reaches minTemp, 1 once it reaches maxTemp, 0 otherwise; only adjustTemp
	 * changes it after construction.
	 */
	private int tempType;
	
	@SuppressWarnings("deprecation")
	public WaterBody(EBType type, Location location, ConcurrentHashMap<Integer, Location> source, Player player, Vector velocity, boolean control) {
		super(type, location, source.size(), source, velocity);
		// The creator starts at 0, neither closest nor counting down; the first progress call
		// decides its role.
		controlling.put(player.getUniqueId(), 0);
		tempblocks = new ArrayList<TempBlock>();
		if(control) BendingPlayer.getBendingPlayer(player.getUniqueId()).setControlling(this);
		temperature = neutralTemp;
		tempType = 0;
	}
	
	@SuppressWarnings("deprecation")
	public void progress() {
		if(getSize() <= 0 || getPoints().isEmpty()) {remove(true); return;}

		// Size follows the point count, which interact can shrink by cutting points off.
		setSize(getPoints().size());
		if(!controlling.isEmpty()) {
			if(removing.containsKey(this)) removing.remove(this);
			
			// getClosest also drops invalid controllers, so the loop below only visits those still
			// valid.
			Player closest = getClosest();
			
			ConcurrentHashMap<Player, Vector> accelerations = new ConcurrentHashMap<Player, Vector>();
			
			double tempchange = 0;
			
			for(UUID id : controlling.keySet()) {
				Player p = Bukkit.getServer().getPlayer(id);
				BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
				
				// A player with a target updates it and adds heat (cold targets subtract
				// heatchange, others add it); a player without one gets a target at the center and
				// adds no heat this tick.
				if(bp.getBendingTarget() != null) {
					WaterTarget wt = (WaterTarget) bp.getBendingTarget();
					wt.update(p);
					tempchange += (wt.isCold() ? -1 : 1) * heatchange;
				} else bp.setBendingTarget(new WaterTarget(getCenter(), p));
				
				Vector playeraccel = findAcceleration(p, bp);
				
				// With several controllers, a pull that deccel judges as braking is divided by
				// twice the controller count, e.g. one sixth with three controllers.
				if(getControlling().size() > 1 && deccel(playeraccel)) playeraccel.multiply(1.0/(2 * getControlling().size()));

				if(!p.equals(closest)) {
					// A player who was closest last tick gets a grace countdown of size times
					// speed, clamped to 1..maxMomentum; size 10 at speed 0.5 gives 5 ticks of
					// full-strength pull.
					if(controlling.containsKey(id) && controlling.get(id) < 0) {
						double momentum = getSize() * getVelocity().length();
						if(momentum <= 1) momentum = 1;
						else if(momentum > maxMomentum) momentum = maxMomentum;
						controlling.put(id, (int) momentum);
					}
					else if(controlling.containsKey(id) && controlling.get(id) > 0) controlling.put(id, controlling.get(id) - 1);
					else {
						playeraccel.multiply(1.0/(2 * getControlling().size()));
						if(!controlling.contains(id)) controlling.put(p.getUniqueId(), 0);
					}
				} else {
					// The closest player is marked -1 and always pulls at full strength.
					if(!controlling.containsKey(id) || controlling.get(id) >= 0) controlling.put(id, -1);
				}
				
				accelerations.put(p, playeraccel);
			}

			adjustTemp(tempchange);
			
			Vector accel = new Vector(0, 0, 0);
			
			// opposing pulls from different players cancel each other out
			for(Player p : accelerations.keySet()) {
				for(Player p2 : accelerations.keySet()) {
					if(p.equals(p2)) continue;
					
					Vector v1 = accelerations.get(p), v2 = accelerations.get(p2);
					double angle = v1.angle(v2), v1length = v1.length(), v2length = v2.length();
					
					// Pulls within controlangle of exactly opposite cancel: if their lengths
					// differ by less than their mean, both are dropped; otherwise the stronger
					// keeps only the difference, e.g. 1.0 against 0.2 leaves 0.8.
					if(angle != Double.NaN && Math.abs(Math.PI - angle) <= controlangle) {	
						if(Math.abs(v1length - v2length) < (v1length + v2length) / 2d) {
							accelerations.remove(p);
							accelerations.remove(p2);
							break;
						}
						else if(v1length > v2length) {
							accelerations.remove(p2);
							accelerations.replace(p, v1.normalize().multiply(v1length - v2length));
						}
						else {
							accelerations.remove(p);
							accelerations.replace(p2, v2.normalize().multiply(v2length - v1length));
							break;
						}
					}
				}
			}
			
			for(Vector accelAdd : accelerations.values()) {
				accel.add(accelAdd);
			}
			
			double maxVelo = getType().getMaxVelocity(), oldVelo = getVelocity().length();
			// Speed step per tick grows with controller count and shrinks with size and resist
			// factor; maxSize 20, k 0.05, one controller, resist factor 1 and size 10 give about
			// 0.099.
			double resist = (getType().getMaxSize() * k) * getControlling().size() / (1.01 * getType().getResistFactor() * getSize());
			
			// With no net pull or a braking pull the body keeps its heading and loses 1.5 steps of
			// speed, not below zero; otherwise it turns to the pull and gains one step, capped at
			// the type's max velocity.
			if(accel.lengthSquared() == 0 || (deccel(accel))) {
				if(oldVelo != 0) accel = getVelocity().normalize().multiply(oldVelo - (1.5 * resist) < 0 ? 0 : oldVelo - (1.5 * resist));
			}		
			else accel.normalize().multiply(oldVelo + resist > maxVelo ? maxVelo : oldVelo + resist);
			
			setVelocity(accel);

		} 
		else interactGravity(true);
		
		genericProgress();
		
		boolean hit = false;
		
		// Hit radius is 3 when the center's block holds more than sizethresh points, else 2; any
		// hit ends the body with keep set.
		for(LivingEntity le : GeneralTools.getHitScan(getCenter(), getVelocity(), (bubbles.containsKey(getCenter().getBlock()) && bubbles.get(getCenter().getBlock()) > sizethresh ? 3 : 2))) {
			double damage = (getType().getDamage() * (getSize() + 1) * (1/getType().getMaxSize()) * (getVelocity().length() + getType().getMaxVelocity() * .1) * (1/getType().getMaxVelocity()) * (tempType == 1 ? heataugment : 1)) + 1;
			if(le instanceof Player && BendingPlayer.getBendingPlayer(((Player) le).getUniqueId()) != null) {
				BendingPlayer bp = BendingPlayer.getBendingPlayer(((Player) le).getUniqueId());
				// Bending players take damage through their BendingPlayer, with the cold
				// multiplier when the body is frozen.
				bp.damage((Player) le, this, damage, tempType == -1 ? freezeaugment : 1);
			} else le.damage(damage);
			if(!hit) hit = true;
		}
		
		if(hit) remove(true);
	}
	
	public void progressInactive() {	
		// Losing activity releases every controller still bound to this body and gives them the
		// water manipulation cooldown.
		for(UUID id : controlling.keySet()) {
			BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
			if(bp.getControlling() != null && bp.getControlling().equals(this)) {
				bp.setControlling(null);
				bp.addCooldown(pseudowm.getName(), pseudowm.getCooldown());
			}
		}
		controlling.clear();
		
		interactGravity(false);
		
		genericProgress();
	}
	
	/**
	 * Inactive bodies also lose two thirds of their horizontal speed each tick.
	 */
	private void interactGravity(boolean active) {
		Vector vec = getVelocity();
		if(!active) {
			vec.setX(vec.getX() / 3);
			vec.setZ(vec.getZ() / 3);
		}
		
		// Grounded means at or below y 1 or resting on a solid block; after removetime grounded
		// ticks the body is removed fully, otherwise vertical speed is zeroed.
		if(getCenter().getY() <= 1 || GeneralTools.isSolid(getCenter().getBlock().getRelative(BlockFace.DOWN))) {
			if(!removing.containsKey(this)) removing.put(this, 0);
			else {
				removing.put(this, removing.get(this) + 1);
				if(removing.get(this) >= removetime) {
					remove(false);
					return;
				}
			}
			
			if(getVelocity().getY() != 0) setVelocity(getVelocity().setY(0));
		} else {
			vec.setY(vec.getY() - gravityaccel); 
		}

		setVelocity(vec);
	}
	
	private void genericProgress() {		
		EBType water = EBType.getEBType("Water");
		// A hot body of another type reverts to plain water.
		if(tempType == 1 && !getType().equals(water)) setType(water);
		
		// Reverting first lets the collision checks below see the world without last tick's
		// blocks.
		for(TempBlock tb : tempblocks) tb.revert();
		tempblocks.clear();
		
		// Only an active body, whose map value is true, ends on collision, and it is kept
		// registered.
		if(checkBlocks() && (elementalbodies.containsKey(this) && elementalbodies.get(this))) {
			remove(true);
			return;
		}
		
		for(Block b : drawBubbles()) {
			if(!GeneralTools.isSolid(b)) tempblocks.add(new TempBlock(b, getType().getMaterialId()));
		}
		
		setLocation(getCenter().add(getVelocity()));
		
		bubbles.clear();
		
		// Points update from tail to head, so each point moves onto where its predecessor was
		// before that one moves, and point 0 becomes the new center; types stiffer than water
		// instead shift every point by the velocity, keeping the shape rigid.
		for(int i = getPoints().size() - 1; i >= 0; i--) {
			if(i == 0) getPoints().put(i, getCenter());
			else {
				if(getType().getResistFactor() <= water.getResistFactor()) {
					Location l = getPoints().get(i);
					Vector space = getPoints().get(i - 1).toVector().subtract(l.toVector());
					getPoints().put(i, getPoints().get(i).add(space));
				} else getPoints().put(i, getPoints().get(i).add(getVelocity()));
			}
			
			Block nextbloc = getPoints().get(i).getBlock();
									
			if(!bubbles.containsKey(nextbloc)) bubbles.put(nextbloc, 1);
			else bubbles.put(nextbloc, bubbles.get(nextbloc) + 1);	
		}
		
		// Hot bodies trail fire particles, cold ones air particles.
		if(tempType == 1) ParticleEffect.playEffect(ParticleEffect.ParticleType.FIRE_ORB, getVelocity(), getCenter(), 0);
		else if(tempType == -1) ParticleEffect.playEffect(ParticleEffect.ParticleType.CLUSTERED_AIR, getVelocity(), getCenter(), 0);
	}
	
	/**
	 * Collects non-solid occupied blocks, plus their six neighbours when crowded; neighbours may
	 * be solid or repeated, and solid ones are skipped when placing.
	 */
	private List<Block> drawBubbles() {
		List<Block> returning = new ArrayList<Block>();
		
		for(Block b : bubbles.keySet()) {
			if(GeneralTools.isSolid(b)) continue;
			returning.add(b);
			
			int i = bubbles.get(b);
			
			if(i > sizethresh) {
				returning.add(b.getRelative(BlockFace.SOUTH));
				returning.add(b.getRelative(BlockFace.NORTH));
				returning.add(b.getRelative(BlockFace.EAST));
				returning.add(b.getRelative(BlockFace.WEST));
				returning.add(b.getRelative(BlockFace.UP));
				returning.add(b.getRelative(BlockFace.DOWN));
			}
		}
		
		return returning;
	}
	
	/**
	 * The first point beyond index 4 found at l either removes the other body fully, when this
	 * type resists more, or starts a cut that drops every point visited afterwards; true is
	 * returned for an uncut hit above 0.2 relative momentum or any cut with positive momentum.
	 */
	public boolean interact(ElementalBody eb, Location l, double relmomentum) {
		boolean cut = false;
		
		for(int i : getPoints().keySet()) {
			if(!cut && ((getPoints().get(i).equals(l) && i > 4))) {
				if(getType().getResistFactor() > eb.getType().getResistFactor()) eb.remove(false);
				else cut = true;
			} else if(cut) getPoints().remove(i);
		}
		
		if((!cut && relmomentum > .2) || (cut && relmomentum > 0)) return true;
		
		return false;
	}

	/**
	 * keep leaves the body registered but marked false; without keep it releases controllers,
	 * reverts its blocks and unregisters.
	 */
	public void remove(boolean keep) {
		if(removing.containsKey(this)) removing.remove(this);
		if(!elementalbodies.containsKey(this)) return;
		
		if(!keep) {
			for(BendingPlayer bp : BendingPlayer.bendingplayers.values()) {
				if(bp.getControlling() != null && bp.getControlling().equals(this)) bp.setControlling(null);
			}
			
			for(TempBlock tb : tempblocks) tb.revert();
			
			elementalbodies.remove(this);
		}
		else elementalbodies.replace(this, false);
		
	}
	
	@SuppressWarnings("deprecation")
	private boolean checkBlocks() {
		if(GeneralTools.isSolid(getCenter().getBlock()) && !GeneralTools.isWater(getCenter().getBlock())) return true;
		
		boolean speedthresh = getVelocity().lengthSquared() > Math.pow(getType().getMaxVelocity() / 2d, 2);
		
		Block nextBlock = getCenter().add(getVelocity()).getBlock();
		
		if(GeneralTools.isSolid(nextBlock)) {

			Block levelBlock = getCenter().add(getVelocity().clone().setY(0)).getBlock();
			
			if(!GeneralTools.isSolid(levelBlock)) setVelocity(getVelocity().setY(0));
			else if(speedthresh) return true;
			else {
				if(GeneralTools.isSolid(getCenter().add(new Vector(getVelocity().getX(), 0, 0)).getBlock())) setVelocity(new Vector(0, getVelocity().getY(), getVelocity().getZ()));
				if(GeneralTools.isSolid(getCenter().add(new Vector(0, 0, getVelocity().getZ())).getBlock())) setVelocity(new Vector(getVelocity().getX(), getVelocity().getY(), 0));
			}
		}
		return false;
	}
	
	/**
	 * Unit vector toward the target scaled by two falloffs; with range 20, no range augment and 10
	 * blocks away, distpercent is 1 - 100/400 = 0.75. Beyond range the player is released and the
	 * pull is zero.
	 */
	private Vector findAcceleration(Player p, BendingPlayer bp) {		
		double distpercent = (1 - (p.getLocation().distanceSquared(getCenter())/ ((Element.WATER.getRange() * Element.WATER.getRange()) * bp.getAugment(Augment.RANGE))));
		if(distpercent <= 0) {
			removePlayer(p.getUniqueId());
			distpercent = 0;
		}
		
		double sizepercent = (1 - (getSize() / (getType().getMaxSize() * bp.getAugment(Augment.SIZE))) * maxsizereduction);
		
		Vector returning = bp.getBendingTarget().getLocation().toVector().subtract(getCenter().toVector());
		
		if(returning.lengthSquared() != 0) returning.normalize().multiply(distpercent * sizepercent);
				
		return returning;
	}
	
	/**
	 * A zero vector gives a NaN angle, treated as no turn; higher resist factors count smaller
	 * turns as braking.
	 */
	private boolean deccel(Vector check) {		
		double angle = check.angle(getVelocity());
		if(Double.toString(angle).equalsIgnoreCase("NaN")) angle = 0;
		
		if(angle * getType().getResistFactor() >= deccelthresh) return true;
		return false;
	}
	
	/**
	 * Drops controllers who cannot bend, are in another world, no longer control this body or lack
	 * water, and returns the nearest remaining one, or null.
	 */
	private Player getClosest() {
		Player closest = null;
		for(UUID id : controlling.keySet()) {
			Player p = Bukkit.getServer().getPlayer(id);
			BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
			
			if(!(GeneralTools.canBend(p) && p.getLocation().getWorld().equals(getCenter().getWorld()) && bp.getControlling() != null && bp.getControlling().equals(this) && bp.getElements().contains(Element.WATER))) {
				removePlayer(id);
				continue;
			}else {
				if(closest == null) closest = p;
				else if(p.getLocation().distanceSquared(getCenter()) < closest.getLocation().distanceSquared(getCenter())) closest = p;
			}
		}
		return closest;
	}
	
	private void adjustTemp(double totalChange) {
		// Change is spread over heat capacity times size, so heatcapacity 2, size 10 and change 5
		// add 0.25.
		temperature += totalChange / (heatcapacity * getSize());
		
		if(temperature <= minTemp) {
			temperature = minTemp;
			if(tempType != -1) tempType = -1;
		}
		else if(temperature >= maxTemp) {
			temperature = maxTemp;	
			if(tempType != 1) tempType = 1;
		}
		else if(temperature < neutralTemp && tempType == 1) tempType = 0;
		else if(temperature > neutralTemp && tempType == -1) tempType = 0;
	}
	
	@SuppressWarnings("deprecation")
	public void addPlayer(Player p, BendingPlayer bp) {
		// A joining player becomes closest at once and gets a fresh target at the center.
		controlling.put(p.getUniqueId(), -1);
		bp.setBendingTarget(new WaterTarget(getCenter(), p));
		bp.setControlling(this);
	}
	
	@SuppressWarnings("deprecation")
	public void removePlayer(UUID id) {
		controlling.remove(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		if(bp.getControlling() != null && bp.getControlling().equals(this)) bp.setControlling(null);
	}
	
	public ConcurrentHashMap<UUID, Integer> getControlling() {
		return controlling;
	}
	
	public List<TempBlock> getTempBlocks() {
		return tempblocks;
	}
	
	public double getTemperature() {
		return temperature;
	}
	
	public int getTempType() {
		return tempType;
	}
}
