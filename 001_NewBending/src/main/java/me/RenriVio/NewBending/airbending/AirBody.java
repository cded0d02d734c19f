package me.RenriVio.NewBending.airbending;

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

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AirBody extends ElementalBody {

	
	private static final String path = "AIR.AirBody.";
	
	// Knockback per unit of airbody size.
	private static double knockback = Main.config.getDouble(path+"knockback");
	
	// The size of the hitbox for a max-sized airbody.  Smaller airbodies get
	// a proportionally smaller hitbox.
	private static double hitboxsize = Main.config.getDouble(path+"hitboxsize");
	
	// Drag bonus when moving through air.
	private static double airbonus = Main.config.getDouble(path+"airbonus");
	
	
	// The UUID of whoever created this airbody.
	private UUID origin;
	// The location the AirBody was created at.
	private Location start;
	
	/**
	 * Constructs a new AirBody
	 * @param origin - the UUID of the player that created this AirBody
	 */
	public AirBody(Location center, double size, Vector velocity,
			UUID origin, Location start, boolean harmless) {
		// The type name is the only record of harmlessness; progress reads it back with a
		// case-insensitive match on "HarmlessAir".
		super(harmless ? EBType.getEBType("HarmlessAir") : EBType.getEBType("Air"), center, size, new ConcurrentHashMap<>(), velocity);
		this.origin = origin;
		this.start = start;
	}
	
	@Override
	public void progress() {
		Player owner = Bukkit.getServer().getPlayer(origin);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(origin);
		boolean harmless = getType().getName().equalsIgnoreCase("HarmlessAir");
		// If owner is offline/dead/changed world/out of range, remove the AirBody
		if (!GeneralTools.canBend(owner) || !owner.getWorld().equals(getCenter().getWorld())
				|| getCenter().distanceSquared(start) > Math.pow(Element.AIR.getRange()*bp.getAugment(Augment.RANGE),2)) {
			this.remove(false);
			return;
		}
		// A still AirBody only persists while its airbending owner controls it
		boolean moving = getVelocity().lengthSquared() != 0;
		// A still body lasts only while it is this player's controlled body and the player still
		// has AIR.
		if (!moving && (bp.getControlling() == null || !bp.getControlling().equals(this) || !bp.getElements().contains(Element.AIR))) {
			this.remove(false);
			return;
		}
		// A still body aims knockback along the owner's gaze, a moving one along its own velocity.
		Vector dir = !moving ? owner.getEyeLocation().getDirection() : getVelocity();
		dir = dir.clone().normalize().multiply(knockback * getSize() * bp.getAugment(Augment.SPECIAL));
		// Hitbox scales with the size relative to the max size.
		double hitbox = getSize() / getType().getMaxSize() * hitboxsize;
		// Particle effect
		ParticleEffect.playEffect(ParticleEffect.ParticleType.CLUSTERED_AIR, new Vector(0,0,0), getCenter(), harmless&&moving ? 0 : hitboxsize/3);
		// If the AirBody hits a solid block, it is removed.
		if (GeneralTools.isSolid(getCenter().getBlock())) {
			this.remove(false);
			return;
		}
		if (!moving) return;
		// The scan radius is padded by 3 for harmless bodies and by 1 otherwise.
		for (LivingEntity e : GeneralTools.getHitScan(getCenter(), getVelocity(), hitbox+(harmless ? 3 : 1))) {
			// Harmless bodies hand their velocity to everything hit, owner included, never deal
			// damage and are not removed by hits.
			if (harmless) {
				if (e.equals(owner)) {
					GeneralTools.setVelocity(origin, getVelocity());
				}
				else if (e instanceof Player) {
					GeneralTools.setVelocity(((Player)e).getUniqueId(), getVelocity());
				}
				else {
					e.setVelocity(getVelocity());
				}
				continue;
			}
			// A damaging body never strikes its own owner.
			if (e.equals(owner)) continue;
			if (e instanceof Player) {
				GeneralTools.setVelocity(((Player)e).getUniqueId(), dir);
			}
			else {
				e.setVelocity(dir);
			}
			// The +1 means a full body exceeds the base damage: base 4, size 2, max 5 gives 4*3/5
			// = 2.4, times DAMAGE.
			double damage = getType().getDamage() * ((getSize()+1)/getType().getMaxSize()) * bp.getAugment(Augment.DAMAGE);
			if (e instanceof Player && GeneralTools.canBend((Player)e)) {
				Player target = (Player) e;
				BendingPlayer.getBendingPlayer(target.getUniqueId()).damage(target, this, damage, damage);
			}
			else {
				e.damage(damage);
			}
			// Only the first entity hit is damaged; the body ends there.
			this.remove(false);
			return;
		}
		setLocation(getCenter().add(getVelocity()));
	}
	
		
	@Override
	// If an AirBody intersects with anything, it is deleted
	public boolean interact(ElementalBody e, Location loc, double oldmom) {
		this.remove(false);
		// The body is removed either way; true only when the other body's type includes AIR.
		return e.getType().getElements().contains(Element.AIR) ? true : false;
	}
	
	@Override
	public void remove(boolean createEBSourceBlock) {
		// Repeat calls return early, so control is released only once.
		if (!elementalbodies.containsKey(this))
			return;
		BendingPlayer bp = BendingPlayer.getBendingPlayer(origin);
		if (bp.getControlling() != null && bp.getControlling().equals(this)) {
			bp.setControlling(null);
		}
		// With a source block requested, the entry stays but is mapped to false.
		if (!createEBSourceBlock)
			ElementalBody.elementalbodies.remove(this);
		else
			ElementalBody.elementalbodies.put(this, false);
	}
	
	

	
	/**
	 * Gets the UUID of the player who created the AirBody
	 * @return the creator's UUID
	 */
	public UUID getOrigin() {
		return origin;
	}
	
	
}
