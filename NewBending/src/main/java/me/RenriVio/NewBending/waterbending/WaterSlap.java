/*
 * Blood-control ability. A click removes a nearby small water body, or removes a selected body, or
 * grabs a living entity and steers it toward the player's aim for a limited number of ticks. While
 * the player blocks, progress pulses every ticksgap ticks: it damages and debuffs living entities
 * in water nearby, or, when sneaking, spends a stored healing pool on the most hurt of them.
 * Dropping freezes or melts a sphere of blocks under its own cooldown. Each instance keeps its own
 * steering target, remaining ticks and healing pool.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.effects.ParticleEffect;
import me.RenriVio.NewBending.effects.ParticleType;
import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/*
 * Blood control: push a nearby entity around, brush aside small water projectiles,
 * or damage entities standing in water around you.
 */
public class WaterSlap extends Ability{
	
	/**
	 * Config keys use this prefix, while cooldown keys are built from name.
	 */
	public static final String path = "WATER.BloodControl.";
	private static final String[] aliases = new String[]{
		"bc", "blood", "bcontrol"
	};
	private static long defaultcooldown = Main.config.getLong(path + "cooldown");
	private static int defense = Main.config.getInt(path + "defense");
	private static String name = "WaterSlap";
	private static double waterthresh = Main.config.getDouble(path + "watersize");
	private static double sizethresh = Main.config.getDouble(path + "othersize");
	private static double maxhealing = Main.config.getDouble(path + "maxhealing");
	private static double healingincrease = Main.config.getDouble(path + "healingincrease");
	/**
	 * Seconds turned into ticks at 20 per second; 3 seconds gives 60.
	 */
	private static double maxclicktime = Main.config.getDouble(path + "maxclicksec") * 20;
	private static double dot = Main.config.getDouble(path + "damageovertime");
	private static int ticksgap = Main.config.getInt(path + "ticksgap");
	private static long freezemeltcd = Main.config.getLong(path + "freezemeltcd");
	private static double freezemeltrange = Main.config.getDouble(path + "freezemeltrange");
	private static double freezemeltradius = Main.config.getDouble(path + "freezemeltradius");
	/**
	 * clicktime counts the remaining steering ticks, controlling is the steered entity, and
	 * healing is the pool spent while sneaking and blocking.
	 */
	int clicktime = 0;

	LivingEntity controlling = null;
	double healing = 0;
	
	
	public WaterSlap() {
		super(name, aliases, defaultcooldown, Element.WATER, defense, true, true);
	}
	
