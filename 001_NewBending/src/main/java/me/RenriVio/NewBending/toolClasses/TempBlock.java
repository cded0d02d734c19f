/*
 * Temporarily switches a block to a numeric material id and remembers the id to put back. A new
 * instance is registered in the static allTemp list and its block in affected. getTempBlock finds
 * a registered instance by its block, and revert restores the saved id and removes both entries.
 */
package me.RenriVio.NewBending.toolClasses;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class TempBlock {

	public static BlockFace[] cardblockfaces = { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST };
	public static List<TempBlock> allTemp = new ArrayList<TempBlock>(); 
	private static List<Block> affected = new ArrayList<Block>();
	private Block block;
	private int nmaterial;
	private int omaterial;

	@SuppressWarnings("deprecation")
	public TempBlock(Block block, int nmaterial) {

		this.block = block;
		this.nmaterial = nmaterial;
		this.omaterial = block.getTypeId();
		
		TempBlock tb = getTempBlock(block);
		if (tb != null) {
			// When the block is already tracked, the earliest saved id is kept, so revert restores
			// the material from before any temporary change; this instance is then left
			// unregistered.
			this.omaterial = tb.omaterial;
		}else{		
			allTemp.add(this);
			affected.add(block);
		}

		if (nmaterial != block.getTypeId()){
			block.setTypeId(nmaterial);
		}

	}

	@SuppressWarnings("deprecation")
	public void update() {
		if (block.getTypeId() != nmaterial) {
			block.setTypeId(nmaterial);
		}
	}

	public void setMaterial(int nmaterial) {
		this.nmaterial = nmaterial;
	}

	@SuppressWarnings("deprecation")
	public void revert() {
		block.getState().update();
		block.setTypeId(omaterial);
		allTemp.remove(this);
		affected.remove(this.getBlock());
	}

	
	public static TempBlock getTempBlock(Block b){
		for(TempBlock tb : allTemp){
			if(tb.block.equals(b)){
				return tb;
			}
		}
		
		return null;
	}

	public static List<Block> getAffected(){
		return affected;
	}
	
	public Block getBlock() {
		return block;
	}

}
