/*
 * Simulates a fireball that is either held in front of its owner's eyes or flies along its
 * velocity, advancing one step per progress call. progress checks the owner, draws the orb, then
 * either follows the owner's gaze or, once shot, moves and strikes the first living entity in its
 * path. Charge percent sets size, hitbox, speed and whether removal explodes. remove releases the
 * owner's control and, only while the body is still registered in elementalbodies, applies area
 * damage and knockback before unregistering it.
 */
package me.RenriVio.NewBending.firebending;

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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class FireBody extends ElementalBody{

	private static String path = "FIRE.FireBody.";
	/**
	 * Explosion radius at full charge; remove scales it by chargepercent.
	 */
	private static double maxdistance = Main.config.getDouble(path+"aoe");
	private static double knockfactor = Main.config.getDouble(path+"maxknockback");
	/**
	 * Config holds a percentage, so 25 becomes 0.25 of the type's damage for a direct hit.
	 */
	private static double basestrdamage = Main.config.getDouble(path+"streampercent")/100;

	private boolean shot;		//When a new instance is being made it must tell whether or not it was shot or if it was just created
	/**
	 * Fraction of CircularMotion.maxcharge; above 0.5 the body gets the largest hitbox and
	 * explodes on removal.
	 */
	private double chargepercent;
	private UUID origin;
	
	public FireBody(EBType type, Location location, double charge, Vector velocity, Player origin, boolean shot){
		// Size is 0.1 plus the charged share of max size, e.g. half of maxcharge with max size 2
		// gives 1.1.
		super(type, location, type.getMaxSize()*charge/CircularMotion.maxcharge+0.1, new ConcurrentHashMap<>(), velocity);
		this.chargepercent = charge/CircularMotion.maxcharge;
		this.shot = shot;
		this.origin = (origin==null) ? null : origin.getUniqueId();
	}
	
	public void progress(){
		Player p = null;
		// An owned body ends without exploding when its owner is offline, in another world, out of
		// range or no longer bends fire.
		if(origin!=null){
			p = Bukkit.getServer().getPlayer(origin);
			if(p==null||!p.isOnline()||!p.getWorld().equals(getCenter().getWorld())){
				remove(false);
				return;
			}
			if(p.getLocation().distanceSquared(getCenter())>Math.pow(Element.FIRE.getRange()*BendingPlayer.getBendingPlayer(p.getUniqueId()).getAugment(Augment.RANGE), 2)){
				remove(false);
				return;
			}
			
			if(!BendingPlayer.getBendingPlayer(origin).getElements().contains(Element.FIRE)){
				remove(false);
				return;
			}
		}else{
			// An ownerless body loses one unit of size per tick instead.
			setSize(getSize()-1);
		}
		
		// Above 0.5 charge the hitbox is half the size, above 0.15 a third, otherwise zero; size 2
		// at 0.6 charge gives 1.
		double hitbox = (chargepercent>0.5) ? getSize()/2.0D : (chargepercent>0.15) ? getSize()/3.0D : 0.0D;
		ParticleEffect.playEffect(ParticleEffect.ParticleType.FIRE_ORB, getVelocity(), getCenter(), hitbox);
		// Only a solid, non-water block leads to remove(true), which still explodes only above 0.5
		// charge.
		if(GeneralTools.isSolid(getCenter().getBlock())||getSize()<=0){
			if(getSize()<=0||GeneralTools.isWater(getCenter().getBlock())){
				remove(false);
				return;
			}else{
				remove(true);
				return;
			}
		}
		
		if(shot){
			// Only the first entity found counts: the owner is skipped and the body is removed
			// right after the hit.
			for(LivingEntity le : GeneralTools.getHitScan(getCenter(), getVelocity(), hitbox+1.2)){
				if(p!=null&&le.equals(p))
					continue;
				
				double idamage = basestrdamage*getType().getDamage()*(origin == null ? 1.0 : BendingPlayer.getBendingPlayer(origin).getAugment(Augment.DAMAGE));
				
				if(le instanceof Player)
					BendingPlayer.getBendingPlayer(((Player) le).getUniqueId()).damage((Player) le, this, idamage, 1);
				else
					le.damage(idamage);
				
				remove((chargepercent>0.5));
				return;
			}
			
			setLocation(getCenter().add(getVelocity()));
			
		}else{
			// An unshot body sits in front of the owner's eyes at a distance equal to its size,
			// capped at 1.4.
			setLocation(p.getEyeLocation().add(p.getEyeLocation().getDirection().clone().normalize().multiply((getSize()>1.4) ? 1.4 : getSize())));
		}
	}
	
	public boolean interact(ElementalBody eb, Location l, double relmomentum){
		if(this instanceof LightningBody)
			return false;
		
		if(eb instanceof FireBody){
			if(((FireBody)eb).origin != null && ((FireBody)eb).origin.equals(origin))
				return false;
		}
		
		// Below 0.5 relative momentum the body dies; below 1 it keeps going with half speed and
		// half charge, which also shrinks it through setPercent.
		if(relmomentum<0.5){
			remove(false);
			return false;
		}else if(relmomentum<1){
			setVelocity(getVelocity().multiply(0.5));
			setPercent(getPercent()/2.0);
			return l.equals(getCenter());
		}else
			return true;
	}
	
	public void remove(boolean explode){
		BendingPlayer controlling = origin == null ? null : BendingPlayer.getBendingPlayer(origin);
		
		// Control is released before the registration check, so a repeated remove still clears it.
		if(controlling!=null&&controlling.getControlling()!=null&&controlling.getControlling().equals(this))
			controlling.setControlling(null);
		
		// Keeps an already unregistered body from exploding twice.
		if(!elementalbodies.containsKey(this))
			return;
		
		if(explode&&chargepercent>0.5){
			double maxdist = maxdistance*chargepercent;
			for(Entity e : getCenter().getWorld().getEntities()){
				if(e.getLocation().distanceSquared(getCenter())>maxdist*maxdist)
					continue;
				
				// Falloff runs from 1.1 at the centre to 0.1 at the edge: aoe 5 at 0.8 charge
				// gives radius 4, and an entity 2 away gets 0.6.
				double distper = 1.1-e.getLocation().distance(getCenter())/maxdist;
				double damage = getType().getDamage()*(chargepercent+0.5)*(origin == null ? 1.0 : BendingPlayer.getBendingPlayer(origin).getAugment(Augment.DAMAGE))+1;
				// Negative because the base vector points toward the centre, so scaling flips it
				// outward.
				double knockmag = -distper*knockfactor*(origin == null ? 1.0 : BendingPlayer.getBendingPlayer(origin).getAugment(Augment.SPECIAL));
				Vector knockback = getCenter().toVector().subtract(e.getLocation().toVector());
				
				// An entity exactly at the centre has no direction: others are pushed relative to
				// the owner, and the owner is thrown opposite their gaze with vertical speed 2
				// after scaling.
				if(knockback.lengthSquared()==0&&origin!=null){
					
					if(e!=Bukkit.getServer().getPlayer(origin)){
						knockback = Bukkit.getServer().getPlayer(origin).getLocation().toVector().subtract(e.getLocation().toVector()).normalize().multiply(knockmag);
					}else
						knockback = Bukkit.getServer().getPlayer(origin).getEyeLocation().getDirection().normalize().setY(2/knockmag).multiply(knockmag);
					
				}else
					knockback = knockback.normalize().multiply(knockmag);
				
				if(e instanceof Player){
					Player target = (Player) e;
					GeneralTools.setVelocity(target.getUniqueId(), knockback);
					// The owner takes knockback but no damage.
					if(!target.getUniqueId().equals(origin)){
						BendingPlayer bp = BendingPlayer.getBendingPlayer(target.getUniqueId());
						bp.damage(target, this, damage, 1+chargepercent*bp.getAugment(Augment.SPECIAL));
					}
				}else{
					if(e instanceof LivingEntity)
						((LivingEntity) e).damage(damage);
					
					e.setVelocity(e.getVelocity().add(knockback));
				}
				
			}
		}
		
		elementalbodies.remove(this);
	}
	
	public void shoot(Vector normdir, double percent){
		setPercent(getPercent()*percent);
		
		if(origin!=null){
			BendingPlayer bp = BendingPlayer.getBendingPlayer(origin);
			if(bp.getControlling()!=null&&bp.getControlling().equals(this))
				bp.setControlling(null);
		}
		
		// Below 0.5 charge the factor is 1.1; from 0.5 up it is 1.1 minus charge, so 0.8 gives
		// 0.3.
		double chargespeed = (chargepercent<0.5) ? 1.1 : 1.1-chargepercent;
		
		setVelocity(normdir.multiply(chargespeed*getType().getMaxVelocity()*(origin == null ? 1.0 : BendingPlayer.getBendingPlayer(origin).getAugment(Augment.SPEED))));
		shot = true;
	}

	public void setPercent(double percent){
		chargepercent = percent;
		
		// Unlike the constructor, this size includes the owner's SIZE augment.
		setSize(0.1 + chargepercent * getType().getMaxSize() * (origin == null ? 1.0 : BendingPlayer.getBendingPlayer(origin).getAugment(Augment.SIZE)));
	}
	
	public UUID getOrigin(){
		return origin;
	}
	
	public double getPercent(){
		return chargepercent;
	}
	
	public boolean isShot(){
		return shot;
	}

	public void setShot(boolean shot){
		this.shot = shot;
	}
	
}
