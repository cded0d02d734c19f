/*
 * Compares the active elemental bodies pairwise on each call and resolves each contact through
 * both bodies' interact methods, weighted by relative momentum.
 */
package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;

public class CollisionHandler {

	
	public static void checkAll(){
		HashMap<ElementalBody, List<ElementalBody>> alreadycompared = new HashMap<ElementalBody, List<ElementalBody>>();
		for(ElementalBody eb: ElementalBody.elementalbodies.keySet()){
			// Null entries and bodies flagged false are skipped as the first body of a pair.
			if(eb == null || !ElementalBody.elementalbodies.containsKey(eb) || !ElementalBody.elementalbodies.get(eb)) continue;
			if(!alreadycompared.containsKey(eb)){
				alreadycompared.put(eb, new ArrayList<ElementalBody>());
			}
			for(ElementalBody eb2: ElementalBody.elementalbodies.keySet()){
				if((!eb.equals(eb2)) && (!alreadycompared.get(eb).contains(eb2)) && (eb.getCenter().getWorld().equals(eb2.getCenter().getWorld()))){
					Location contact = null;
					// Contact means the centers are within one block, or one of eb2's points is
					// within one block of eb's center.
					if(eb.getCenter().distanceSquared(eb2.getCenter()) < 1){
						contact = eb.getCenter();
					}
					else{
						for(Location l: eb2.getPoints().values()){
							if(l.distanceSquared(eb.getCenter()) < 1){
								contact = l;
								break;
							}
						}
					}
					if(contact == null) continue;
					double momentum1 = getMomentum(eb);
					double momentum2 = getMomentum(eb2);
					// Each side gets its momentum advantage: momenta 6 and 2 give (6 - 2) / 6 =
					// 0.67 to eb and -2 to eb2; a true result removes the other body.
					if(eb.interact(eb2, eb.getCenter(), (momentum1 - momentum2) / (momentum1))){
						eb2.remove(false);
					}
					if(eb2.interact(eb, contact, (momentum2 - momentum1) / momentum2)){
						eb.remove(false);
					}
					
					// Recorded both ways so the reversed pair is skipped later in the same call.
					alreadycompared.get(eb).add(eb2);
					if(!alreadycompared.containsKey(eb2)){
						alreadycompared.put(eb2, new ArrayList<ElementalBody>());
					}
					alreadycompared.get(eb2).add(eb);
				}
			}
		}
	}
	
	private static double getMomentum(ElementalBody eb){
		return eb.getType().getResistFactor() * eb.getSize() * eb.getVelocity().length();
	}
}
