/*
 * A fireball that is either held in front of its owner or flying, with its size tied to its charge
 * percent. Each progress call checks the owner, draws a FIRE_ORB sized by the hitbox, and then
 * either follows the owner's eyes or moves and damages the first other living entity in its path.
 * shoot releases the body from its owner's control. interact settles collisions by relative
 * momentum. remove frees the owner's control slot, runs the charge-scaled explosion when asked,
 * and deregisters the body.
 */
package me.RenriVio.NewBending.firebending;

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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class FireBody extends ElementalBody
{
  private static String path = "FIRE.FireBody.";
  private static double maxdistance = Main.config.getDouble(path + "aoe");
  private static double knockfactor = Main.config.getDouble(path + "maxknockback");
  /**
   * Fraction of the type's damage dealt on a direct hit.
   */
  private static double basestrdamage = Main.config.getDouble(path + "streampercent") / 100;
  
  private boolean shot;
  private double chargepercent;
  /**
   * Owner's UUID, or null. An ownerless body shrinks by 1 per progress call and uses 1.0 in place
   * of every augment.
   */
  private UUID origin;
  
  public FireBody(EBType type, Location location, double charge, Vector velocity, Player origin, boolean shot)
  {
    // Charge is absolute: maxcharge 20 and charge 5 give percent 0.25 and size 0.25 * maxSize +
    // 0.1. The SIZE augment is applied only in setPercent.
    super(type, location, type.getMaxSize() * charge / CircularMotion.maxcharge + 0.1, new ConcurrentHashMap<>(), velocity);
    chargepercent = charge / CircularMotion.maxcharge;
    this.shot = shot;
    this.origin = (origin == null ? null : origin.getUniqueId());
  }

  @SuppressWarnings("deprecation")
  public void progress()
  {
    if(super.getCenter() == null)
    {
      remove(false);
      return;
    }
    Player p = null;
    if (origin != null)
    {
      p = Bukkit.getServer().getPlayer(origin);
      if (p == null || !(p.isOnline()) || !p.getWorld().equals(super.getCenter().getWorld()))
      {
        remove(false);
        return;
      }
      // The owner's reach is FIRE range times their RANGE augment, and it is squared to match the
      // squared distance.
      if (p.getLocation().distanceSquared(super.getCenter()) > 
        Math.pow(Element.FIRE.getRange() * BendingPlayer.getBendingPlayer(p.getUniqueId()).getAugment(Augment.RANGE), 2.0))
      {
        remove(false);
        return;
      }
      if (!BendingPlayer.getBendingPlayer(origin).getElements().contains(Element.FIRE))
      {
        remove(false);
        return;
      }
    }
    else
    {
      super.setSize(super.getSize() - 1);
    }
    // The hitbox is half the size above 0.5 charge, a third above 0.15, and 0 otherwise. For
    // example, percent 0.25 and size 2.6 give about 0.87.
    double hitbox = chargepercent > 0.5 ? super.getSize() / 2 : chargepercent > 0.15 ? super.getSize() / 3 : 0;
    ParticleEffect.playEffect(ParticleType.FIRE_ORB, super.getVelocity(), super.getCenter(), hitbox);
    if (super.getSize() <= 0.0D) 
    {
      if (!(super.getSize() <= 0.0D) && !GeneralTools.isWater(super.getCenter().getBlock()))
      {
        remove(true);
      }
      else
      {
        remove(false);
      }
      return;
    }
    if (this.shot)
    {
      HitScanInfo hsi = GeneralTools.getHitScan(super.getCenter(), super.getVelocity(), hitbox + 1.2, true);
      for (LivingEntity le : hsi.getEntities())
      {
        // The owner is never hit. Only the first other entity takes damage, after which the body
        // is removed, exploding only when the charge is above 0.5.
        if ((p == null) || (!le.equals(p)))
        {
          // Example: streampercent 50, type damage 8 and DAMAGE augment 1.5 give 6.
          double idamage = basestrdamage * super.getType().getDamage();
          idamage *= (origin == null ? 1 : BendingPlayer.getBendingPlayer(origin).getAugment(Augment.DAMAGE));
          if ((le instanceof Player))
          {
            BendingPlayer.getBendingPlayer(((Player)le).getUniqueId()).damage((Player)le, this, idamage, 1.0D);
          }
          else
          {
            le.damage(idamage);
          }
          remove(this.chargepercent > 0.5);
          return;
        }
      }
      // With no hit the body advances one full velocity per call. A hit with no living target
      // calls remove(true).
      if (!hsi.hit())
      {
        super.setLocation(super.getCenter().add(super.getVelocity()));
      }
      else
      {
        remove(true);
      }
    }
    else
    {
      // A held body sits in front of the eyes at a distance equal to its size, capped at 1.4. This
      // needs an owner, because p is set only from origin.
      double draw = (super.getSize() > 1.4 ? 1.4 : super.getSize());
      super.setLocation(p.getEyeLocation().add(p.getEyeLocation().getDirection().clone().normalize().multiply(draw)));
    }
  }
  
  public boolean interact(ElementalBody eb, Location l, double relmomentum)
  {
	// Lightning bodies never interact here, and two fire bodies with the same owner pass through
	// each other.
	if(this instanceof LightningBody)
	{
		return false;
	}
	else if (eb instanceof FireBody)
	{
		if(((FireBody) eb).origin != null && ((FireBody) eb).origin.equals(origin))
		{
			return false;
		}
	}
    // Relative momentum below 0.5 destroys the body. Below 1.0 it halves the body's speed and
    // charge, and the result is true only if l is its centre. At 1.0 or more the result is true
    // and the body is unchanged.
    if (relmomentum < 0.5D)
    {
      remove(false);
      return false;
    }
    if (relmomentum < 1.0D)
    {
      setVelocity(super.getVelocity().multiply(0.5D));
      setPercent(getPercent() / 2.0D);
      return l.equals(super.getCenter());
    }
    return true;
  }
  
  public void remove(boolean explode)
  {
    // The control slot is freed even for a body that is already deregistered, while the explosion
    // below runs only for a registered body.
    BendingPlayer controlling = (this.origin == null ? null : BendingPlayer.getBendingPlayer(this.origin));
    if ((controlling != null) && (controlling.getControlling() != null) && (controlling.getControlling().equals(this)))
    {
      controlling.setControlling(null);
    }
    if (!ElementalBody.elementalbodies.containsKey(this)) 
    {
      return;
    }
    if ((explode) && (this.chargepercent > 0.5D))
    {
      // Example: aoe 4 and percent 0.75 give a radius of 4.
      double maxdist = maxdistance * this.chargepercent + 1.0D;
      GeneralTools.generateExplosion(super.getCenter(), (int)maxdist, true);
      double maxdistsq = Math.pow(maxdist, 2.0D);
      for (Entity e : super.getCenter().getWorld().getEntities()) 
      {
        if (e.getLocation().distanceSquared(super.getCenter()) <= maxdistsq)
        {
          // Falloff runs from 1.1 at the centre down to 0.1 at the edge.
          double distper = 1.1D - e.getLocation().distance(super.getCenter()) / maxdist;
          // Example: type damage 4, percent 0.75 and DAMAGE 1 give 4 * 1.25 + 1 = 6.
          double damage = super.getType().getDamage() * (this.chargepercent + 0.5D);
          damage = damage * (origin == null ? 1 : BendingPlayer.getBendingPlayer(origin).getAugment(Augment.DAMAGE)) + 1;
          // The negative magnitude turns the centre-minus-entity vector into a push away from the
          // blast.
          double knockmag = -distper * knockfactor;
          knockmag *= (this.origin == null ? 1.0D : BendingPlayer.getBendingPlayer(this.origin).getAugment(Augment.SPECIAL));
          Vector knockback = super.getCenter().toVector().subtract(e.getLocation().toVector());
          // Within about 1.41 blocks of the centre, the push is aimed away from the owner instead.
          // The Y component set before normalising gives the push some lift.
          if ((knockback.lengthSquared() <= 2.0D) && (this.origin != null))
          {
            knockback = Bukkit.getServer().getPlayer(this.origin).getLocation().toVector().subtract(e.getLocation().toVector()).setY(0.5 / knockmag).normalize().multiply(knockmag);
          }
          else
          {
            knockback = knockback.normalize().multiply(knockmag);
          }
          if ((e instanceof Player))
          {
            Player target = (Player)e;
            GeneralTools.setVelocity(target.getUniqueId(), knockback);
            // The owner is pushed but takes no damage. Other players take damage with a factor of
            // 1 + percent * their SPECIAL augment.
            if (!target.getUniqueId().equals(this.origin))
            {
              BendingPlayer bp = BendingPlayer.getBendingPlayer(target.getUniqueId());
              bp.damage(target, this, damage, 1.0D + this.chargepercent * bp.getAugment(Augment.SPECIAL));
            }
          }
          else
          {
            if ((e instanceof LivingEntity)) 
            {
              ((LivingEntity)e).damage(damage);
            }
            e.setVelocity(e.getVelocity().add(knockback));
          }
        }
      }
    }
    ElementalBody.elementalbodies.remove(this);
  }
  
  public void shoot(Vector normdir, double percent)
  {
    setPercent(getPercent() * percent);
    if (this.origin != null)
    {
      BendingPlayer bp = BendingPlayer.getBendingPlayer(this.origin);
      if ((bp.getControlling() != null) && (bp.getControlling().equals(this)))
      {
        bp.setControlling(null);
      }
    }
    // A heavier charge flies slower: the factor is 1.1 below 0.5 charge and 1.1 - percent
    // otherwise, so percent 0.8 gives 0.3.
    double chargespeed = this.chargepercent < 0.5 ? 1.1 : 1.1 - this.chargepercent;
    setVelocity(normdir.multiply(chargespeed * super.getType().getMaxVelocity() * (this.origin == null ? 1.0D : BendingPlayer.getBendingPlayer(this.origin).getAugment(Augment.SPEED))));
    this.shot = true;
  }

  public void setPercent(double percent)
  {
    this.chargepercent = percent;
    // Example: percent 0.5, maxSize 4 and SIZE 1 give 0.1 + 2 = 2.1.
    super.setSize(0.1+this.chargepercent * super.getType().getMaxSize() * (this.origin == null ? 1.0D : BendingPlayer.getBendingPlayer(this.origin).getAugment(Augment.SIZE)));
  }
  
  public UUID getOrigin()
  {
    return this.origin;
  }
  
  public double getPercent()
  {
    return this.chargepercent;
  }
  
  public boolean isShot()
  {
    return this.shot;
  }
  
  public void setShot(boolean shot)
  {
    this.shot = shot;
  }
}
