/*
 * Bundles a hit scan's result: the living entities it reached and whether it struck a block.
 */
package me.RenriVio.NewBending.toolClasses;

import java.util.List;

import org.bukkit.entity.LivingEntity;

public class HitScanInfo
{
	private List<LivingEntity> entities;
	private boolean hitblock;
	
	public HitScanInfo(List<LivingEntity> entities, boolean hitblock)
	{
		this.entities = entities;
		this.hitblock = hitblock;
	}
	
	public List<LivingEntity> getEntities()
	{
		return entities;
	}
	
	public boolean hit()
	{
		return hitblock;
	}
}
