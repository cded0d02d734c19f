/*
 * A water ability that, each tick while the player keeps blocking with a water target bound,
 * pushes the target's distance outward or, while sneaking, pulls it inward, and ends otherwise.
 * Two static helpers reuse its cooldown: freeze switches a water body between water and ice, and
 * ambientFreeze freezes or melts blocks in a sphere around the block the player looks at.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.UUID;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.TempBlock;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PushPullChange extends Ability
{
	private static String path = "WATER.PushPullChange.";
	private static String[] aliases = new String[] {};
	private static double speed = Main.config.getDouble(path+"speed");
	private static long cooldown = Main.config.getLong(path+"cooldown");
	private static double freezemeltrange = Main.config.getDouble(path+"freezemeltrange");
	private static double freezemeltradius = Main.config.getDouble(path+"freezemeltradius");
	private static int freezetime = 400;
	
	public PushPullChange()
	{
		super("PushPullChange", aliases, cooldown, Element.WATER, 0, false, true);
	}
	
	@Override
	public void progress(UUID id, int ticks)
	{
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		if(GeneralTools.canBend(p))
		{
			if(p.isBlocking() && bp.getBendingTarget() != null && bp.getBendingTarget() instanceof WaterTarget)
			{
				WaterTarget wt = (WaterTarget) bp.getBendingTarget();
				// With speed 0.5, distance 5 becomes 4.5 while sneaking and 5.5 otherwise.
				double dist = wt.getDistance() + (p.isSneaking() ? -1 : 1) * speed;
				if(dist < 1.5)
				{
					dist = 1.5;
				}
				wt.setDistance(dist);
			}else
			{
				remove(p.getUniqueId());
			}
		}else
		{
			remove(id);
		}
	}
	
	public static boolean freeze(WaterBody wb, Player p)
	{
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if(bp.isOnCooldown("PhaseChange") || wb.getTempType() != -1)
		{
			return false;
		}else
		{
			if(wb.getControlling().get(p.getUniqueId()) >= 0)
			{
				return false;
			}else
			{
				EBType ebt = wb.getType();
				// Only bodies made purely of water switch type and start the cooldown; any other
				// type returns true unchanged.
				if(ebt.getElements().size() == 1 && ebt.getElements().get(0).equals(Element.WATER))
				{		
					if(ebt.getName().equalsIgnoreCase("Water"))
					{
						wb.setType(EBType.getEBType("Ice"));
					}else
					{
						wb.setType(EBType.getEBType("Water"));
					}
					
					bp.addCooldown("PhaseChange", PushPullChange.cooldown);
				}
				return true;
			}
		}
	}
	
	public static boolean ambientFreeze(Player p, boolean freeze)
	{
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if(bp.isOnCooldown("PhaseChangeAmbient"))
		{
			return false;
		}else
		{
			// The ambient variant has its own cooldown, a third of the ability's, e.g. 3000 ms
			// gives 1000.
			bp.addCooldown("PhaseChangeAmbient", PushPullChange.cooldown/3);
			Block center =  GeneralTools.getTargettedBlock(p, (int) (PushPullChange.freezemeltrange * bp.getAugment(Augment.RANGE)));
			// Both values scale with augments and are truncated, e.g. SPECIAL 1.2 and radius 3
			// give 3.6, so radius 3 and radsq 9.
			int radius = (int) (bp.getAugment(Augment.SPECIAL) * PushPullChange.freezemeltradius);
			int radsq = radius * radius;
			for(int x = -radius; x <= radius; x++)
			{
				for(int y = -radius; y <= radius; y++)
				{
					for(int z = -radius; z <= radius; z++)
					{
						// Keeps only a sphere of the cube: offset (2,2,1) sums to 9 and is
						// changed, (2,2,2) sums to 12 and is skipped.
						if(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2) > radsq)
						{
							continue;
						}else
						{
							Block change = center.getRelative(x, y, z);
							// Skips blocks whose countdown is 0, which the next updateBlocks
							// restores; untracked blocks report -1 and pass.
							if(TempBlock.getKeep(change) != 0)
							{
								if(freeze && GeneralTools.isWater(change))
								{
									// Frozen blocks revert after freezetime updates, while melted
									// ice uses -1 and is never restored by updateBlocks.
									TempBlock.makeTemp(change, freezetime, 79);
								}else if(!freeze && change.getType().equals(Material.ICE))
								{
									TempBlock.makeTemp(change, -1, 8);
								}
							}
						}
					}
				}
			}
				
			return true;
		}
	}
}
