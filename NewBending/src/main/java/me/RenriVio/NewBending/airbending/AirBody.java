/*
 * Keeps one air sphere alive tick by tick, either held still under its owner's control or flying
 * along its velocity. Each progress call first checks that the owner can still bend, is in the
 * sphere's world, and is within augmented air range of the start point; an unheld sphere that is
 * not moving is removed. A moving sphere hit-scans ahead. A harmless sphere carries every entity
 * it touches along with it. A damaging one knocks back and damages the first entity that is not
 * its owner, then removes itself. remove clears the owner's controlling reference and either drops
 * the body from the shared elementalbodies map or keeps it mapped to false.
 */
package me.RenriVio.NewBending.airbending;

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

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AirBody extends ElementalBody {
	private static final String path = "AIR.AirBody.";
	private static double knockback = Main.config.getDouble(path + "knockback"); // strength of a "knockback"-esque effect
	private static double hitboxsize = Main.config.getDouble(path + "hitboxsize"); // scales the radius of the hit scan
	private static double airbonus = Main.config.getDouble(path + "airbonus");
	/**
	 * Owner's UUID; the Player and BendingPlayer are looked up from it on every tick rather than
	 * stored.
	 */
	private UUID origin;
	/**
	 * Range is measured from this point, not from the owner, so a thrown sphere dies a fixed
	 * distance from where it was made.
	 */
	private Location start;
	public AirBody(Location center, double size, Vector v, UUID origin, Location start, boolean harmless) {
		super(harmless ? EBType.getEBType("HarmlessAir") : EBType.getEBType("Air"), center, size, new ConcurrentHashMap<>(), v);
		this.origin = origin;
		this.start = start;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void progress() {
		Player owner = Bukkit.getServer().getPlayer(origin);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(origin);
		// The constructor picks the type from the harmless flag, so the type name is the only
		// record of which kind this sphere is.
		boolean harmless = this.getType().getName().equalsIgnoreCase("HarmlessAir");
		// Squared distances avoid a square root; with an air range of 20 and a RANGE augment of
		// 1.5, the sphere is removed once its squared distance from start exceeds 30² = 900.
		if (GeneralTools.canBend(owner) && owner.getWorld().equals(this.getCenter().getWorld())
				&& this.getCenter().distanceSquared(start) <= Math.pow(Element.AIR.getRange() * bp.getAugment(Augment.RANGE), 2)) {
			boolean moving = !(this.getVelocity().lengthSquared() == 0);
			// A still sphere survives only while its owner is controlling this exact body and
			// still has the AIR element.
			if(moving || (bp.getControlling() != null && bp.getControlling().equals(this) && bp.getElements().contains(Element.AIR))){
				//If the sphere is flowing or the owner is controlling it, continue
			}
			else{
				//If the sphere is stationary and the player has disconnected from it, remove it.
				this.remove(false);
				return;
			}
			// The clone keeps normalize and multiply from changing the vector returned by
			// getVelocity or getDirection.
			Vector facing = (moving ? this.getVelocity() : owner.getEyeLocation().getDirection()).clone().normalize();
			// With knockback 0.5, size 4 and SPECIAL 1, the push vector has length 2.
			Vector knockbackvector = facing.multiply(AirBody.knockback * this.getSize() * bp.getAugment(Augment.SPECIAL));
			// The hitbox grows linearly with fill: a sphere at half its type's max size gets half
			// of hitboxsize.
			double hitbox = (this.getSize()/this.getType().getMaxSize()) * hitboxsize;
			// Particle spread is hitboxsize/3 except for a moving harmless sphere, which gets 0.
			ParticleEffect.playEffect(ParticleType.CLUSTERED_AIR, new Vector(0, 0, 0), this.getCenter(), !harmless || !moving ? hitboxsize / 3.0 : 0);
			if(!GeneralTools.isSolid(this.getCenter().getBlock())){
				if(moving){
					// The scan runs from the center along the velocity, reaching one block past
					// the hitbox.
					HitScanInfo hsi = GeneralTools.getHitScan(this.getCenter(), this.getVelocity(), hitbox + 1, true);
					for(LivingEntity le : hsi.getEntities()){
						// Harmless spheres hand their own velocity to everything they touch, owner
						// included, and keep flying, so they carry riders instead of hitting them.
						if(harmless){
							if(le.equals(owner)){
								GeneralTools.setVelocity(origin, this.getVelocity());
								continue;
							}
							if(le instanceof Player){
								GeneralTools.setVelocity(((Player)le).getUniqueId(), this.getVelocity());
							}else{
								le.setVelocity(getVelocity());
							}
							continue;
						}
						if(le.equals(owner)){//TODO: Instinctively dodge airbend in relevant environments.
							continue;
						}
						if(le instanceof Player){
							GeneralTools.setVelocity(((Player)le).getUniqueId(), knockbackvector);
						}else{
							le.setVelocity(knockbackvector);
						}
						double base = this.getType().getDamage();
						// The +1 keeps a size-0 sphere from dealing zero damage: with base 4, size
						// 3, max size 8 and DAMAGE 1, the damage is 4 × (4/8) = 2.
						double damage = base * ( (this.getSize() + 1)/ this.getType().getMaxSize() ) * bp.getAugment(Augment.DAMAGE);
						if(le instanceof Player && GeneralTools.canBend((Player)le)){
							BendingPlayer.getBendingPlayer(((Player)le).getUniqueId()).damage((Player)le, this, damage, damage);
							// The attacker's SPECIAL augment shapes the defender's temporary
							// DEFENSE augment: SPECIAL 2 passes 2 × defstun and 0.5.
							BendingPlayer.getBendingPlayer(((Player)le).getUniqueId()).addTempAugment(Augment.DEFENSE, (long) (bp.getAugment(Augment.SPECIAL) * BendingPlayer.defstun), 1 / bp.getAugment(Augment.SPECIAL));
						}else{
							le.damage(damage);
						}
						// A damaging sphere is spent on its first victim, so later entities in the
						// same scan are untouched.
						this.remove(false);
						return;
					}
					// A hit with no entity in the list still ends flight, but keep=true leaves the
					// body in the map, marked false.
					if(hsi.hit()){//stop once the hit scan reports a hit
						this.remove(true);
						return;
					}
					// The sphere advances one full velocity step per tick, only after the scan
					// ahead came back empty.
					this.setLocation(this.getCenter().add(this.getVelocity()));
				}
			}else{
				// A sphere whose center is inside a solid block is dropped at once.
				this.remove(false);
				return;
			}
		}else{
			
			this.remove(false);
		}
	}

	@Override
	public boolean interact(ElementalBody eb, Location l, double relmomentum) {
		// Any interaction destroys this sphere; the result only reports whether the other body was
		// air.
		this.remove(false);
		if(eb.getType().getElements().contains(Element.AIR)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void remove(boolean keep) {
		// A body already gone from the map returns early, so a second remove call does nothing.
		if (!elementalbodies.containsKey(this)) {
			return;
		}
		BendingPlayer bp = BendingPlayer.getBendingPlayer(origin);
		if (bp.getControlling() != null && bp.getControlling().equals(this)) {
			bp.setControlling(null);
		}
		if (!keep) {
			ElementalBody.elementalbodies.remove(this);
		} else {
			// keep=true leaves the body in elementalbodies but mapped to false rather than
			// deleting the entry.
			elementalbodies.put(this, false);
		}
	}
	public UUID getOrigin(){
		return origin;
	}

}