	/**
	 * Moves the controlled entity while clicktime lasts, and every ticksgap ticks
	 * damages and debuffs entities in water around a blocking player.
	 */
	@Override
	public void progress(UUID id, int ticks)
	{
		
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		
		// The instance ends once the player cannot bend or getBoundMove no longer returns a
		// WaterSlap.
		if(GeneralTools.canBend(p)){
			if(!(bp.getBoundMove(p) instanceof WaterSlap)){
				this.remove(id);
				return;
			}	
		}
		else
		{
			this.remove(id);
			return;
		}
		
		//controlling is the entity being pushed around while clicktime lasts
		if(clicktime > 0)
		{
			// Steering resets when the entity is dead or in another world; otherwise each progress
			// call spends one tick.
			if(controlling != null && !controlling.isDead() && controlling.getWorld().equals(p.getWorld()))
			{
				// Pull strength is clicktime/maxclicktime as a double: with 60 max and 30 left,
				// the unit vector toward the aim is scaled to 0.5. clicktime starts at
				// maxclicktime times the SPECIAL augment, so an augment above 1 pulls harder than
				// 1 at first.
				clicktime--;
				//Pull the entity towards the targetted location, weaker as the time left runs out
				Vector towards = GeneralTools.getTargettedLocation(p, 4.5, 0.5)
								.subtract(controlling.getLocation())
									.toVector().normalize()
										.multiply(clicktime/maxclicktime);
				// Halving the old velocity each tick damps earlier motion, so speed stays bounded.
				controlling.setVelocity(controlling.getVelocity().multiply(0.5).add(towards));
				//Draw bubbles around them
				ParticleEffect.playEffect(ParticleType.BUBBLES, new Vector(0,0,0), controlling.getLocation(), 0.5);
			}
			else
			{
				controlling = null;
				clicktime = 0;
			}		
		}
		
		if(ticks % ticksgap == 0 && p.isBlocking()){					
			
			// healingincrease is added only once the pool holds at least 1.
			double newhealing = healing + (healing < 1d ? 0d : healingincrease); //Only grows once some healing has built up.
			// Example: water range 20 and RANGE augment 1 give radius 6 and rangesq 36, so
			// entities at distance 6 or less count.
			double rangesq = Math.pow(Element.WATER.getRange() * 0.3 * bp.getAugment(Augment.RANGE), 2);
			//Used to get damages
			Location center = p.getLocation();
			boolean heal = p.isSneaking();
			ConcurrentHashMap<LivingEntity, Boolean> affected = new ConcurrentHashMap<LivingEntity, Boolean>();
			
			for(Entity e : p.getWorld().getEntities()){
				
				if(e instanceof LivingEntity && 
				//Entities will be in range if they are within the sphere
					!(e.getLocation().distanceSquared(center) > rangesq)
					//Entities are in water
					&& GeneralTools.isWater(e.getLocation().getBlock()))
				{
					LivingEntity le = (LivingEntity) e;
					// Each other entity in range takes dot damage and adds dot to the pool; the
					// player is never damaged but is still collected.
					if(!heal && !le.equals(p)){
						newhealing += dot; //So that it does not disappear forever over time.
						le.damage(dot);
						if(le instanceof Player){
							BendingPlayer targetbp = BendingPlayer.getBendingPlayer(((Player) le).getUniqueId());
							for(Augment aug : Augment.values()){
								// Every augment changes for defstun times the SPECIAL augment, by
								// 1+dot when inverseScales holds and by 1/(1+dot) otherwise; dot 2
								// gives 3 or one third.
								targetbp.addTempAugment(aug, (long)(BendingPlayer.defstun * bp.getAugment(Augment.SPECIAL)), aug.inverseScales() ? 1+dot : 1/(1+dot));
							}
						}
					}
					
					affected.put(le, false);
				}
			}
			
			healing = newhealing > maxhealing ? maxhealing : newhealing; //Clamp it down.
			
			if(heal) //Healing is done after everyone in range has been collected.
				heal(affected);
		}
		
	}

