/*
 * Moves a player's held water target nearer or farther on each progress tick, and toggles a water
 * body between the water and ice types. progress keeps running only while the player can bend, is
 * blocking and holds a WaterTarget; otherwise it removes itself. freeze is static and records the
 * same configured cooldown under the separate "PhaseChange" key.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.UUID;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PushPullChange extends Ability{
	
	private static String[] aliases = {};
	private static double speed = (double) Main.config.getDouble("WATER.PushPullChange.speed");
    private static long cooldown = Main.config.getLong("WATER.PushPullChange.cooldown");

	
	public PushPullChange() {
		super("PushPullChange", aliases, cooldown, Element.WATER, 0, false);

	}

	@Override
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		
		if(!GeneralTools.canBend(p) || !p.isBlocking() || bp.getBendingTarget() == null || !(bp.getBendingTarget() instanceof WaterTarget)){
			remove(id);
			return;
		}
		
		WaterTarget wt = (WaterTarget) bp.getBendingTarget();
		// Sneaking pulls the target in by speed and otherwise pushes it out: distance 3 with speed
		// 0.5 becomes 2.5 when sneaking.
		double dist = wt.getDistance() + ((p.isSneaking()? -1 : 1) * speed);
		// The distance is clamped so it never drops below 1.5.
		if(dist < 1.5){
			dist = 1.5;
		}
		wt.setDistance(dist);
	}

	public static boolean freeze(WaterBody wb, Player p){
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// Fails while on cooldown or while a temporary type is set, meaning any value other than
		// -1.
		if(bp.isOnCooldown("PhaseChange") || wb.getTempType() != -1){
			return false;
		}
		if(wb.getControlling().get(p.getUniqueId()) >= 0){
			return false;
		}
		EBType ebt = wb.getType();
		// Only types whose sole element is water toggle; other types still return true, with no
		// type change and no cooldown.
		if(ebt.getElements().size() == 1 && ebt.getElements().get(0).equals(Element.WATER)){
			if(ebt.getName().equalsIgnoreCase("Water")){
				wb.setType(EBType.getEBType("Ice"));

			}else{
				wb.setType(EBType.getEBType("Water"));
			}
			bp.addCooldown("PhaseChange", cooldown);
		}
		
		return true;
		
	}
}
