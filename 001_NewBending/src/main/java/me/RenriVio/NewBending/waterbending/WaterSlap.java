/*
 * Implements a water ability with three paths: a left-click either shatters a small elemental body
 * near the caster's eyes or grabs a targeted living entity, and a right-click registers an
 * instance whose ticking damages living entities standing in water around a blocking caster. Each
 * caster has at most one active instance, found through the ability registry, and its clicktime
 * and controlling fields carry the grab from onClick into progress. Each progress tick first
 * decays and applies any grab pull. It then runs the area damage only on ticksgap boundaries. The
 * instance removes itself once the caster can't bend or no longer has this move bound.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.effects.ParticleEffect;
import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class WaterSlap extends Ability{
	public static final String path = "WATER.WaterSlap.";
	private static final String[] aliases = new String[] {"ws", "slap", "wslap"};
	
	private static long defaultcooldown = Main.config.getLong(path + "cooldown");
	private static int defense = Main.config.getInt(path + "defense");
	
	private static String name = "WaterSlap";
	
	private static double waterthresh = Main.config.getDouble(path + "watersize");
	private static double sizethresh = Main.config.getDouble(path + "othersize");
	
	
	/**
	 * The config value is in seconds, and multiplying by 20 turns it into server ticks: 1.5
	 * seconds gives 30 ticks.
	 */
	private static double maxclicktime = Main.config.getDouble(path + "maxclicksec") * 20;
	
	private static double dot = Main.config.getDouble(path + "damageovertime");
	private static int ticksgap = Main.config.getInt(path + "ticksgap");
	
	/**
	 * Remaining ticks of the current grab; while it is above zero, progress keeps pulling the
	 * target named in controlling.
	 */
	int clicktime = 0;
	LivingEntity controlling = null;

	private static long freezemeltcd = Main.config.getLong(path + "freezemeltcd");
	
	public WaterSlap() {
		super(name, aliases, defaultcooldown, Element.WATER, defense, true);
	}
	
	/*********************************** Inherited *******************************************/
	
	@Override
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		
		if( !GeneralTools.canBend(p) || !(bp.getBoundMove(p) instanceof WaterSlap) )
			remove(id);
		else {
			if( clicktime > 0) {
				// A dead target or one in another world ends the grab at once, so the pull is
				// never applied across worlds.
				if( controlling == null || controlling.isDead() || !controlling.getWorld().equals(p.getWorld()) ) {
					controlling = null;
					clicktime = 0;
				}
				else {
					clicktime--;
					
					// The pull strength falls off linearly with the ticks left: with 15 of 30
					// ticks left it is 0.5. A SPECIAL augment above 1 gives a starting clicktime
					// above maxclicktime, so the first ticks pull harder than 1.
					Vector towards = GeneralTools.getTargettedLocation(p, 4.5, .5).subtract(controlling.getLocation())
							.toVector().normalize().multiply((double)clicktime / maxclicktime); //pull weakens as clicktime runs out
					// Halving the target's own velocity before adding the pull damps its motion,
					// so the grab steers it instead of only adding speed.
					controlling.setVelocity(controlling.getVelocity().multiply(.5).add(towards));

					ParticleEffect.playEffect(ParticleEffect.ParticleType.BUBBLES, new Vector(0, 0, 0), controlling.getLocation(), .5);
				}
			}
			
			if(ticks % ticksgap != 0 || !p.isBlocking() ) //Only attempts to damage people every ticksgap ticks, and only while blocking.
    			return;
			
 			// The range is squared so it can be compared with distanceSquared without a square
 			// root: a range of 20 with augment 1 gives 6 blocks, or 36.
 			double rangesq = Math.pow(Element.WATER.getRange() * .3 * bp.getAugment(Augment.RANGE), 2);
			Location center = p.getLocation();
			ConcurrentHashMap<LivingEntity, Boolean> affected = new ConcurrentHashMap<LivingEntity, Boolean>();
			
			//Find each of the living entities near [yourself|healing] to affect
			for(Entity e : p.getWorld().getEntities())
	    		if(e instanceof LivingEntity)
	    			if(!(e.getLocation().distanceSquared(center) > rangesq))
	    				if(GeneralTools.isWater(e.getLocation().getBlock())) {
	    					LivingEntity le = (LivingEntity) e;
	    					if(!le.equals(p)) {
	    						// The caster passes the water check too, but is skipped here, so
	    						// only other entities take damage.
	    						le.damage(dot);
	    					}
	    					affected.put(le, false); //healing counting
	    				}
    	}
	}
	
	//Click to shatter a small projectile, or to water slap an entity
	@Override
	public boolean onClick(Player p) {
		UUID id = p.getUniqueId();
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		
		if(bp.isOnCooldown(getName()))
			return false;
				
		ElementalBody eb = GeneralTools.selectActiveBody(p, Element.WATER);
		// 9 is 3 squared, so a body counts only when its center is within 3 blocks of the eyes. A
		// missing or distant body, or an active "click" cooldown, sends the click to the slap
		// path.
		if(eb == null || eb.getCenter().distanceSquared(p.getEyeLocation()) > 9 || bp.isOnCooldown(getName() + "click") ) {
			//Water slap.
			LivingEntity e = GeneralTools.getTargettedEntity(p, 3, 3);
			if( e == null)
				return false;
			// Reusing the active instance keeps one instance per caster, and a new slap simply
			// retargets and restarts the grab.
			Ability ability = Ability.getActiveAbility(id, getName());
			if(ability != null && ability instanceof WaterSlap) {
				((WaterSlap)ability).controlling = e;
				((WaterSlap)ability).clicktime = (int) (maxclicktime * bp.getAugment(Augment.SPECIAL));
			}
			else {
				WaterSlap waterslap = new WaterSlap();
				waterslap.controlling = e;
				waterslap.clicktime = (int) (maxclicktime * bp.getAugment(Augment.SPECIAL));
				Ability.addAbility(id, waterslap);
			}
			
			// Only the slap starts the main cooldown; a shatter uses the separate "click" key, so
			// the two can alternate.
			bp.addCooldown(getName(), getCooldown());
		} //Waterbender stuff here
		else {
			// A body is shattered if it is below sizethresh of any kind, or if it is a WaterBody
			// no larger than waterthresh. Larger bodies are left alone, but the method still
			// returns true.
			if(eb.getSize() < sizethresh || (eb instanceof WaterBody && eb.getSize() <= waterthresh)) {
				eb.remove(false);
				bp.addCooldown(getName() + "click", getCooldown());
			}
		}
		
		return true; //It has started, or is controlling 'now'.
	}
	
	//Start the area effect used while blocking
	@Override
	public boolean onRClick(Player p) {
		// Returns false on both paths, so the right-click only ever starts the blocking area
		// effect, and only once.
		if(Ability.isUsingAbility(p.getUniqueId(), getName()))
			return false;
		Ability.addAbility(p.getUniqueId(), new WaterSlap());
		return false;
	}
	
	/**************************************************************************************************/
	
	@Override
	public HashMap<InputType,String> getHelpDesc() {
		HashMap<InputType,String> returning = new HashMap<InputType,String>();
		
		returning.put(InputType.LCLICK, "Clicking next to an entity will cause them to be splashed with a small burst of water "
				+ "and controlled for a short amount of time.  Clickingat a small water projectile will shatter it.");
		returning.put(InputType.RCLICK, "Damages those around you in water, to an extent, every x ticks.");
		returning.put(InputType.SNEAKRCLICK, "Heals any entities around you that are in water, including yourself, to a degree.");
		
		return returning;
	}
	
	public static long getFreezeMeltCooldown() {
		return freezemeltcd;
	}
	/**
	 * The cooldown key this builds pairs with getFreezeMeltCooldown for callers outside this
	 * class.
	 */
	public static String getFreezeMeltCDPath() {
		return name + "freezemelt";
	}
}
