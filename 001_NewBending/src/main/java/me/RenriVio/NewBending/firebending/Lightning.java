/*
 * Implements a charged lightning combo. attempt registers a fresh per-player instance, and
 * progress is then called each tick to build charge while the player sneaks. onClick fixes the aim
 * once charge is full, and after a delay progress casts a bolt along a block ray that damages the
 * first living entity it reaches. The instance keeps charge, shot time, aim direction and start
 * point between calls. Releasing sneak too early, charging past the overcharge limit, losing the
 * ability to bend or taking damage while active all hurt the caster and end the ability with a
 * cooldown.
 */
package me.RenriVio.NewBending.firebending;

import java.util.HashMap;
import java.util.UUID;

import me.RenriVio.NewBending.effects.ParticleEffect;
import me.RenriVio.NewBending.effects.ParticleEffect.ParticleType;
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
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class Lightning extends ComboAbility {
	// Create and channel electricity.  Full charge allows for a devastating, long range lightning attack.
	// Incomplete charge causes a shock upon initialization.
	private static final String path = "FIRE.Lightning.";
	public static int maxcharge = Main.config.getInt(path+"charge");
	private static int overcharge = Main.config.getInt(path+"overcharge");
	private static double selfdamage = Main.config.getDouble(path+"selfdamage");
	private static long delay = Main.config.getLong(path+"delay");
	private static long cooldown = Main.config.getLong(path+"cooldown");
	private static int defense = Main.config.getInt(path+"defense");
	private static double hitboxsq = Main.config.getDouble(path+"hitboxsq");
	private int charge = 0;
	/**
	 * Holds -1 while charging, then the click time in milliseconds once fired.
	 */
	private long shot = -1;
	private Vector direction = new Vector(0,0,0);
	private Location start = null;
	public Lightning() {
		super("Lightning", cooldown, Element.FIRE, defense,false, new ComboInfo("CircularMotion", InputType.SNEAKLCLICK));
	}
	public boolean attempt(Player p) {
		UUID id = p.getUniqueId();
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		// A new instance is registered, so each player's charge state is kept apart from the
		// prototype in the combo list.
		if (!bp.isOnCooldown(getName()) && !Ability.isUsingAbility(id, getName())) {
			Ability.addAbility(id, new Lightning());
			return true;
		}
		return false;
	}
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		// An ambient strike effect plays every 15 ticks, placed at the world's max height above
		// the player.
		if (ticks % 15 == 0) {
			Location effect = p.getEyeLocation().clone();
			effect.setY(p.getWorld().getMaxHeight());
			p.getWorld().strikeLightningEffect(effect);
			ParticleEffect.playEffect(ParticleType.LIGHTNING, new Vector(0,0,0), p.getEyeLocation(), 1.0);
		}
		// Sneaking is only required until charge reaches maxcharge/SPECIAL, and charge above
		// overcharge/SPECIAL fails. With maxcharge 40, overcharge 100 and SPECIAL 2, the player
		// must sneak up to 20 and fails past 50.
		if (GeneralTools.canBend(p) && (p.isSneaking() || !(charge < maxcharge/bp.getAugment(Augment.SPECIAL))) && !(charge > overcharge/bp.getAugment(Augment.SPECIAL))) {
			if (shot == -1) {
				if (charge >= maxcharge/bp.getAugment(Augment.SPECIAL)) {
					ParticleEffect.playEffect(ParticleType.LIGHTNING, direction, p.getEyeLocation().add(p.getEyeLocation().getDirection().normalize().multiply(1.5)), 1.0);
				}
				// The count keeps rising after full charge, so waiting too long without clicking
				// runs into the overcharge failure.
				charge++;
			}
			else if (System.currentTimeMillis() - shot > delay) {
				Ability.removeAbility(id, this);
				bp.addCooldown(getName(), cooldown);
				double range = Element.FIRE.getRange()*bp.getAugment(Augment.RANGE);
				// The ray starts from the point and direction captured at click time, not from
				// where the player stands now.
				BlockIterator bi = new BlockIterator(start.getWorld(), start.toVector(), direction, 0, (int) range);
				Block struck = null;
				double damage = EBType.getEBType("Lightning").getDamage()*bp.getAugment(Augment.DAMAGE);
				// Walk the bolt block by block until it hits a solid block or the first entity
				path:
				while (bi.hasNext()) {
					struck = bi.next();
					if (GeneralTools.isSolid(struck))
						break;
					ParticleEffect.playEffect(ParticleType.LIGHTNING, direction, struck.getLocation(), 1.0);
					// Candidates are entities in a cube of half-size range around the caster, not
					// around the current block.
					for (Entity e: p.getNearbyEntities(range, range, range)) {
						if (e.equals(p) || !(e instanceof LivingEntity))
							continue;
						LivingEntity le = (LivingEntity) e;
						// A target is hit if the block holds its eyes or feet, or if its centre is
						// within sqrt(hitboxsq) of the block's corner location.
						if (le.getEyeLocation().getBlock().equals(struck) || le.getLocation().getBlock().equals(struck) || GeneralTools.getEntityCenter(le).distanceSquared(struck.getLocation()) < hitboxsq)
						{
							if (le instanceof Player) {
								Player target = (Player) le;
								BendingPlayer tbp = BendingPlayer.getBendingPlayer(target.getUniqueId());
								LightningBody lb = new LightningBody();
								// Players take damage through their BendingPlayer, with a
								// LightningBody as the source and the caster's SPECIAL augment
								// passed along.
								tbp.damage(target, lb, damage, bp.getAugment(Augment.SPECIAL));
							}
							else {
								le.damage(damage);
							}
							// This leaves the labelled outer loop, so only the first entity
							// reached is hit.
							break path;
						}
					}
				}
				// struck is the solid block, the block where an entity was hit, or the last block
				// in range; it stays null only when the iterator yields nothing.
				if (struck != null)
					struck.getWorld().strikeLightningEffect(struck.getLocation());
			}
			else {
				// An aiming preview plays during the delay: one particle per block along the fixed
				// direction, for a third of the fire range.
				for (int magnitude = 0; magnitude < Element.FIRE.getRange()/3; magnitude++) {
					ParticleEffect.playEffect(ParticleType.LIGHTNING, direction, start.clone().add(direction.clone().multiply(magnitude)), 1.0);
				}
			}
		}
		else {
			// This is the failure path for early release, overcharge, or losing the ability to
			// bend.
			if (p != null)
				p.damage(selfdamage);
			Ability.removeAbility(id, this);
			bp.addCooldown(getName(), cooldown);
		}
	}
	public boolean onClick(Player p) {
		UUID id = p.getUniqueId();
		// The bolt fires only once and only at full charge; otherwise the click is left unhandled.
		if (shot == -1 && !(charge < maxcharge/BendingPlayer.getBendingPlayer(id).getAugment(Augment.SPECIAL))) {
			shot = System.currentTimeMillis();
			direction =p.getEyeLocation().getDirection();
			start = p.getEyeLocation();
			return true;
		}
		return false;
	}
	public void onActiveDamage(EntityDamageEvent e) {
		// Assumes the damaged entity is a player.
		Player p = (Player) e.getEntity();
		UUID id = p.getUniqueId();
		if (p != null)
			p.damage(selfdamage);
		Ability.removeAbility(id, this);
		BendingPlayer.getBendingPlayer(id).addCooldown(getName(), cooldown);
	}
	public HashMap<InputType, String> getHelpDesc() {
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.NULL, "Initiate by shiftclicking and continuing to hold shift on circularmotion." +
				"Releasing before it is charged, or holding too long, so as to prevent people from nearing you, will" +
				"cause the move to fail and detonate in your face.  After releasing shift when charged, there is a slight delay," +
				"followed by a powerful lightning impact that will deal severe damage to enemies.");
		return returning;
	}
	public void setCharge(int charge) {
		this.charge = charge;
	}
}
