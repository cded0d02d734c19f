/*
 * Simulates a moving body of water that players steer, made of a chain of points whose head is the
 * body's center. Each active tick, progress asks getClosest to drop ineligible controllers and
 * pick the nearest one. It then turns each controller's WaterTarget into an acceleration with
 * findAcceleration and sums their heat into adjustTemp. Opposing pulls cancel before the sum sets
 * the velocity, while an uncontrolled body falls through interactGravity. genericProgress then
 * draws blocks, moves the center, hits entities and drags the trailing points. The static removing
 * map is shared by all instances and counts grounded ticks.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.effects.ParticleEffect;
import me.RenriVio.NewBending.effects.ParticleType;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.HitScanInfo;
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
		 * Ticks each body has spent grounded; an entry is cleared when the body is controlled
		 * again or removed.
		 */
		private static ConcurrentHashMap<WaterBody, Integer> removing = new ConcurrentHashMap<WaterBody, Integer>();
		private static String path = "WATER.WaterBody.";
		private static WaterManipulation pseudowm = new WaterManipulation();
		
		private static double maxsizereduction = Main.config.getDouble(path + "maxsizereduction");
		private static double gravityaccel = Main.config.getDouble(path + "gravity");
		/**
		 * Configured seconds converted to server ticks at 20 per second.
		 */
		private static int removetime = Main.config.getInt(path + "removetime") * 20;
		private static double deccelthresh = Main.config.getDouble(path + "deccelangle");
		private static double k = Main.config.getDouble(path + "accelconstant");
		private static int maxMomentum = Main.config.getInt(path + "maxmomentum");
		private static int sizethresh = Main.config.getInt(path + "sizethresh");
		private static double controlangle = Main.config.getDouble(path + "controlconstant");
		
		private static double maxTemp = Main.config.getDouble(path + "maxtemp");
		private static double minTemp = Main.config.getDouble(path + "mintemp");
		private static double neutralTemp = Main.config.getDouble(path + "neutraltemp");
		
		private static double heatcapacity = Main.config.getDouble(path + "heatcapacity");
		private static double heatchange = Main.config.getDouble(path + "heatchangeticks");
		
		private static double freezeaugment = Main.config.getDouble(path + "freezemultiplier");
		private static Long freezeduration = Main.config.getLong(path + "freezeduration");
		private static double heataugment = Main.config.getDouble(path + "boilingmultiplier");
		
		
		/**
		 * Number of chain points in each block, rebuilt at the end of every genericProgress and
		 * read by drawBubbles and the hit-scan radius.
		 */
		private ConcurrentHashMap<Block, Integer> bubbles = new ConcurrentHashMap<Block, Integer>();
		
		/**
		 * Per-controller state: -1 while closest or newly added, a positive countdown of
		 * full-strength ticks after losing closest, and 0 once the pull is weakened.
		 */
		private ConcurrentHashMap<UUID, Integer> controlling = new ConcurrentHashMap<UUID, Integer>();
		
		private double temperature;
		/**
		 * -1 cold, 0 neutral, 1 hot; set by adjustTemp.
		 */
		private int tempType;
		
		public WaterBody(EBType type, Location location, ConcurrentHashMap<Integer, Location> source, 
					Player player, Vector velocity, boolean control) {
			// Size starts as the number of source points.
			super(type, location, source.size(), source, velocity);
			
			controlling.put(player.getUniqueId(), 0);
			if (control) {
				BendingPlayer.getBendingPlayer(player.getUniqueId()).setControlling(this);
			}
			
			temperature = neutralTemp;
			tempType = 0;
		}
		
		
		@Override
		public void progress() {
			// remove(true) only marks the body inactive in elementalbodies, so the rest of this
			// tick still runs.
			if (getSize() <= 0 || getPoints().isEmpty()) {remove(true);}
			// Size follows the point count, which interact can shrink.
			setSize(getPoints().size());
			
			if (!controlling.isEmpty()) {
				// Being controlled stops the grounded removal countdown.
				if (removing.containsKey(this)) {removing.remove(this);}
				
				/* Finds an appropriate player to listen to, and then finds and
				 * adjusts acceleration for each player. */
				Player closest = getClosest();
				ConcurrentHashMap<Player, Vector> accelerations = new ConcurrentHashMap<Player, Vector>();
				double tempchange = 0;
				
				for (UUID id : controlling.keySet()) {
					
					Player p = Bukkit.getServer().getPlayer(id);
					BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
					
					if (bp.getBendingTarget() != null) {
						WaterTarget wt = (WaterTarget) bp.getBendingTarget();
						wt.update(p);
						// Each controller adds plus or minus heatchange, so two cold and one hot
						// controller net -heatchange.
						tempchange += ((wt.isCold() ? -1 : 1) * heatchange);
					} else {bp.setBendingTarget(new WaterTarget(getCenter(), p));}
					
					Vector playeraccel = findAcceleration(p, bp);
					// With several controllers, a pull that deccel judges as turning against the
					// motion is scaled down, e.g. to 1/6 with three controllers.
					if (getControlling().size() > 1 && deccel(playeraccel)) {playeraccel.multiply(1.0/(2 * getControlling().size()));}
					
					if (!p.equals(closest)) {
						/* Reduce waterbending momentum over a time limit based on the control factor
						 * so that the waterbody will be stable for that amount of time. */
						
						if (controlling.containsKey(id) && controlling.get(id) < 0) {
							// The countdown length is momentum clamped to 1..maxMomentum; size 5
							// at speed 0.6 gives 3 ticks of full-strength pull.
							double momentum = getSize() * getVelocity().length();
							
							if (momentum <= 1) {momentum = 1;}
							else if (momentum > maxMomentum) {momentum = maxMomentum;}
							controlling.put(id, (int) momentum);
						}
						else if (controlling.containsKey(id) && controlling.get(id) > 0) {
							controlling.put(id, controlling.get(id) - 1);
						}
						else {
							// After the countdown ends, a non-closest controller's pull is divided
							// by twice the controller count.
							playeraccel.multiply(1.0/(2 * getControlling().size()));
							if (!controlling.contains(id)) {controlling.put(p.getUniqueId(), 0);}
						}
					}
					else {
						if (!controlling.containsKey(id) || controlling.get(id) >= 0) {
							// Marking the closest with -1 makes it start a fresh countdown when
							// someone else becomes closest.
							controlling.put(id, -1);
						}
					}
					accelerations.put(p, playeraccel);
				}
				adjustTemp(tempchange);
				
				/* Compares each pair of players and cancels out accelerations
				 * that point in roughly opposite directions. */
				Vector accel = new Vector(0, 0, 0);
				// Pairs within controlangle of opposite directions cancel. If their lengths differ
				// by less than their mean, both are dropped: 1.0 and 0.6 differ by 0.4, under 0.8.
				// Otherwise the weaker is dropped and the stronger shrinks by its length: 1.0 and
				// 0.3 leave 0.7.
				for (Player p : accelerations.keySet()) {
					for (Player p2 : accelerations.keySet()) {
						if (p.equals(p2) || !accelerations.containsKey(p)) {continue;}
						
						Vector v1 = accelerations.get(p);
						Vector v2 = accelerations.get(p2);
						double angle = v1.angle(v2);
						double v1length = v1.length();
						double v2length = v2.length();
						
						if (!(angle == Double.NaN) && Math.abs(Math.PI - angle) <= controlangle) {
							if (Math.abs(v1length - v2length) < (v1length + v2length)/2){
								accelerations.remove(p);
								accelerations.remove(p2);
								break;
							}
							else if (v1length > v2length){
								accelerations.remove(p2);
								accelerations.replace(p, v1.normalize().multiply(v1length - v2length));
								continue;
							}
							else {
								accelerations.remove(p);
								accelerations.replace(p2, v2.normalize().multiply(v2length - v1length));
								break;
							}
						}
					}
				}
				
				//Alters velocity accordingly
				for (Vector accelAdd : accelerations.values()) {accel.add(accelAdd);}
				
				
				double maxVelo = getType().getMaxVelocity(), oldVelo = getVelocity().length();
				// Per-tick speed step; more controllers and a smaller body raise it, a higher
				// resist factor lowers it.
				double resist = getType().getMaxSize() * k * getControlling().size() / (1.01 * getType().getResistFactor() * getSize());
				
				// A net pull not judged decelerating supplies only direction, and speed rises by
				// resist up to maxVelo. Otherwise the body keeps its heading and slows by 1.5
				// times resist, not below zero.
				if (accel.lengthSquared() != 0 && !deccel(accel)){
					accel.normalize().multiply((oldVelo + resist > maxVelo) ? maxVelo : (oldVelo + resist));
				}
				else if (oldVelo != 0){accel = getVelocity().normalize().multiply(((oldVelo - 1.5 * resist < 0) ? 0 : (oldVelo - 1.5 * resist)));}
				
				setVelocity(accel);
			}
			else {interactGravity(true);}
			
			genericProgress(true);
		}
		
		/**
		 * Releases every controller, giving the WaterManipulation cooldown to those whose
		 * controlled body is still this one, then lets the body fall.
		 */
		@Override
		public void progressInactive()
		{
			for (UUID id : controlling.keySet()) {
				BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
				if ((bp.getControlling() != null) && (bp.getControlling().equals(this))) {
					bp.setControlling(null);
					bp.addCooldown(pseudowm.getName(), pseudowm.getCooldown());
				}
			}
			controlling.clear();
			
			interactGravity(false);
			genericProgress(false);
		}
			
		
		/**
		 * Inactive bodies lose 1% of horizontal speed per tick.
		 */
		private void interactGravity(boolean active) {
			Vector vec = getVelocity();
			
			if (!active) {
				vec.setX(vec.getX() * .99);
				vec.setZ(vec.getZ() * .99);
			}
			
			// Grounded means the center is at y 1 or below or the block beneath is solid. Grounded
			// ticks are counted and the body is fully removed after removetime. Vertical speed is
			// zeroed instead of applying gravity.
			if (getCenter().getY() <= 1 || GeneralTools.isSolid(getCenter().getBlock().getRelative(BlockFace.DOWN))) {
				if ((!removing.containsKey(this))) {removing.put(this, 0);}
				else {
					removing.put(this, removing.get(this) + 1);
					if (removing.get(this) >= removetime) {remove(false); return;}
				}
					
				if (getVelocity().getY() != 0) {setVelocity(getVelocity().setY(0));}
			}
			else {vec.setY(vec.getY() - gravityaccel);}
			setVelocity(vec);
		}
		
		private void genericProgress(boolean active) {
			EBType water = EBType.getEBType("Water");
			// A hot body reverts to the plain Water type.
			if (tempType == 1 && !getType().equals(water)) {setType(water);}
			// Solid blocks only deactivate a body that is still active.
			if (checkBlocks() && elementalbodies.containsKey(this) && elementalbodies.get(this)) {remove(true); return;}
			
			
			List<Block> visuals = drawBubbles();
			int tid = getType().getMaterialId();
			for (Block b : visuals) {TempBlock.makeTemp(b, (active) ? 0 : 1, tid);}
			// The center moves before the hit scan, so hits are checked from the new position.
			setLocation(getCenter().add(getVelocity()));
			
			// Dense bodies, with more than sizethresh points in the center block, scan with a
			// wider radius.
			HitScanInfo hsi = GeneralTools.getHitScan(getCenter(), getVelocity(), (bubbles.containsKey(getCenter().getBlock()) &&
										bubbles.get(getCenter().getBlock()) > sizethresh) ? 3.5 : 2.5, true);
			
			// Active damage is base * (size+1)/maxSize * (speed + 0.1*maxSpeed)/maxSpeed, times
			// heataugment for hot Water, plus 1. For example, base 4, size 9 of 10, at max speed
			// gives 4*1*1.1+1 = 5.4. Inactive bodies deal 0.
			double damage = (active ? (getType().getDamage() * ((getSize() + 1) * (1.0/getType().getMaxSize())) *
								(getVelocity().length() + (getType().getMaxVelocity() * .1)) * 
								(1.0/getType().getMaxVelocity()) * ((tempType == 1 && 
								getType().getName().equalsIgnoreCase("Water")) ? heataugment : 1) + 1) : 0);
			
			
			for (LivingEntity le : hsi.getEntities()) {
				if (le instanceof Player) {
					BendingPlayer bp = BendingPlayer.getBendingPlayer(((Player) le).getUniqueId());
					// Only cold Water freezes: it multiplies player damage and, while active,
					// scales every augment for freezeduration and disables the player for 1.5
					// times as long.
					boolean isFreezing = (tempType == -1 && getType().getName().equalsIgnoreCase("Water"));
					
					if (damage > 0) {bp.damage((Player) le, this, damage, (isFreezing ? freezeaugment : 1));}
					if (active && isFreezing) {
						for (Augment aug : Augment.values()) {
							// Augments that scale inversely get freezeaugment, the rest get its
							// reciprocal.
							bp.addTempAugment(aug, freezeduration, (aug.inverseScales()) ? freezeaugment : (1/freezeaugment));
						}
						bp.addTempDisable((long) (freezeduration * 1.5));
					}
					GeneralTools.setVelocity(((Player) le).getUniqueId(), getVelocity());
				}
				else {
					if (damage > 0) {le.damage(damage);}
					le.setVelocity(getVelocity());
				}
			}
			
			// An active body that hits any entity goes inactive.
			if (active && !hsi.getEntities().isEmpty()){remove(true);}
			
			bubbles.clear();
			// Points are walked from tail to head so each point reads its predecessor before the
			// predecessor moves. For types no stiffer than Water, point i lands on the old
			// position of i-1, giving a snake-like trail. Stiffer types shift every point by the
			// velocity.
			for (int i = getPoints().size() - 1; i >= 0; i--) {
				if (i == 0) {getPoints().put(i, getCenter());}
				else {
					if (getType().getResistFactor() <= water.getResistFactor()) {
						Location l = getPoints().get(i);
						Vector space = getPoints().get(i - 1).toVector().subtract(l.toVector());
						getPoints().put(i, getPoints().get(i).add(space));
					}
					else {getPoints().put(i, getPoints().get(i).add(getVelocity()));}
				}
				
				Block nextbloc = getPoints().get(i).getBlock();
				if (!bubbles.containsKey(nextbloc)) {bubbles.put(nextbloc, 1);}
				else {bubbles.put(nextbloc, bubbles.get(nextbloc) + 1);}
			}
			
			// The particle effect shows the heat state.
			if (tempType == 1) {
				ParticleEffect.playEffect(ParticleType.FIRE_ORB, getVelocity(), getCenter(), 0);
			}
			else if (tempType == -1) {
				ParticleEffect.playEffect(ParticleType.CLUSTERED_AIR, getVelocity(), getCenter(), 0);
			}
		}
		
		/* Returns the blocks to display for this waterbody, skipping solid
		 * ones. Each block holding more points than the size threshold
		 * also adds its six neighbouring blocks. */

		private List<Block> drawBubbles() {
			List<Block> returning = new ArrayList<Block>();
			
			for (Block b : bubbles.keySet()) {
				if (GeneralTools.isSolid(b)) {continue;}
				returning.add(b);
				
				int i = bubbles.get(b);
				if (i <= sizethresh) {continue;}
				returning.add(b.getRelative(BlockFace.SOUTH));
				returning.add(b.getRelative(BlockFace.NORTH));
				returning.add(b.getRelative(BlockFace.EAST));
				returning.add(b.getRelative(BlockFace.WEST));
				returning.add(b.getRelative(BlockFace.UP));
				returning.add(b.getRelative(BlockFace.DOWN));
			}
			
			return returning;
		}
	
		/**
		 * A cut happens only at a matching point with index above 4. If this body resists more
		 * than the other body, the other body is removed instead and nothing is cut. The other
		 * body passes when uncut with relative momentum above 0.2, or when cut with any positive
		 * momentum.
		 */
		@Override
		public boolean interact(ElementalBody eb, Location l, double relmomentum){
			//Cuts off the points after l on the WaterBody and returns whether the other body's momentum is great enough to pass through
			boolean cut = false;
			
			for (int i : getPoints().keySet()) {
				if (!cut && getPoints().get(i).equals(l) && i > 4) {
					if (getType().getResistFactor() > eb.getType().getResistFactor()){
						eb.remove(false);
						continue;
					}
					else {cut = true; continue;}
				}
				else if (cut) {getPoints().remove(i);}
			}
			
			if ((!cut && relmomentum > .2) || (cut && relmomentum > .0)) {return true;}
			return false;
		}
		
		
		@Override
		public void remove(boolean keep) {
			if (removing.containsKey(this)) {removing.remove(this);}
			if (!elementalbodies.containsKey(this)) {return;}
			if (!keep) {
				for (BendingPlayer bp : BendingPlayer.bendingplayers.values()) {
					if ((bp.getControlling() != null) && (bp.getControlling().equals(this))) {
						bp.setControlling(null);
					}
				}
				elementalbodies.remove(this);
			}
			else {elementalbodies.replace(this, false);}
		}
		
		
		@SuppressWarnings("deprecation")
		private boolean checkBlocks() {
			//Verifies that there aren't any solids in the way of the WaterBody, and returns true if it should be removed
			
			if (GeneralTools.isSolid(getCenter().getBlock()) && !GeneralTools.isWater(getCenter().getBlock())) {
				return true;
			}
			
			// Fast means over half the type's max speed.
			boolean speedthresh = getVelocity().lengthSquared() > Math.pow(getType().getMaxVelocity()/2.0, 2);

			Block nextBlock = getCenter().add(getVelocity()).getBlock();
			if (GeneralTools.isSolid(nextBlock)) {
				// It first tries sliding horizontally by dropping vertical motion. If that is
				// still blocked, a fast body is removed, and a slow one zeroes each horizontal
				// axis that is blocked on its own.
				Block levelBlock = getCenter().add(getVelocity().clone().setY(0)).getBlock();
				if (!GeneralTools.isSolid(levelBlock)) {setVelocity(getVelocity().setY(0));}
				else {
					if (speedthresh) {return true;}
					if (GeneralTools.isSolid(getCenter().add(new Vector(getVelocity().getX(), 0, 0)).getBlock())) {
						setVelocity(new Vector(0, getVelocity().getY(), getVelocity().getZ()));
					}
					if (GeneralTools.isSolid(getCenter().add(new Vector(0, 0, getVelocity().getZ())).getBlock())) {
						setVelocity(new Vector(getVelocity().getX(), getVelocity().getY(), 0));
					}
				}
			}
			
			return false;
		}

		private Vector findAcceleration(Player p, BendingPlayer bp) {
			/* This finds the necessary acceleration to be added to 
			 * the waterbody based on the player's distance. */
			
			double distpercent = (1 - (p.getLocation().distanceSquared(getCenter())/(Element.WATER.getRange() * 
									Element.WATER.getRange() * bp.getAugment(Augment.RANGE))));
			// Out of range releases the player, whose pull becomes zero.
			if (distpercent <= 0) {
				removePlayer(p.getUniqueId());
				distpercent = 0;
			}
			
			// Example: range 20 with no augment at distance 10 gives 1-100/400=0.75. Size 5 of 10
			// with maxsizereduction 0.5 gives 1-0.25=0.75. The pull toward the target is then
			// 0.5625.
			double sizepercent = 1 - (getSize()/(getType().getMaxSize() * bp.getAugment(Augment.SIZE)) * maxsizereduction);
			Vector returning = bp.getBendingTarget().getLocation().toVector().subtract(getCenter().toVector());
			
			if (returning.lengthSquared() != 0) {returning.normalize().multiply((distpercent) * (sizepercent));}
			return returning;
		}
		
		private boolean deccel(Vector check) {
			/* Determines if the waterbody should be slowing down or not, based on the
			 * angle between the given vector and the current velocity. */
			
			double angle = check.angle(getVelocity());
			// A zero-length vector yields NaN, treated as 0 so it never counts as decelerating.
			if (Double.toString(angle).equalsIgnoreCase("NaN")) {angle = 0;}
			// The angle is scaled by the resist factor, so stiffer types decelerate at smaller
			// turns.
			if (angle * getType().getResistFactor() >= deccelthresh) {return true;}
			return false;
		}

		private Player getClosest() {
			/* Finds the closest player that can still control the waterbody,
			 * and removes the players that no longer can. */
			
			Player closest = null;
			for (UUID id : controlling.keySet()) {
				Player p = Bukkit.getServer().getPlayer(id);
				BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
				
				// To stay a controller, a player must be able to bend, share the body's world,
				// still have this body as their controlled body and have the water element.
				if (GeneralTools.canBend(p) && p.getLocation().getWorld().equals(getCenter().getWorld()) 
					&& bp.getControlling() != null && bp.getControlling().equals(this) && bp.getElements().contains(Element.WATER)) {
					if (closest == null) {closest = p;}
					else if (p.getLocation().distanceSquared(getCenter()) 
								< closest.getLocation().distanceSquared(getCenter())) {closest = p;}
				} else {removePlayer(id);}
			}
			
			return closest;
		}

		private void adjustTemp(double totalChange) {
			/* Changes the temperature of the waterbody and updates its temperature type. */ 
			
			temperature += totalChange/(heatcapacity * getSize());		
			
			if (temperature <= minTemp) {
				temperature = minTemp;
				if (tempType != -1) {tempType = -1;}
			}
			else if (temperature >= maxTemp) {
				temperature = maxTemp;
				if (tempType != 1) {tempType = 1;}
			}
			else if (temperature < neutralTemp && tempType == 1) {tempType = 0;}
			else if (temperature > neutralTemp && tempType == -1) {tempType = 0;}
		}
		
		public void addPlayer(Player p, BendingPlayer bp) {
			// Starting at -1 gives a fresh momentum countdown as soon as another player is
			// closest.
			controlling.put(p.getUniqueId(), -1);
			bp.setBendingTarget(new WaterTarget(getCenter(), p));
			bp.setControlling(this);
		}
		
		public void removePlayer(UUID id) {
			controlling.remove(id);
			BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
			if ((bp.getControlling() != null) && (bp.getControlling().equals(this))) {
				bp.setControlling(null);
			}
		}
		
		public ConcurrentHashMap<UUID, Integer> getControlling(){return controlling;}
		public double getTemperature() {return temperature;}
		public int getTempType() {return tempType;}
}
