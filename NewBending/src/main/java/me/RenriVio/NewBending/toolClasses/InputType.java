/*
 * Lists the player inputs, with a helper that maps click and sneak flags to a click type, and
 * readable labels for display.
 */
package me.RenriVio.NewBending.toolClasses;

public enum InputType {
	LCLICK,
	RCLICK,
	SNEAK,
	DROP,
	SNEAKLCLICK,
	SNEAKRCLICK,
	SNEAKDROP,
	NULL;
	
	/**
	 * Only click variants are returned; lclick false means right click, so sneak without a left
	 * click gives SNEAKRCLICK.
	 */
	public static InputType getClickType(boolean lclick, boolean sneak){
		if(lclick && !sneak){
			return LCLICK;
		}else if(lclick && sneak){
			return SNEAKLCLICK;
		}else if(!lclick && !sneak){
			return RCLICK;
		}else{
			return SNEAKRCLICK;
		}
	}
	
	/**
	 * NULL matches no branch, so it renders as an empty string.
	 */
	public String toString(){
		String toString = "";
		if(equals(LCLICK)){
			toString = "Left Click";
		}else if(equals(RCLICK)){
			toString = "Right Click";
		}else if(equals(DROP)){
			toString = "Drop";
		}else if(equals(SNEAK)){
			toString = "Sneak";
		}else if(equals(SNEAKRCLICK)){
			toString = "Sneak+Right Click";
		}else if(equals(SNEAKLCLICK)){
			toString = "Sneak+Left Click";
		}else if(equals(SNEAKDROP)){
			toString = "Sneak+Drop";
		}
		
		return toString;
	}
}
