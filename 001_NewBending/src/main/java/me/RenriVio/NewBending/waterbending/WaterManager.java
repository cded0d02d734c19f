package me.RenriVio.NewBending.waterbending;

import me.RenriVio.NewBending.main.Ability;

public class WaterManager {
	
	public static void initializeWater() {
		Ability.baseabilities.add(new WaterSlap());
		Ability.baseabilities.add(new WaterManipulation());
	}
	
	public static void progressWater() {
	}
}
