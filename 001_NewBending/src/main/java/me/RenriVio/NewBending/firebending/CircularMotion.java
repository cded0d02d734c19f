/*
 * Runs a passive fire stance. Each progressAll pass keeps one instance per eligible player,
 * refills that player's balance and grows or drains the charge of a controlled FireBody depending
 * on blocking. When a sneaking player is hit, onElementalDamage either takes over incoming
 * lightning or spends balance to deflect small attacks, pushing the player back. It returns true
 * when the hit is handled.
 */
package me.RenriVio.NewBending.firebending;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class CircularMotion extends Ability {
	
	private static final String path = "FIRE.CircularMotion.";
	private static final String[] aliases = new String[]{"cm", "circ", "cmotion"};
	/**
	 * Passed both to Ability and to updateDefenseCounter on every handled hit.
	 */
	private static int defense = Main.config.getInt("FIRE.CircularMotion.defense");
	public static double maxcharge = Main.config.getDouble("FIRE.CircularMotion.maxcharge");
	private static double sizecap = Main.config.getDouble("FIRE.CircularMotion.firedeflectsize");
	private static double othercap = Main.config.getDouble("FIRE.CircularMotion.otherdeflectsize");
	private static double knockback = Main.config.getDouble("FIRE.CircularMotion.deflectknockback");
	/**
	 * The config holds a percentage, so 25 costs 0.25 of the 0-to-1 balance per deflect.
	 */
	private static double balanceloss = Main.config.getDouble("FIRE.CircularMotion.balperdeflect")/100.0D;
	/**
	 * For example, a balpersec of 10 adds 0.005 per progress call.
	 */
	private static double balancepertick = Main.config.getDouble("FIRE.CircularMotion.balpersec")/2000.0D;
	
	/**
	 * One registered instance per player, filled by progressAll. balance holds each player's
	 * deflect stamina, which is 1.0 when full.
	 */
	public static ConcurrentHashMap<UUID, CircularMotion> instances = new ConcurrentHashMap<UUID, CircularMotion>();
	public static HashMap<UUID, Double> balance = new HashMap<UUID, Double>();
	
	public CircularMotion(){
		super("CircularMotion", aliases, 0, Element.FIRE, defense, false);
	}
	
	public void progress(UUID id, int ticks){
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		
		// Balance starts full. While below 1.0 it grows by balancepertick, so it can end slightly
		// above 1.0.
		if(!balance.containsKey(id))
			balance.put(id, 1.0d);
		else if(balance.get(id)<1.0)
			balance.put(id, balance.get(id)+balancepertick);
		
		if(GeneralTools.canBend(p)&&bp.getControlling()!=null&&bp.getControlling() instanceof FireBody){
			double charge = ((FireBody) bp.getControlling()).getPercent();
			if(p.isBlocking()){
				// While blocking, charge rises toward the player's SIZE augment. Otherwise it
				// drains at half that rate. A maxcharge of 40 gives +0.025 or -0.0125 per call.
				if(charge<bp.getAugment(Augment.SIZE))
					charge = charge + 1.0D/maxcharge;
			}else{
				if(charge>0.0)
					charge = charge - 0.5D/maxcharge;
				
			}
			
			((FireBody) bp.getControlling()).setPercent(charge);
		}else if(!GeneralTools.canBend(p))
			remove(id);
		else if(bp.getElements().isEmpty()||!bp.getElements().contains(Element.FIRE)||Emotion.rage.contains(id))
			remove(id);
	}
	
	public boolean onElementalDamage(Player target, ElementalBody eb, double damage){
		// Only a sneaking player defends.
		if(!target.isSneaking())
			return false;
		
		UUID id = target.getUniqueId();
		// A player with no balance entry counts as full.
		double charge = (balance.containsKey(id)) ? balance.get(id) : 1.0D;
		
		BendingPlayer.getBendingPlayer(id).updateDefenseCounter(defense);
		
		// Unless the player is enraged, lightning is taken over: an active Lightning is set to
		// full charge, or a new one is started. No balance is spent.
		if(eb.getType().getName().equalsIgnoreCase("Lightning")){
			if(Emotion.isEnraged(id))
				return false;
			
			if(Ability.isUsingAbility(id, "Lightning"))
				((Lightning) Ability.getActiveAbility(id, "Lightning")).setCharge(Lightning.maxcharge);
			else
				Ability.addAbility(id, new Lightning());
			
			return true;
		}
		
		// A deflect needs more balance than one deflect costs, plus a body smaller than othercap,
		// or smaller than sizecap when it is fire.
		if(charge>balanceloss&&(eb.getSize()<othercap||(eb.getType().getElements().contains(Element.FIRE)&&eb.getSize()<sizecap))){
			balance.put(id, charge-balanceloss);
			// Gives the horizontal direction from where the body was one velocity step earlier to
			// the target. With the target at (5,0,0), the center at (2,0,0) and a velocity of
			// (1,0,0), the result is (4,0,0).
			Vector step = target.getLocation().toVector().subtract(eb.getCenter().toVector().subtract(eb.getVelocity())).setY(0);
			if(step.lengthSquared()!=0){
				step.normalize();
				target.setVelocity(step.clone().multiply(knockback).setY(0.2));
				// If the player faces more than 90 degrees away from the attack, the push and
				// balance cost still apply but the hit is not handled.
				if(step.clone().multiply(-1).angle(target.getEyeLocation().getDirection().clone().setY(0))>Math.PI/2)
					return false;
				
				// Checks the push path every 0.3 blocks (0, 0.3, 0.6 and 0.9 for a knockback of
				// 1). A solid block, or no solid floor beneath, ends the deflect as unhandled.
				for(double i = 0; i<=knockback; i+=0.3){
					Block check = target.getLocation().clone().add(step.clone().multiply(i)).getBlock();
					if(GeneralTools.isSolid(check)||!GeneralTools.isSolid(check.getRelative(BlockFace.DOWN)))
						return false;
				}
			}
			// A zero horizontal step skips the push and the checks and still counts as deflected.
			return true;
		}
		
		// A failed deflect drops balance below zero. With a cost of 0.25 it falls to -0.25, so it
		// must regain more than 0.5 before the next deflect can pass.
		balance.put(id, -balanceloss);
		return false;
	}
	
	public static void progressAll(){
		for(UUID id : BendingPlayer.bendingplayers.keySet()){
			Player p = Bukkit.getServer().getPlayer(id);
			// Existing instances progress with ticks 0. New instances are created only for players
			// who can bend, have FIRE and are not in rage, and they first progress on the next
			// pass.
			if(instances.containsKey(id))
				instances.get(id).progress(id, 0);
			else if(GeneralTools.canBend(p)){
				BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
				if(bp.getElements().contains(Element.FIRE)&&!Emotion.rage.contains(id)){
					instances.put(id, new CircularMotion());
					if(!balance.containsKey(id))
						balance.put(id, 1.0D);
				}
			}
		}
	}
	
	/**
	 * Returns a fresh instance, not stored in instances, when the player has none, so the result
	 * is never null.
	 */
	public static CircularMotion getCM(Player p){
		UUID id = p.getUniqueId();
		if(!instances.containsKey(id))
			return new CircularMotion();
		else
			return instances.get(id);
	}
	
	public HashMap<InputType, String> getHelpDesc(){
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		
		returning.put(InputType.SNEAK, "Holding sneak allows one to deflect small fireblasts and, if the server config allows, even smaller variants of other attacks.");
		returning.put(InputType.SNEAKLCLICK, "Begins charging lightning. See more with /b h Lightning.");
		
		return returning;
	}

}
