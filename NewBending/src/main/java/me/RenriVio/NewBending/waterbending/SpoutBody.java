/*
 * A water body that carries a player on a spout. Each progress call runs three steps in order and
 * stops at the first failure: the center must not sit in a non-water solid block, the player's fly
 * speed or velocity is set from their distance to the center, and a line of temporary blocks is
 * redrawn from the center toward the player. Any failure, or the player going offline, removes the
 * body.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.TempBlock;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class SpoutBody extends WaterBody
{
	protected static String spoutpath = "WATER.WaterSpout.";
	private static double maxhorizontal = Main.config.getDouble(spoutpath + "maxhoriztonaldist");
	protected static double maxvertical = Main.config.getDouble(spoutpath+"maxverticaldist");
	private static double maxspeed = Main.config.getDouble(spoutpath + "maxspeed");
	/**
	 * The diagonal of the two limits, truncated, e.g. 3 and 4 give 5 blocks.
	 */
	private static int maxdist = (int) Math.sqrt((maxhorizontal * maxhorizontal) + (maxvertical * maxvertical));
	UUID control;
	
	public SpoutBody(Location location, ConcurrentHashMap<Integer, Location> source, Player player)
	{
		super(EBType.getEBType("Water"), location, source, player, new Vector(0,0,0), false);
		control = player.getUniqueId();
	}

	@Override
	public void progress()
	{
		Player controlling = Bukkit.getServer().getPlayer(control);
		if(controlling == null || !adjustSource(controlling) || !adjustVelocity(controlling) || !drawSource(controlling))
		{
			remove(false);
		}
	}
	
	@Override
	public void remove(boolean keep)
	{
		// Drops the body from the global registry and releases every player controlling it.
		if(ElementalBody.elementalbodies.containsKey(this))
		{
			ElementalBody.elementalbodies.remove(this);
		}
		
		for(BendingPlayer bp : BendingPlayer.bendingplayers.values())
		{
			if(bp.getControlling() != null && bp.getControlling().equals(this))
			{
				bp.setControlling(null);
			}
		}
	}
	
	private boolean adjustSource(Player controlling)
	{
		if(GeneralTools.isSolid(this.getCenter().getBlock()) && !GeneralTools.isWater(getCenter().getBlock()))
		{
			return false;
		}else
		{
			return true;
		}
	}
	
	private boolean adjustVelocity(Player controlling)
	{
		// Fly speed is the product of vertical and horizontal closeness, e.g. maxvertical 10 with
		// the player 5 above gives 0.5, and maxhorizontal 4 at 2 away gives 0.5, so 0.25; past
		// either limit it is 0.
		float speed = (float) Math.max(0, 1 - (Math.abs(controlling.getLocation().getY() - this.getCenter().getY()) / maxvertical));
		speed *= (float) Math.max(0, 1 - (controlling.getLocation().toVector().setY(0).distance(this.getCenter().toVector().setY(0)) / maxhorizontal));
		
		if(speed <= 0)
		{
			Vector direction = this.getCenter().toVector().subtract(controlling.getLocation().toVector());
			// Normalizing a zero vector would give NaN components.
			if(direction.lengthSquared() != 0)
			{
				direction.normalize().multiply(maxspeed / 2);
			}
			GeneralTools.setVelocity(control, direction);
		}else
		{
			controlling.setFlySpeed(speed);
			// A player standing in water is lifted at maxspeed.
			if(GeneralTools.isWater(controlling.getLocation().getBlock()))
			{
				GeneralTools.setVelocity(controlling.getUniqueId(), new Vector(0, maxspeed, 0));
			}
		}
		
		return true;
	}
	
	private boolean drawSource(Player controlling)
	{
		getPoints().clear();
		
		Vector direction = controlling.getLocation().toVector().subtract(this.getCenter().toVector());
		
		// A player exactly at the center leaves nothing to draw and no direction to normalize.
		if(direction.lengthSquared() == 0)
		{
			return true;
		}
		
		BlockIterator bi = new BlockIterator(controlling.getWorld(), 
				this.getCenter().toVector(), direction.normalize(), 0f, maxdist);
		
		while(bi.hasNext())
		{
			Block b = bi.next();
			// A solid non-water block fails the spout, and the blocks before it stay set.
			if(GeneralTools.isSolid(b) && !GeneralTools.isWater(b))
			{
				return false;
			}else
			{
				// Keep 0 lets the next updateBlocks restore each block, so the column lasts only
				// while progress redraws it.
				TempBlock.makeTemp(b, 0, 9);
			}
		}
		
		return true;
	}
}
