package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.HitScanInfo;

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
	 * Pending velocities keyed by entity id. setVelocity adds repeated calls for the same id
	 * together instead of replacing them.
	 */
	public static HashMap <UUID, Vector> velocityset = new HashMap <UUID, Vector>();
	/**
	 * Type ids that isSolid treats as see-through. Any id not in this list counts as solid, so if
	 * the list is empty even air is solid.
	 */
	public static List <Integer> transparent = new ArrayList <Integer>();
	private final static String loremessage = "Special Plugin Item";
	public static Material[] explosionres = {Material.OBSIDIAN, Material.ENDER_PORTAL, Material.ENDER_PORTAL_FRAME, Material.BEDROCK, Material.BARRIER, Material.PORTAL};

	
	
	
	/**Raytraces to find targetted block on an EBTYPE
	 * @param p Player to trace
	 * @param maxRange max blocks to trace
	 * @param e element the source must belong to
	 * @return targetted source block or null
	 */
	public static Block getTargettedSourceBlock(Player p, int maxRange, Element e){
		// Air is skipped, but other non-source blocks do not end the trace. The first block along
		// the ray that is a potential source of an EBType listing e is returned.
		BlockIterator bi = new BlockIterator(p, maxRange);
		Block b = p.getEyeLocation().getBlock();
		while (bi.hasNext()){
			b = bi.next();
			if (b.getType() == null || b.getType().equals(Material.AIR))
				continue;
			for (EBType ebt: EBType.EBTypes){
				if (ebt.getPotentialSources().contains(b.getTypeId()) && ebt.getElements().contains(e))
					return b;
			}
			}
		
		return null;
	}
	
	/**Raytraces to find targetted block
	 * @param player Player to trace
	 * @param range blocks to trace
	 * @return traced block
	 */
	public static Block getTargettedBlock(Player player, int range) {
		BlockIterator bi = new BlockIterator(player, range);
		Block b = player.getEyeLocation().getBlock();
		while (bi.hasNext()){
			b = bi.next();
			if (isSolid(b))
				break;
		}
		
		// Never null: if nothing within range is solid, this is the last block the iterator
		// reached.
		return b;
	}
	
	/**Raytraces to find targetted entity
	 * @param player Player to trace
	 * @param range blocks to trace
	 * @param accuracysquared squared hitbox leniency
	 * @return targetted entity or null
	 */
	public static LivingEntity getTargettedEntity(Player player, int range, double accuracysquared) {
		BlockIterator bi = new BlockIterator(player, range);
		Block b = player.getEyeLocation().getBlock();
		List <Entity> entities = player.getNearbyEntities(range, range, range);
		List <Entity> removing = new ArrayList <Entity>();
		// Keeps only living entities other than the player. The others are removed after the loop,
		// because removing from the list during the for-each would throw.
		for (Entity e: entities){
			if (e instanceof LivingEntity && e != player)
				continue;
			removing.add(e);
		}
		entities.removeAll(removing);
		
		
		
		while (bi.hasNext()){
			b = bi.next();
			for (Entity e : entities){
				// The first entity in list order that is within range of any traced block wins,
				// not the nearest one. Distance is measured from the entity's feet.
				if (e.getLocation().distanceSquared(b.getLocation()) <= accuracysquared)
					return (LivingEntity) e;
			}
		}
		
		
		return null;
	}
	
	/**Raytraces targetted location
	 * @param player Player to trace
	 * @param range blocks to trace
	 * @param hitincrement distance multiplier for trace
	 * @return targetted location
	 */
	public static Location getTargettedLocation(Player player, double range, double hitincrement) {
		Vector direction = player.getEyeLocation().getDirection().normalize().multiply(hitincrement);
		Location loc = player.getEyeLocation();
		// Stops before the first solid block, so the result is never inside one. Range 5 with
		// increment 0.5 takes up to 11 steps. A non-positive increment never ends the loop.
		for (double i = 0; i <= range; i+= hitincrement){
			Location newloc = loc.clone().add(direction);
			if (isSolid(newloc.getBlock()))
				break;
			loc = newloc;
		}
		return loc;
	}
	
	/**Checks to see if block is solid
	 * @param b block to check
	 * @return false if transparent, true otherwise
	 */
	public static boolean isSolid(Block b){
		if (transparent.contains(b.getTypeId()))
			return false;
		return true;
	}
	/**finds specific source for parameters
	 * @param p Player
	 * @param center block whose type is checked
	 * @param e element type to constrict to
	 * @param selected blocks used to pick between several matching types, may be null
	 * @return source type or null
	 */
	public static EBType getSpecificSource(Player p, Block center, Element e, Collection <Block> selected){
		// With several fitting types, the one matching the most blocks in selected wins. Ties keep
		// the earlier type. With selected null or no matches, the first fitting type is returned.
		int materialId = center.getTypeId();
		List <EBType> possibleTypes = new ArrayList <EBType>();
		for (EBType eb: EBType.EBTypes){
			if (eb.getPotentialSources().contains(materialId) && eb.getElements().contains(e))
				possibleTypes.add(eb);
		}
		if (possibleTypes.size() > 1){
			int highestfrequency = 0;
			EBType select = possibleTypes.get(0);
			if (selected != null){
				for (EBType eb: possibleTypes){
					int frequency = 0;
					for (Block b: selected){
						if (eb.getPotentialSources().contains(b.getTypeId()))
							frequency++;
					}
					if (frequency > highestfrequency){
						highestfrequency = frequency;
						select = eb;
					}
				}
				return select;
			}	
			return select;
		}
		else if (possibleTypes.size() == 1)
			return possibleTypes.get(0);
		return null;
			
	}
	
	/**
	 * A null, offline or dead player, a hitstunned one, or one with no elements cannot bend.
	 */
	public static boolean canBend(Player p){
		if (p == null || !p.isOnline() || p.isDead())
			return false;
		else {
			BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
			if (bp.isHitstunned())
				return false;
			else if(bp.getElements().isEmpty())
				return false;
			else 
				return true;
		}
	}
	
	public static ElementalBody selectElementalBody(Player p, Element element, boolean active){
		// Range is the element range times the range augment, truncated to whole blocks. The first
		// block is taken before the loop and is never compared.
		BlockIterator bi = new BlockIterator(p, (int) (element.getRange() * BendingPlayer.getBendingPlayer(p.getUniqueId()).getAugment(Augment.RANGE)));
		Block target = bi.next();
		while (bi.hasNext()){
			target = bi.next();
			for (ElementalBody eb: ElementalBody.elementalbodies.keySet()){
				if (ElementalBody.elementalbodies.get(eb) == active && eb.getType().getElements().contains(element)){
					// A squared distance under 5 means within about 2.24 blocks of a traced block,
					// for the center or any point.
					if (eb.getCenter().distanceSquared(target.getLocation()) < 5)
						return eb;
					for (Location l: eb.getPoints().values()){
						if (l.distanceSquared(target.getLocation()) < 5)
							return eb;
					}

				}

				
			}
		}
		return null;
	}
		
	
	public static Vector vectorFromAngle2D(Vector start, double radians){
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		// Rotates around the Y axis and keeps Y. For example, (1,0,0) at PI/2 gives about
		// (0,0,-1).
		return new Vector(start.getX() * cos + start.getZ() * sin, start.getY(), -start.getX()*sin + start.getZ()*cos);
	}
	
	public static boolean isWater(Block b){
		if (b.getType().equals(Material.WATER) || b.getType().equals(Material.STATIONARY_WATER))
			return true;
		else
			return false;
	}
	
	public static boolean compareAliases(String s, String [] aliases){
		if (aliases == null || aliases.length <= 0 || s == null)
			return false;
		for (int i = 0; i < aliases.length; i++){
			if (s.equalsIgnoreCase(aliases[i]))
				return true;
		}
		return false;
	}
	public static void setVelocity(UUID id, Vector velocity){
		if (!velocityset.containsKey(id))
			velocityset.put(id, velocity);
		else
			velocityset.put(id, velocity.add(velocityset.get(id)));
	}

	

	/**Removes all instances of a special plugin item
	 * @param p Player to remove from
	 * @return true if any item was removed
	 */
	public static boolean removeSpecialItems(Player p){
		boolean removed = false;
		for (ItemStack is : p.getInventory().getContents()){
			if (isSpecialItem(is)){
				p.getInventory().remove(is);
				if (!removed)
					removed = true;
			}
		}
		return removed;
	}

	public static ItemStack getSpecialItem(String name, Material m){
		ItemStack is = new ItemStack(m, 1);
		List <String> lore = new ArrayList <String>();
		// This lore line is the marker isSpecialItem checks for. Changing loremessage stops older
		// items from being recognised.
		lore.add(loremessage);
		ItemMeta im = is.getItemMeta();
        im.setLore(lore);
        im.setDisplayName(name);
        is.setItemMeta(im);
		return is;
	}
	
	public static boolean isSpecialItem(ItemStack i){
		if (i != null && i.hasItemMeta() && i.getItemMeta().hasLore() && i.getItemMeta().getLore().contains(loremessage))
			return true;
		else
			return false;
	}
	
	public static Location getEntityCenter(LivingEntity e){
		// Halfway between feet and eyes: an eye height of 1.62 gives a point 0.81 above the feet.
		return e.getLocation().add(0, e.getEyeHeight() / 2, 0);
	}
	
	public static List <Block> getGenericHitbox(LivingEntity e){
		Block block = e.getLocation().getBlock();
		List <Block> hitbox = new ArrayList <Block>();
		// One block per whole unit of eye height, starting at the feet block. An eye height of
		// 1.62 gives i = 0 and 1.
		for (int i = 0; i <= e.getEyeHeight(); i++){
			hitbox.add(block.getRelative(0, i, 0));
		}
		return hitbox;
	}
	
	public static HitScanInfo getHitScan(Location center, Vector vector, double radius, boolean stopAtBlock){
		HashMap <LivingEntity, List <Block>> checking = new HashMap <LivingEntity, List <Block>>();
		List <LivingEntity> returning = new ArrayList <LivingEntity>();
		boolean hitblock = false;
		double length = vector.length();
		double radiussq = Math.pow(radius, 2);
		// Squared, so it can be compared with distanceSquared. Length 3 and radius 2 give 25.
		double maxdist = Math.pow(length + radius, 2);
		for (Entity e: center.getWorld().getEntities()){
			if (!(e instanceof LivingEntity) || getEntityCenter((LivingEntity) e).distanceSquared(center) > maxdist)
				continue;
			checking.put((LivingEntity) e, getGenericHitbox((LivingEntity) e));
		}
		// A zero vector or a non-positive radius skips the trace and returns every entity that
		// passed the distance prefilter, with no block hit.
		if (length <= 0 || radius <= 0){
			returning.addAll(checking.keySet());
			return new HitScanInfo(returning, false);
		}
		// Adding 1 covers the fractional part of the length: 2.7 traces 3 blocks.
		BlockIterator bi = new BlockIterator(center.getWorld(), center.toVector(), vector, 0, (int) length + 1);
		while (bi.hasNext()){
			Block b = bi.next();
			Location loc = b.getLocation();
			// Only the first solid block sets hitblock. With stopAtBlock set, that block is not
			// checked for entities.
			if (!hitblock && isSolid(b)){
				hitblock = true;
				if (stopAtBlock)
					break;
			}
			for (LivingEntity le: checking.keySet()){
				if (returning.contains(le))
					continue;
				for (Block hitbox: checking.get(le)){
					if (hitbox.getLocation().distanceSquared(loc) <= radiussq){
						returning.add(le);
						break;
					}
				}
			}
		}
		return new HitScanInfo(returning, hitblock);
	}
	
	public static boolean generateExplosion(Location center, int radius, boolean damageBlocks){
		center.getWorld().createExplosion(center.getX(), center.getY(), center.getZ(), radius, false, damageBlocks);
		// Always returns true. It never sets fire.
		return true;
	}
	public static boolean hasExplosionRes(Block b){
		Material m = b.getType();
		for (Material res: GeneralTools.explosionres){
			if (m.equals(res))
				return true;
		}
		return false;
	}
	
	/**
	 * Turns rotator toward axis × rotator and keeps rotator's length. This is a true rotation
	 * about axis only when rotator is perpendicular to axis.
	 */
	public static Vector rotateVectorAroundVector(Vector axis, Vector rotator, double degrees){
		double angle = Math.toRadians(degrees);
		Vector rotation = axis.clone();
		Vector rotate = rotator.clone();
        rotation = rotation.normalize();
        Vector thirdaxis = rotation.crossProduct(rotate).normalize().multiply(rotate.length());
        return rotate.multiply(Math.cos(angle)).add(thirdaxis.multiply(Math.sin(angle))); 
    }
	

	/**Gets a Vector usually orthogonal to another
	 * @param axis initial vector
	 * @param degrees target angle
	 * @param length target length
	 *
	 * @return Vector orthogonal to axis
	 */
	public static Vector getOrthogonalVector(Vector axis, double degrees, double length){
		// (y, -x, 0) is perpendicular to any axis, but it is zero when the axis has no X or Y
		// part.
		Vector ortho = new Vector(axis.getY(), -axis.getX(), 0);
		ortho = ortho.normalize();
		ortho = ortho.multiply(length);
        return rotateVectorAroundVector(axis, ortho, degrees);
	}

}
