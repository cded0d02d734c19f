/*
 * Registers the air abilities: AirManipulation as a base ability and AirScooter as a combo;
 * progressAir does nothing.
 */
package me.RenriVio.NewBending.airbending;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.ComboAbility;

public class AirManager {

	public AirManager() {}
	
	public static void progressAir() {
		
	}
	
	public static void initializeAir() {
		Ability.baseabilities.add(new AirManipulation());
		ComboAbility.comboabilities.add(new AirScooter());
	}

	
	
}
