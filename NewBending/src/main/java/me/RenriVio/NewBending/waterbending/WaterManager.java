/*
 * Registers two water base abilities and one water combo in the shared ability lists;
 * progressWater has an empty body.
 */
package me.RenriVio.NewBending.waterbending;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.ComboAbility;

public class WaterManager {
	public static void progressWater() {
		
	}
	
	public static void initializeWater() {
		Ability.baseabilities.add(new WaterSlap());
		Ability.baseabilities.add(new WaterManipulation());
		ComboAbility.comboabilities.add(new WaterSpout());
	}
}
