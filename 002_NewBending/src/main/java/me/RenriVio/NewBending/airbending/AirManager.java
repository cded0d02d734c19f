package me.RenriVio.NewBending.airbending;

import me.RenriVio.NewBending.main.Ability;

public class AirManager {

	public AirManager() {}
	
	public static void progressAir() {
		
	}
	
	public static void intializeAir() {
		Ability.baseabilities.add(new AirManipulation());
	}

	
	
}
