/*
 * Water spout movement: attempt registers an instance whose SpoutBody sits on the block below the
 * player, unless one is running or the cooldown is active. Each tick, progress keeps the player
 * flying, enabling flight first if needed, as long as the body stays in the elementalbodies
 * registry. Once the player, the body or its registry entry is gone, the instance removes itself.
 * remove unregisters it, starts the cooldown, restores flight settings and removes the body, so
 * the cooldown counts from when the spout ends.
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

/**
 * Creates a SpoutBody below the player and keeps them flying while it exists.
 */

public class WaterSpout extends ComboAbility
{

	private SpoutBody sb;
	
	private static int defense = Main.config.getInt(SpoutBody.spoutpath + "defense");
	/**
	 * Read as an int and widened to long.
	 */
	private static long cooldown = Main.config.getInt(SpoutBody.spoutpath + "cooldown");
	
	
	/**
	 * No body is created here; only the Player and Block constructor builds one.
	 */
	public WaterSpout() {
		super("WaterSpout", cooldown, Element.WATER, defense, false, true, new ComboInfo("null", InputType.LCLICK));
	}
	
	public WaterSpout(Player p, Block source)
	{
		super("WaterSpout", cooldown, Element.WATER, defense, false, true, new ComboInfo("null", InputType.LCLICK));
		// The body starts with an empty point map and is tied to the player.
		sb = new SpoutBody(source.getLocation(), new ConcurrentHashMap<>(), p);
	}

	@Override
	public boolean attempt(Player p)
	{
		//Make sure it's not already active
		UUID id = p.getUniqueId();
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		if(isUsingAbility(p.getUniqueId(), this.getName()) || bp.isOnCooldown(getName()))
		{
			return false;
		}
		else
		{
			if(!GeneralTools.isWater(p.getLocation().getBlock()))
			{
				
			}
			addAbility(id, new WaterSpout(p, p.getLocation().getBlock().getRelative(0, -1, 0)));
			return true;
		}
				
	}

	@Override
	public void progress(UUID id, int ticks)
	{
		//Keep the player flying while the spout body exists
		Player p = Bukkit.getServer().getPlayer(id);
		if(p == null || sb == null || !ElementalBody.elementalbodies.containsKey(sb))
		{
			remove(id);
		}
		else if(!p.isFlying())
		{
			if(!p.getAllowFlight())
			{
				p.setAllowFlight(true);
			}	
			p.setFlying(true);
		}
	}

	@Override
	public void remove(UUID id)
	{
		Player p = Bukkit.getServer().getPlayer(id);
		Ability.removeAbility(id, this);
		BendingPlayer.getBendingPlayer(id).addCooldown(getName(), getCooldown());
		if(p != null)
		{
			// 0.1 is Bukkit's default fly speed; allowFlight is revoked only in survival and
			// adventure, so creative and spectator players keep it.
			p.setFlySpeed(0.1f);
			p.setFlying(false);
			if(p.getGameMode().equals(GameMode.SURVIVAL) || p.getGameMode().equals(GameMode.ADVENTURE))
			{
				p.setAllowFlight(false);
			}		
		}
		sb.remove(false);	
	}

}
