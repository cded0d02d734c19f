/*
 * Tracks temporarily changed blocks with the material to restore and a countdown; each
 * updateBlocks call decrements every countdown and restores the block once it is 0, while -1 keeps
 * the change indefinitely.
 */
package me.RenriVio.NewBending.toolClasses;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class TempBlock
{
	public static ConcurrentHashMap<Block, TempBlock> allTemp = new ConcurrentHashMap<Block, TempBlock>();
	
	private Material original;
	private int keep;
	
	private TempBlock(Material original, int keep)
	{
		this.original = original;
		this.keep = keep;
	}
	
	public static void makeTemp(Block b, int keep, int nmaterial)
	{
		Material original = b.getType();
		// Re-temping a tracked block keeps its first original, so restoring returns the pre-change
		// material.
		if(allTemp.containsKey(b))
		{
			original = allTemp.get(b).original;
		}
		b.setTypeId(nmaterial);
		allTemp.put(b, new TempBlock(original, keep));
	}
	
	public static void updateBlocks()
	{
		for(Block b : allTemp.keySet())
		{
			TempBlock tb = allTemp.get(b);
			
			if(tb.keep == -1)
			{
				continue;
			}else if(tb.keep == 0)
			{
				allTemp.remove(b);
				b.setType(tb.original);
			}else
			{
				tb.keep --;
			}
		}
	}
	
	/**
	 * Untracked blocks and indefinite entries both report -1.
	 */
	public static int getKeep(Block b)
	{
		if(!allTemp.containsKey(b))
		{
			return -1;
		}else
		{
			return allTemp.get(b).keep;
		}
	}
}
