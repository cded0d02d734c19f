package me.RenriVio.NewBending.waterbending;

import me.RenriVio.NewBending.main.Ability;

public class WaterManager {
	public static void progressWater() {
		
	}
	
	public static void initializeWater() {
		Ability.baseabilities.add(new WaterManipulation());
	}
}
