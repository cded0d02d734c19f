/*
 * Tracks enraged players in a shared static list and expresses rage as multipliers on their
 * BendingPlayer augments: DAMAGE by the damage factor, COOLDOWN by the cooldown factor, and both
 * SPECIAL and RANGE by the negative factor. Leaving rage divides by the same factors, restoring
 * the earlier values. setRage moves toward a requested state, toggleRage flips it, and isEnraged
 * reads it.
 */
package me.RenriVio.NewBending.firebending;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;

public class Emotion {

	private static final String path = "FIRE.Emotion.";
	/**
	 * Used as raw multipliers, not divided by 100: a factor of 1.5 turns a DAMAGE augment of 1.0
	 * into 1.5, and leaving rage divides it back to 1.0.
	 */
	public static double damagepaugment = Main.config.getDouble(path + "damagepercent");
	public static double cdpreduction = Main.config.getDouble(path + "cdpercent");
	public static double negativepaugment = Main.config.getDouble(path + "negativepercent");
	
	/**
	 * A player is listed exactly while the factors are applied, which keeps them from stacking on
	 * a second enable.
	 */
	public static List<UUID> rage = new ArrayList<UUID>();
	
	/**
	 * Returns false and changes nothing when the player is already in the requested state.
	 */
	public static boolean setRage(UUID player, boolean on){

		BendingPlayer bp = BendingPlayer.getBendingPlayer(player);
		
		if(on&&!rage.contains(player)){
			bp.setAugment(Augment.DAMAGE, bp.getAugment(Augment.DAMAGE)*damagepaugment);
			bp.setAugment(Augment.COOLDOWN, bp.getAugment(Augment.COOLDOWN)*cdpreduction);
			bp.setAugment(Augment.SPECIAL, bp.getAugment(Augment.SPECIAL)*negativepaugment);
			bp.setAugment(Augment.RANGE, bp.getAugment(Augment.RANGE)*negativepaugment);
			rage.add(player);
		}else if(!on&&rage.contains(player)){
			bp.setAugment(Augment.DAMAGE, bp.getAugment(Augment.DAMAGE)/damagepaugment);
			bp.setAugment(Augment.COOLDOWN, bp.getAugment(Augment.COOLDOWN)/cdpreduction);
			bp.setAugment(Augment.SPECIAL, bp.getAugment(Augment.SPECIAL)/negativepaugment);
			bp.setAugment(Augment.RANGE, bp.getAugment(Augment.RANGE)/negativepaugment);
			rage.remove(player);
		}else
			return false;
		
		return true;
	}
	
	/**
	 * Flips state whatever it is, applying or removing the same four factors as setRage.
	 */
	public static void toggleRage(UUID player){
		
		BendingPlayer bp = BendingPlayer.getBendingPlayer(player);
		
		if(rage.contains(player)){
			bp.setAugment(Augment.DAMAGE, bp.getAugment(Augment.DAMAGE)/damagepaugment);
			bp.setAugment(Augment.COOLDOWN, bp.getAugment(Augment.COOLDOWN)/cdpreduction);
			bp.setAugment(Augment.SPECIAL, bp.getAugment(Augment.SPECIAL)/negativepaugment);
			bp.setAugment(Augment.RANGE, bp.getAugment(Augment.RANGE)/negativepaugment);
			rage.remove(player);
		}else{
			bp.setAugment(Augment.DAMAGE, bp.getAugment(Augment.DAMAGE)*damagepaugment);
			bp.setAugment(Augment.COOLDOWN, bp.getAugment(Augment.COOLDOWN)*cdpreduction);
			bp.setAugment(Augment.SPECIAL, bp.getAugment(Augment.SPECIAL)*negativepaugment);
			bp.setAugment(Augment.RANGE, bp.getAugment(Augment.RANGE)*negativepaugment);
			rage.add(player);
		}
	}
	
	public static boolean isEnraged(UUID id){
		if(rage.contains(id))
			return true;
		return false;
	}
}
