/*
 * Keeps a player flying for as long as its SpoutBody stays registered in
 * ElementalBody.elementalbodies. Each tick it re-enables flight; removal puts the cooldown on the
 * player, resets fly speed and flight permission, and removes the body. attempt refuses to start
 * if the ability is already active or cooling down.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.ComboAbility;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.ComboInfo;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class WaterSpout extends ComboAbility {
	/**
	 * Defense and cooldown come from SpoutBody's config section; the cooldown is read as an int
	 * and widened to long.
	 */
	private static int defense = Main.config.getInt(SpoutBody.spoutpath + "defense");
	private static long cooldown = Main.config.getInt(SpoutBody.spoutpath + "cooldown");
	
	/**
	 * Set only by the two-argument constructor; it stays null otherwise.
	 */
	private SpoutBody sb;
	
	public WaterSpout() { //Abilities must have a constructor that takes 0 arguments.
		super("WaterSpout", cooldown, Element.WATER, defense, false, new ComboInfo("null", InputType.LCLICK));
	} 

	public WaterSpout(Player p, Block source) {
		super("WaterSpout", cooldown, Element.WATER, defense, false, new ComboInfo("null", InputType.LCLICK));
		// The spout starts at the source block with an empty point map.
		sb = new SpoutBody(source.getLocation(), new ConcurrentHashMap<>(), p);
	}
	
	@Override
	public boolean attempt(Player p) { //If conditions exist to check the validity of this ability, check them here.
		UUID id = p.getUniqueId();
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		if( Ability.isUsingAbility(p.getUniqueId(), this.getName()) || bp.isOnCooldown(getName()) ) //already using it?
			return false;
		
		if(!GeneralTools.isWater(p.getLocation().getBlock())) {}
		Ability.addAbility(id, new WaterSpout());
		return true;
	}
	
	@Override 
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		
		// The ability ends when the player is offline, has no body, or the body is no longer
		// registered.
		if( p == null || sb == null || !ElementalBody.elementalbodies.containsKey(sb)) {
			remove(id); 
			return;
		}
		// Bukkit refuses setFlying(true) unless flight is allowed, so permission is granted first.
		if(!p.isFlying()) {
			if(!p.getAllowFlight())
				p.setAllowFlight(true);
			p.setFlying(true);
		}
	}

	@Override
	public void remove(UUID id) {
		Player p = Bukkit.getServer().getPlayer(id);
		Ability.removeAbility(id, this); //required in every remove method.
		// The cooldown is applied on every removal, whatever caused it.
		BendingPlayer.getBendingPlayer(id).addCooldown(getName(), getCooldown());
		
		if(p != null) { //Offline players are not touched.
			// 0.1 is Bukkit's default fly speed. Flight permission is revoked only in survival and
			// adventure, so creative players keep it.
			p.setFlySpeed(.1F);
			p.setFlying(false);
			if( p.getGameMode().equals(GameMode.SURVIVAL) || p.getGameMode().equals(GameMode.ADVENTURE) )
				p.setAllowFlight(false);
		}
		
		if(sb != null)
			sb.remove(false);
	}
}
