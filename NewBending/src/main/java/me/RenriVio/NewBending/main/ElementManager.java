/*
 * Runs one plugin tick in a fixed order: temporary blocks, elemental bodies, active abilities, the
 * defense counter, queued velocities, air pressure, the element managers and collisions. Queued
 * ability removals are applied last. Also sets up block transparency, elements and online players
 * on start, and removes items and bodies and saves data on stop.
 */
package me.RenriVio.NewBending.main;

import java.util.UUID;

import me.RenriVio.NewBending.airbending.AirManager;
import me.RenriVio.NewBending.airbending.AirManipulation;
import me.RenriVio.NewBending.firebending.FireManager;
import me.RenriVio.NewBending.toolClasses.TempBlock;
import me.RenriVio.NewBending.waterbending.WaterManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ElementManager {
	public static int ticksperdef = (Main.config.getInt("General.ticksperdefreduction"));
	public static int ticks = 1;
	
	public static void progressAll(){
		TempBlock.updateBlocks();
	
		for (ElementalBody eb: ElementalBody.elementalbodies.keySet())
			if (ElementalBody.elementalbodies.get(eb))
				eb.progress();
			else
				eb.progressInactive();
		
		for (UUID id: Ability.active_abilities.keySet())
			for (Ability a: Ability.active_abilities.get(id))
				a.progress(id, ticks);
				
		// ticksperdef must be nonzero. With a value of 20, defense counters drop by 1 on ticks 20,
		// 40 and so on, and also on the tick that follows the wrap to 0.
		if (ticks % ticksperdef == 0){
			for (BendingPlayer bp : BendingPlayer.bendingplayers.values()){
				bp.updateDefenseCounter(-1);
			}
			
		}	
		
		
		// Vectors summed during the tick by GeneralTools.setVelocity are applied once here.
		// Players who are offline are skipped, and the map is cleared so nothing carries over to
		// the next tick.
		for (UUID id: GeneralTools.velocityset.keySet()){
			Player p = Bukkit.getServer().getPlayer(id);
			if (p!= null)
				p.setVelocity(GeneralTools.velocityset.get(id));
		}
		GeneralTools.velocityset.clear();
		
		
		
		
		
		AirManipulation.addPressure(ticks);
		
		
		WaterManager.progressWater();
		FireManager.progressFire();
		AirManager.progressAir();
		CollisionHandler.checkAll();
		
		// Removals are deferred until here so the ability lists are not altered while the loop
		// above walks them.
		for (UUID id : Ability.removing.keySet()){
			if (Ability.active_abilities.containsKey(id))
				Ability.active_abilities.get(id).removeAll(Ability.removing.get(id));	
		}
		Ability.removing.clear();
		ticks++;
		if (ticks >= 20000)
			ticks = 0;
		
	}
	
	public static void initializeAll(){
		// Marks these block type ids as non-solid for isSolid, which the ray traces stop on.
		GeneralTools.transparent.add(0);
		GeneralTools.transparent.add(8);
		GeneralTools.transparent.add(9);
		WaterManager.initializeWater();
		FireManager.initializeFire();
		AirManager.initializeAir();
		EBType.loadEBTypes();
		for (Player p : Bukkit.getServer().getOnlinePlayers()){
			BendingPlayer.loadPlayer(p.getUniqueId());
		}
	}
	
	public static void removeAll(){
		for (ElementalBody eb: ElementalBody.elementalbodies.keySet()){
			eb.remove(false);
		}
	}
	
	/**
	 * Items are stripped first, then bodies are dropped from the registry, and finally player and
	 * config data are saved.
	 */
	public static void onStop(){
		for (Player p : Bukkit.getServer().getOnlinePlayers())
			GeneralTools.removeSpecialItems(p);
		removeAll();
		BendingPlayer.savePlayers();
		Main.plugin.saveConfig();
	}
	
	
	
}
