/*
 * Runs the charged Lightning combo. attempt registers a fresh instance for the player, and
 * progress is then called with that player's id. While the player holds sneak, the charge effect
 * from LightningInfo is drawn. Releasing sneak fixes the aim and start point, and once the
 * configured delay has passed a bolt is traced block by block until it reaches water, a solid
 * block or a living entity. Water hits spread damage through neighbouring water blocks via
 * electrocute. Losing the ability to bend, switching the bound move, or taking damage while active
 * ends the cast with self-damage and a cooldown.
 */
package me.RenriVio.NewBending.firebending;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.effects.ParticleEffect;
import me.RenriVio.NewBending.effects.ParticleType;
import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.ComboAbility;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.ComboInfo;
import me.RenriVio.NewBending.toolClasses.InputType;
import me.RenriVio.NewBending.toolClasses.LightningInfo;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class Lightning extends ComboAbility {
	private static final String path = "FIRE.Lightning.";
	/**
	 * Shared by all instances; it supplies the random offsets used when damage chains through
	 * water.
	 */
	private static Random chainrandom = new Random();
	private static double selfdamage = Main.config.getDouble(path + "selfdamage");
	private static long delay = Main.config.getLong(path + "delay");
	private static long cooldown = Main.config.getLong(path + "cooldown");
	private static int defense = Main.config.getInt(path + "defense");
	/**
	 * Squared distance from an entity's center to a bolt block that still counts as a hit, so it
	 * can be compared without taking a root.
	 */
	private static double hitboxsq = Main.config.getDouble(path + "hitboxsq");
	/**
	 * Multiplier applied to the bolt's damage once, at the first water block it reaches.
	 */
	private static double wateraugment = Main.config.getDouble(path + "wateraugment");
	/**
	 * Time in ms when sneak was released; -1 means the move is still charging.
	 */
	private long shot = -1;
	private Vector direction = new Vector(0,0,0);
	private Location start = null;
	/**
	 * Per-cast charge state: it gives the charge effect position, reacts to clicks and scales
	 * damage through getDamageAug.
	 */
	private LightningInfo li = new LightningInfo();
	
	public Lightning() {
		super("Lightning", cooldown, Element.FIRE, defense, false, true,
				new ComboInfo("CircularMotion", InputType.SNEAKLCLICK));
	}
	
	/**
	 * Starts a new instance only if the player is neither on cooldown nor already running a
	 * Lightning; the stored cast is a fresh object, not this one.
	 */
	@Override
	public boolean attempt(Player p) {
		UUID id = p.getUniqueId();
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		if (!bp.isOnCooldown(this.getName()) && !isUsingAbility(id, this.getName())) {
			addAbility(id, new Lightning());
			return true;
		}
		
		return false;
	}
	
	@Override
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		// Continues only while the player can bend and the bound move matches the ability named by
		// the combo's last input; otherwise the else branch below ends the cast.
		if (GeneralTools.canBend(p) && bp.getBoundMove(p) != null
				&& bp.getBoundMove(p).getName().equalsIgnoreCase(this.getLastMove().getAbility())) {
			if (shot != -1) {
				if (System.currentTimeMillis() - shot > delay) {
					removeAbility(id, this);
					bp.addCooldown(getName(), cooldown);
					// Range is the fire range scaled by the range augment, truncated to int for
					// the iterator; e.g. 20 * 1.5 gives 30 blocks.
					double range = Element.FIRE.getRange() * bp.getAugment(Augment.RANGE); 
					BlockIterator bi = new BlockIterator(start.getWorld(), start.toVector(),
							direction, 0, (int)range);
					// Base Lightning damage times the damage augment times the charge multiplier;
					// with 6, 1.0 and 1.5 the result is 9.
					double damage = EBType.getEBType("Lightning").getDamage() * bp.getAugment(Augment.DAMAGE) * li.getDamageAug();
					// Keeps the last visited block, so the strike effect below lands where the
					// bolt stopped, even when it simply ran out of range.
					Block struck = null;
					blockLoop:
					while(bi.hasNext()) {
						struck = bi.next();
						Location sloc = struck.getLocation();
						if(GeneralTools.isWater(struck)) {
							damage *= wateraugment;
							// The electrocution radius equals the damage value, compared in
							// squares to avoid roots, so damage 9 reaches entities within 9
							// blocks.
							double damagesq = Math.pow(damage, 2);
							ConcurrentHashMap<LivingEntity, List<Block>> canDamage = new ConcurrentHashMap<LivingEntity, List<Block>>();
							for (Entity e : start.getWorld().getEntities()) {
								if (e instanceof LivingEntity
										&& !(e.getLocation().distanceSquared(sloc) > damagesq)) {
									canDamage.put((LivingEntity)e, GeneralTools.getGenericHitbox((LivingEntity)e));
								}
							}
							// Nearby entities are collected once; electrocute damages only those
							// whose hitbox blocks the chain actually touches.
							electrocute(struck, damage, canDamage);
							break;
						} else if (GeneralTools.isSolid(struck)) {
							break;
						} else {
							playEffect(struck.getLocation());
							// The bolt stops at the first living entity it passes through
							for (Entity e : p.getNearbyEntities(range, range, range)) {
								if(!e.equals(p) && e instanceof LivingEntity) {
									LivingEntity le = (LivingEntity) e;
									// A target is hit if its eye or feet block is the current bolt
									// block, or if its center lies within the squared hitbox
									// distance.
									if(le.getEyeLocation().getBlock().equals(struck) || le.getLocation().getBlock().equals(struck) || GeneralTools.getEntityCenter(le).distanceSquared(sloc) < hitboxsq) {
										if (le instanceof Player) {
											Player target = (Player) le;
											BendingPlayer.getBendingPlayer(target.getUniqueId()).damage(target,
													new LightningBody(), damage, bp.getAugment(Augment.SPECIAL));
										} else {
											le.damage(damage);
										}
										// Moves the strike effect to the target's feet before
										// leaving both loops, so only the first entity found is
										// hit.
										struck = le.getLocation().getBlock();
										break blockLoop;
									}
								}
							}
						}
					}
					if(struck != null) {
						struck.getWorld().strikeLightningEffect(struck.getLocation());
					}
				} else {
					// During the delay, a preview line runs from start along the unit aim vector,
					// one particle per block, up to a third of the fire range.
					for(int magnitude = 0; magnitude < Element.FIRE.getRange() / 3.0; magnitude++) {
						playEffect(start.clone().add(direction.clone().multiply(magnitude)));
					}
				}
			} else {
				playEffect(li.progress(p.getEyeLocation()));
				// Releasing sneak fires the bolt; aim and start are frozen here, so turning during
				// the delay does not change where it goes.
				if(!p.isSneaking()) {
					shot = System.currentTimeMillis();
					direction = p.getEyeLocation().getDirection();
					start = p.getEyeLocation();
				}
			}
		} else if (!removing.containsKey(id) || !removing.get(id).contains(this)) {
			// The move fails and detonates on the player when they can no longer bend
			// or switch away from Lightning.
			removeAbility(id, this);
			if (p != null) {
				p.damage(selfdamage);
				GeneralTools.generateExplosion(p.getEyeLocation(), 1, false);
			}
			bp.addCooldown(this.getName(), cooldown);
		}
	}
	
	/**
	 * Spreads damage recursively through water. Each level hits every collected entity whose
	 * hitbox includes the current block and removes it from the map, so it is hit once at most. It
	 * then jumps to a random neighbour and continues only if that block is water, with 2 less
	 * damage. Starting at 7, the levels deal 7, 5, 3 and 1, and the call with -1 stops.
	 */
	private void electrocute(Block struck, double damageleft, ConcurrentHashMap<LivingEntity, List<Block>> canDamage) {
		if(damageleft <= 0) {
			return;
		}
		Main.log.info("Bzzt!");
		targetLoop:
		for(LivingEntity le: canDamage.keySet()) {
			for(Block b: canDamage.get(le)) {
				if(b.equals(struck)) {
					if (le instanceof Player) {
						Player target = (Player) le;
						BendingPlayer.getBendingPlayer(target.getUniqueId()).damage(target,
								new LightningBody(), damageleft, 1);
					} else {
						le.damage(damageleft);
					}
					// Removing during iteration is allowed because the key view of a
					// ConcurrentHashMap does not fail on concurrent changes.
					canDamage.remove(le);
					continue targetLoop;
				}
			}
		}
		Block chain = getRandomBlockAdj(struck);
		if(GeneralTools.isWater(chain)) {
			electrocute(chain, damageleft - 2, canDamage);
		}
	}
	
	/**
	 * Each axis offset is -1, 0 or 1, so the pick can be diagonal or even the center block itself.
	 */
	private Block getRandomBlockAdj(Block center) {
		return center.getRelative(getRel(), getRel(), getRel());
	}
	
	private int getRel() {
		return chainrandom.nextInt(3) - 1;
	}
	
	/**
	 * When the charge state accepts the click, a lightning effect is struck at build height above
	 * the player as a cue; the click is reported as handled either way.
	 */
	@Override
	public boolean onClick(Player p) {
		if(li.onClick()) {
			playSound(p.getEyeLocation());
		}
		return true;
	}
	
	/**
	 * Any positive damage to the caster while active cancels the cast.
	 */
	@Override
	public void onActiveDamage(EntityDamageEvent e) {
		if (e.getDamage() > 0) {
			checkDamage((Player) e.getEntity());
		}
	}
	
	@Override
	public boolean onElementalDamage(Player target, ElementalBody eb, double damage) {
		if (damage > 0) {
			checkDamage(target);
		}
		return false;
	}
	
	/**
	 * Skips casts already queued for removal, so one cast is not penalised twice; otherwise it
	 * queues removal, deals self-damage and starts the cooldown.
	 */
	private void checkDamage(Player p) {
		if (removing.containsKey(p.getUniqueId()) && removing.get(p.getUniqueId()).contains(this)) {
			return;
		}
		removeAbility(p.getUniqueId(), this);
		if (p != null) {
			p.damage(selfdamage);
		}
		BendingPlayer.getBendingPlayer(p.getUniqueId()).addCooldown(getName(), cooldown);
	}
	
	private void playEffect(Location l) {
		ParticleEffect.playEffect(ParticleType.LIGHTNING, null, l, 1);
	}
	
	private void playSound(Location l) {
		World w = l.getWorld();
		// add changes l in place; the caller passes a new eye location each time.
		w.strikeLightningEffect(l.add(0,w.getMaxHeight(),0));
	}
	
	@Override
	public HashMap<InputType, String> getHelpDesc() {
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.NULL, "Initiate by shiftclicking and continuing to hold shift on " +
				"circularmotion." +
				"Releasing before it is charged, or holding too long, so as to prevent people from near" +
				"ing you, will" +
				"cause the move to fail and detonate in your face.  After releasing shift when charged," +
				" there is a slight delay," +
				"followed by a powerful lightning impact that will deal severe damage to enemies.");
		return returning;
	}
	
	public LightningInfo getInfo() {
		return li;
	}
}