	@Override
	public boolean onClick(Player p) {
		//Either brush aside a small nearby water projectile, or take control of an entity.
		
		UUID id = p.getUniqueId();
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		
		// Returns false only during the main cooldown or when no entity is targeted; every other
		// path returns true.
		if(!bp.isOnCooldown(getName()))
		{		
			ElementalBody eb = GeneralTools.selectElementalBody(p, Element.WATER, true);
			// Nearby means within 3 blocks of the eyes (squared distance at most 9). Because &&
			// binds tighter than ||, a nearby body is removed when its size is below sizethresh,
			// or when it is a WaterBody no larger than waterthresh. Larger ones stay and the click
			// still returns true.
			if(eb != null && !(eb.getCenter().distanceSquared(p.getEyeLocation()) > 9)
					&& !bp.isOnCooldown(getName()+"click"))
			{
				if(eb.getSize() < sizethresh || eb instanceof WaterBody && eb.getSize() <= waterthresh)
				{
					eb.remove(false);
					bp.addCooldown(getName()+"click", getCooldown());
				}				
			}
			else
			{
				// Reached when no nearby body qualifies, including while the click cooldown runs;
				// this selection passes false and removes what it returns.
				eb = GeneralTools.selectElementalBody(p, getElement(), false);
				if(eb != null){
					//un-manipulate it, GONE! 
					eb.remove(false);
					return true;
				}
				else
				{
					LivingEntity e = GeneralTools.getTargettedEntity(p, 3, 3);
					if(e == null) return false;
					
					// A running WaterSlap is retargeted rather than duplicated; otherwise a new
					// instance carries the steering state. clicktime becomes maxclicktime times
					// SPECIAL, truncated to whole ticks.
					Ability ability = getActiveAbility(id, getName());
					if(ability != null && ability instanceof WaterSlap){
						((WaterSlap) ability).controlling = e;
						((WaterSlap) ability).clicktime = (int)(maxclicktime * bp.getAugment(Augment.SPECIAL));
					}
					else
					{
						WaterSlap waterslap = new WaterSlap();
						waterslap.controlling = e;
						waterslap.clicktime = (int)(maxclicktime * bp.getAugment(Augment.SPECIAL));
						addAbility(id, waterslap);
					}
					
					
					bp.addCooldown(getName(), getCooldown());
					return true;
				}
				
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onRClick(Player p) {
		// Starts an instance so progress can pulse while blocking; always returns false.
		if(!Ability.isUsingAbility(p.getUniqueId(), getName()))
			Ability.addAbility(p.getUniqueId(), new WaterSlap());		
		return false;
	}

	//Freeze, or melt while sneaking
	@Override
	public boolean onDrop(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// This cooldown uses its own key and starts before the target block is looked up.
		if(bp.isOnCooldown(getFreezeMeltCDPath()))
			return false;
		
		bp.addCooldown(getFreezeMeltCDPath(), getFreezeMeltCooldown());
		
		Block center = GeneralTools.getTargettedBlock(p, (int)(freezemeltrange * bp.getAugment(Augment.RANGE)));
		
		// Truncated to int: SPECIAL 1.5 and freezemeltradius 3 give 4 and radsq 16, so cells with
		// x*x+y*y+z*z at most 16 change.
		int radius = (int) (bp.getAugment(Augment.SPECIAL) * freezemeltradius);
		int radsq = radius*radius;
		
		// Without sneaking, water becomes ice; sneaking melts only plain ICE back to water.
		boolean freeze = !p.isSneaking();
		
		for(int x = -radius; x <= radius; x++)
			for(int y = -radius; y <= radius; y++)
				for(int z = -radius; z <= radius; z++) {
					if(!(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2) > radsq)) {
						Block change = center.getRelative(x, y, z);
						if(freeze && GeneralTools.isWater(change))
							change.setType(Material.ICE);
						else {
							if(!freeze && change.getType().equals(Material.ICE))
								change.setType(Material.WATER);
						}
					}
				}
		return true;
	}
	
	/**
	 * Spends the pool one dot per pass, recursing until it drops below dot or no candidate
	 * remains. Each pass heals the lowest health fraction by dot, capped at maximum, and marks it
	 * true. The next pass clears that mark and skips the entity, so nobody is healed twice in a
	 * row and a lone entity gets one heal per pulse. Pool 5 with dot 2 allows two heals, leaving
	 * 1.
	 */
	private void heal(ConcurrentHashMap<LivingEntity, Boolean> affected) {
		if(healing < dot)
			return; //Not worth the time to calculate.
		LivingEntity lowest = null;
		// Starting at 1.0 with a strict comparison means full-health entities are never chosen.
		double lowesthp = 1.0;
		for(LivingEntity le : affected.keySet()) {
			if(affected.get(le)) {
				affected.put(le, false);
				continue;
			}
			double hpercent = le.getHealth() / le.getMaxHealth();
			if( hpercent < lowesthp) {
				lowest = le;
				lowesthp = hpercent;
			}
		}
		if(lowest == null)
			return;
		double newhealth = lowest.getHealth() + dot;
		if( newhealth > lowest.getMaxHealth())
			lowest.setHealth(lowest.getMaxHealth());
		else
			lowest.setHealth(newhealth);
		
		healing -= dot;
		affected.put(lowest, true);
		
		heal(affected);
	}

	@Override
	public HashMap<InputType, String> getHelpDesc() {
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.LCLICK, ChatColor.RED + 
				"Clicking next to an entity will manipulate their blood, causing them to be controlled for a short amount of time.  Clicking"
				+ "at a small water projectile will allow you to brush it aside using the power of your own body.");
		returning.put(InputType.RCLICK, ChatColor.RED + "Damages those around you in water, to an extent, every x ticks.");
		returning.put(InputType.SNEAK, ChatColor.RED + "Heals any entities around you that are in water, including yourself, to a degree.");
		returning.put(InputType.DROP, "Freezes water around where you are looking.");
		returning.put(InputType.SNEAKDROP, "Melts ice around where you are looking.  Packed ice is unaffected (for now)");
		return returning;
	}
	
	public static long getFreezeMeltCooldown()
	{
		return freezemeltcd;
	}
	
	public static String getFreezeMeltCDPath()
	{
		// Separate key, so freeze/melt does not share the click or main cooldowns.
		return name + "freezemelt";
	}
}
