/*
 * Defines the four bending elements, each with a range, fall reduction, damage multiplier, chat
 * colour and name aliases used for lookup.
 */
package me.RenriVio.NewBending.main;

import org.bukkit.ChatColor;

public enum Element {

	/**
	 * Values come from BendingPlayer's static fields, so first use of Element initializes
	 * BendingPlayer and needs Main.config loaded.
	 */
	WATER(BendingPlayer.waterrange, BendingPlayer.waterfallthresh, BendingPlayer.waterdamagemult, ChatColor.AQUA, new String[]{"water", "w"}),
	FIRE(BendingPlayer.firerange, BendingPlayer.firefallthresh, BendingPlayer.firedamagemult, ChatColor.RED, new String[]{"fire", "f"}),
	/**
	 * EARTH gets an empty alias array, so finding it by name depends on how
	 * GeneralTools.compareAliases treats no aliases.
	 */
	EARTH(BendingPlayer.earthrange, BendingPlayer.earthfallthresh, BendingPlayer.earthdamagemult, ChatColor.GREEN, new String[]{}),
	AIR(BendingPlayer.airrange, BendingPlayer.airfallthresh, BendingPlayer.airdamagemult, ChatColor.GRAY, new String[]{"air", "a"});
	
	private ChatColor cc;
	private double range;
	private double fallthresh;
	private double damagemult;
	private String[] aliases;
	
	Element(double range, double fallthresh, double damagemult, ChatColor cc, String[] aliases){
		this.range = range;
		this.fallthresh = fallthresh;
		this.damagemult = damagemult;
		this.cc = cc;
		this.aliases = aliases;
	}
	
	public double getRange(){
		return range;
	}
	public double getFallReduction(){
		return fallthresh;
	}
	public double getDamageMultiplier(){
		return damagemult;
	}
	public ChatColor getChatColor(){
		return cc;
	}
	public String[] getAliases(){
		return aliases;
	}
	
	public static Element getElement(String s){
		// Returns the first constant in declaration order whose aliases match, or null, which
		// loadPlayer and loadEBTypes skip.
		for(Element e: Element.values()){
			if(GeneralTools.compareAliases(s, e.getAliases())){
				return e;
			}
		}
		return null;
	}
	
}
