/*
 * Registers the two base fire abilities and the Lightning combo, and advances CircularMotion each
 * time progressFire is called.
 */
package me.RenriVio.NewBending.firebending;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.ComboAbility;

public class FireManager {
	public static void progressFire() {
		CircularMotion.progressAll();
	}
	public static void initializeFire() {
		Ability.baseabilities.add(new CircularMotion());
		Ability.baseabilities.add(new FireManipulation());
		ComboAbility.comboabilities.add(new Lightning());
	}
}
