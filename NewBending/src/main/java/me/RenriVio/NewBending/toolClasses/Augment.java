/*
 * Lists the stats an augment scales, each marked multiplicative, with one flag for whether it can
 * be adjusted and one for whether it scales inversely.
 */
package me.RenriVio.NewBending.toolClasses;

public enum Augment
{
	COOLDOWN(false,true),//Multiply
	RANGE(true,false),//Multiply
	SIZE(true,false),//Multiply
	SPEED(true,false),//Multiply
	DAMAGE(true,false),//Multiply
	SPECIAL(true,false),//Multiply
	DEFENSE(false,true);//Multiply

	private boolean canAdjust;
	private boolean inverse;
	
	Augment(boolean canAdjust, boolean inverse)
	{
		this.canAdjust = canAdjust;
		this.inverse = inverse;
	}
	
	public boolean canAdjust()
	{
		return canAdjust;
	}
	
	public boolean inverseScales()
	{
		return inverse;
	}
}
