/*
 * Static helpers for bending abilities: line-of-sight searches that walk a BlockIterator from the
 * player's eye to find source blocks, solid blocks, living entities, points or active elemental
 * bodies. Solidity everywhere rests on the shared transparent id list. Source choice matches block
 * type ids against the global EBType list filtered by element. The file also holds an accumulating
 * per-UUID velocity map, helpers that tag and detect items by a lore marker, and a block-based hit
 * scan for entities along a vector.
 */
package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.RenriVio.NewBending.toolClasses.Augment;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class GeneralTools {

	/**
	 * Velocity per entity UUID, summed across calls to setVelocity.
	 */
	public static HashMap<UUID,Vector> velocityset = new HashMap<UUID,Vector>();
	/**
	 * Block type ids that isSolid treats as passable; with an empty list every block, air
	 * included, counts as solid.
	 */
	public static List<Integer> transparent = new ArrayList<Integer>();
	
	public GeneralTools() {
	}
	
	/**
	 * Returns the first non-air block along the line of sight whose type id is a potential source
	 * of some EBType that lists element e, or null if none lies within maxRange.
	 */
	public static Block getTargettedSourceBlock(Player p, int maxRange, Element e) {
		BlockIterator bi = new BlockIterator(p,maxRange);
		Block b = p.getEyeLocation().getBlock();
			while (bi.hasNext()) {
				b = bi.next();
				if (b.getType() == null  ||  b.getType().equals(Material.AIR)) continue;
				for (EBType ebt : EBType.EBTypes) {
					if (ebt.getPotentialSources().contains(b.getTypeId())) {
						if (ebt.getElements().contains(e)) {
							return b;
						}
					}
				}
			}
			return null;
	}
	
	/**
	 * Returns the first solid block in sight, else the last block the iterator reached, else the
	 * eye block if the iterator yields nothing.
	 */
	public static Block getTargettedBlock(Player player, int range) {
	    BlockIterator bi = new BlockIterator(player, range);
	    Block b = player.getEyeLocation().getBlock();
	    while (bi.hasNext()) {
	    	Block block = bi.next();
	    	b = block;
	    	if (isSolid(block)) {
	    		break;
	    	}
	    }
	
	    return b;
	}
	
	/**
	 * Keeps only living entities other than the player, then walks the sight line and returns the
	 * first entity whose feet lie within sqrt(accuracysquared) of a traversed block corner; with
	 * accuracysquared 4 that is 2 blocks.
	 */
	public static LivingEntity getTargettedEntity(Player player, int range, double accuracysquared) {
		BlockIterator bi = new BlockIterator(player, range);
		Block b = player.getEyeLocation().getBlock();
		List<Entity> entities = player.getNearbyEntities(range, range, range);
		List<Entity> removing = new ArrayList<Entity>();
		for (Entity e : entities) {
			if (!(e instanceof LivingEntity) || e == player) {
				removing.add(e);
			}
		}
		entities.removeAll(removing);
		while (bi.hasNext()) {
			b = bi.next();
			for (Entity e : entities) {
				if (e.getLocation().distanceSquared(b.getLocation()) <= accuracysquared) return (LivingEntity) e;
			}
		}
		
		return null;
	}
	
	/**
	 * Steps hitincrement at a time and stops just before a solid block, so the result is the last
	 * open point; with range 5 and increment 0.5, i runs 0 to 5 in 11 steps, reaching at most 5.5
	 * blocks out.
	 */
	public static Location getTargettedLocation(Player player, double range, double hitincrement) {
		Vector direction = player.getEyeLocation().getDirection().normalize().multiply(hitincrement);
		Location loc = player.getEyeLocation();
		for (double i = 0; i<=range; i+= hitincrement) {
			Location newloc = loc.clone().add(direction);
			if (isSolid(newloc.getBlock())) {
				break;
			}
			loc = newloc;
		}
		return loc;
	}
	
	public static boolean isSolid(Block b) {
		if (transparent.contains((Integer) b.getTypeId()))
			return false;
		
		return true;	
	}
	
	/**
	 * Among EBTypes matching center's type and element e, picks the one whose sources match the
	 * most selected blocks. Example: A matches 1 of 3 selected and B matches 2, so B wins. Ties, a
	 * null selection or zero matches keep the first candidate.
	 */
	public static EBType getSpecificSource(Player p, Block center, Element e, Collection<Block> selected) {
		int materialId = center.getTypeId();
		List<EBType> possibleTypes = new ArrayList<EBType>();
		for (EBType eb : EBType.EBTypes) {
			if (eb.getPotentialSources().contains(materialId) && eb.getElements().contains(e)) {
				possibleTypes.add(eb);
			}
		}
		if (possibleTypes.size() > 1) {
			int highestfrequency = 0;
			EBType select = possibleTypes.get(0);
			if (selected != null) {
				for (EBType eb : possibleTypes) {
					int frequency = 0;
					for (Block b : selected) {
						if (eb.getPotentialSources().contains(b.getTypeId())) 
							frequency++;
					}
					if (frequency > highestfrequency) {
						highestfrequency = frequency;
						select = eb;
					}
				}
				return select;
			}
			else return select;
		} else if (possibleTypes.size() == 1) {
			return possibleTypes.get(0);
		} else return null;
	}
	
	/**
	 * False for a null, offline or dead player, or one who is hitstunned or has no elements.
	 */
	public static boolean canBend(Player p) {
		if (p != null && p.isOnline() && !p.isDead()) {
			BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
			if (bp.isHitstunned() || bp.getElements().isEmpty()) {
				return false;
			} else {
				return true;
			}
		} else return false;
	}
	
	/**
	 * The scan length is element range times the RANGE augment, truncated, e.g. 10 × 1.5 = 15. The
	 * method returns the first body flagged true in elementalbodies, of a type including the
	 * element, whose center or any point is within sqrt(5), about 2.24 blocks, of a traversed
	 * block.
	 */
	public static ElementalBody selectActiveBody(Player p, Element element) {
		BlockIterator bi = new BlockIterator(p, (int) (element.getRange() * BendingPlayer.getBendingPlayer(p.getUniqueId()).getAugment(Augment.RANGE)));
		Block target = bi.next();
		while (bi.hasNext()) {
			target = bi.next();
			for (ElementalBody eb : ElementalBody.elementalbodies.keySet()) {
				if (ElementalBody.elementalbodies.get(eb) && eb.getType().getElements().contains(element)) {
					if (eb.getCenter().distanceSquared(target.getLocation()) < 5) {
						return eb;
					}
					for (Location l : eb.getPoints().values()) {
						if (l.distanceSquared(target.getLocation()) < 5) {
							return eb;
						}
					}
				}
			}
		}
		return null;
	}
	
	// Rotates the horizontal part of start around the Y axis by theta; Y is dropped
	public static Vector vectorFromAngle(Vector start, double theta) {
		double cos = Math.cos(theta);
		double sin = Math.sin(theta);
		return new Vector(start.getX() * cos + start.getZ() * sin, 0, -start.getX() * sin + start.getZ() * cos);
	}
	
	public static boolean isWater(Block b) {
		if (b.getType().equals(Material.WATER) || b.getType().equals(Material.STATIONARY_WATER)) {
			return true;
		}
		else return false;
	}
	
	/**
	 * Case-insensitive match of s against any alias; a null or empty array, or a null s, gives
	 * false.
	 */
	public static boolean compareAliases(String s, String[] aliases) {
		if (aliases == null || aliases.length <= 0 || s == null) return false;
		for (int i=0; i<aliases.length; i++) {
			if (s.equalsIgnoreCase(aliases[i])) return true;
		}
		return false;
	}

	/**
	 * Sums the new vector into the stored one: (1,0,0) then (0,1,0) leaves (1,1,0).
	 */
	public static void setVelocity(UUID id, Vector velocity) {
		if (!velocityset.containsKey(id)) velocityset.put(id, velocity);
		else velocityset.put(id, velocity.add(velocityset.get(id)));
	}
	
	/**
	 * Lore line that marks items made by getSpecialItem and recognised by isSpecialItem.
	 */
	private static final String loremessage = "Special Plugin Item";
	
	/**
	 * True if at least one marked stack was removed.
	 */
	public static boolean removeSpecialItems(Player p) {
		boolean removed = false;
		for (ItemStack is : p.getInventory().getContents()) {
			if (isSpecialItem(is)) {
				p.getInventory().remove(is);
				if (!removed) removed = true;
			}
		}
		return removed;
	}
	
	public static ItemStack getSpecialItem(String name, Material m) {
		ItemStack is = new ItemStack(m,1);
		List<String> lore = new ArrayList<String>();
		lore.add(loremessage);
		ItemMeta im = is.getItemMeta();
		im.setLore(lore);
		im.setDisplayName(name);
		is.setItemMeta(im);
		return is;
	}
	
	public static boolean isSpecialItem(ItemStack i) {
		if (i != null && i.hasItemMeta() && i.getItemMeta().hasLore() && i.getItemMeta().getLore().contains(loremessage)) {
			return true;
		} else return false;
	}
	
	/**
	 * Feet location raised by half the eye height, e.g. 0.81 for an eye height of 1.62.
	 */
	public static Location getEntityCenter(LivingEntity e) {
		Location loc = e.getLocation().add(0,e.getEyeHeight()/2,0);
		return loc;
	}
	
	/**
	 * One block per Y level from the feet block up to the eye block in the same column; feet at 64
	 * with eyes at 65.62 gives blocks 64 and 65.
	 */
	public static List<Block> getGenericHitbox(LivingEntity e) {
		Block block = e.getLocation().getBlock();
		List<Block> hitbox = new ArrayList<Block>();
		for (int i = e.getLocation().getBlockY(); i<=e.getEyeLocation().getBlockY(); i++) {
			hitbox.add(block.getRelative(0, i - block.getY(), 0));
		}
		return hitbox;
	}
	
	/**
	 * Keeps living entities whose center is within length + radius of center. It then traces
	 * (int)length + 1 blocks along vector and adds each entity, at most once, whose hitbox block
	 * lies within radius of a traced block. With length 3 and radius 1, the cutoff is 16 squared
	 * and 4 blocks are traced.
	 */
	public static List<LivingEntity> getHitScan(Location center, Vector vector, double radius) {
		HashMap<LivingEntity,List<Block>> checking = new HashMap<LivingEntity,List<Block>>();
		List<LivingEntity> returning = new ArrayList<LivingEntity>();
		double length = vector.length();
		
		double radiussq = Math.pow(radius, 2);
		double maxdist = Math.pow(length + radius, 2);
		
		for (Entity e : center.getWorld().getEntities()) {
			if (e instanceof LivingEntity && !(getEntityCenter((LivingEntity) e).distanceSquared(center) > maxdist)) {
				checking.put((LivingEntity) e,getGenericHitbox((LivingEntity) e));
			}
		}
		
		// A zero-length vector has no direction to trace, so every entity in the sphere counts as
		// hit.
		if (length <= 0) {
			returning.addAll(checking.keySet());
			return returning;
		}
			
		
		BlockIterator bi = new BlockIterator(center.getWorld(),center.toVector(),vector,0,(int) length + 1);
		while (bi.hasNext()) {
			Location loc = bi.next().getLocation();
			for (LivingEntity le : checking.keySet()) {
				if (returning.contains(le)) continue;
				for (Block hitbox : checking.get(le)) {
					if (hitbox.getLocation().distanceSquared(loc) <= radiussq) {
						returning.add(le);
						break;
					}
				}
			}
		}
		return returning;
	}
}
