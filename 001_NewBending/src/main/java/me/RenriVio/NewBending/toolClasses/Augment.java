/*
 * Lists the augment kinds; each carries a fixed flag, set once by its constructor and read back
 * through canAdjust().
 */
package me.RenriVio.NewBending.toolClasses;

public enum Augment {
	COOLDOWN(false),
	RANGE(true),
	SIZE(true),
	SPEED(true),
	DAMAGE(true),
	SPECIAL(true),
	HEALING(false),
	DEFENSE(false),
	MOVEMENT(false);
	
	private boolean canAdjust;
	private Augment(boolean canAdjust){
		this.canAdjust = canAdjust;
	}
	
	public boolean canAdjust(){
		return canAdjust;
	}
	
	
}
