/*
 * Handles the water manipulation ability's inputs. Sneaking picks a source: it finds the targeted
 * water block, gathers the blocks within a radius scaled by the SPECIAL augment, keeps those
 * matching the source type GeneralTools reports, and orders them nearest first. It caps their
 * number by the source's maximum size times the SIZE augment, then spawns a WaterBody with a
 * starting velocity from drawWater and sets a WaterTarget and cooldown. Left click takes control
 * of a body, freezes it, or releases it; right click registers a PushPullChange; drop toggles the
 * target between hot and cold.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.InputType;
import me.RenriVio.NewBending.toolClasses.TempBlock;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class WaterManipulation extends Ability {
	public static final String path = "WATER.WaterManipulation.";
	private final static String[] aliases = new String[] {"wm", "wmanip", "watermanip"};	
	
	/**
	 * Tunables are read once, when the class loads, from config keys under the path prefix.
	 */
	private static long cooldown = Main.config.getLong(path + "cooldown");
	private static double maxradius = Main.config.getDouble(path + "maxradius");
	private static double smallvelo = Main.config.getDouble(path + "smallvelo");
	private static double largevelo = Main.config.getDouble(path + "largevelo");
	
	public WaterManipulation() {
		super("WaterManipulation", aliases, cooldown, Element.WATER, 2, false);
	}
	public WaterManipulation(Block center) {
		super("WaterManipulation", aliases, cooldown, Element.WATER, 2, false);
	}
	
	/*****************************************************************************************************************/
	
	/********************************** Default Activation *************************************/
	
	@Override
	public boolean onToggleSneak(Player p) {
		// Being on cooldown, already running this ability, or already having a selectable water
		// body each block a new selection.
		if(		BendingPlayer.bendingplayers.get(p.getUniqueId()).isOnCooldown("WaterManipulation")
			|| Ability.isUsingAbility(p.getUniqueId(), "WaterManipulation")
			|| GeneralTools.selectActiveBody(p, Element.WATER) != null)
			return false;
		
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		
		// A player who already controls a body cannot pick a second source.
		if(bp.getControlling() != null)
			return false;
		
		// The element's range is truncated to whole blocks for the search.
		Block center = GeneralTools.getTargettedSourceBlock(p, (int) Element.WATER.getRange(), Element.WATER);
		if( center == null) //If can't find nearby water, then stop right then and there.
			return false;
		
		// The defense counter is updated as soon as a source block is found, even if the type
		// check below fails.
		bp.updateDefenseCounter(getDefense());
		
		ConcurrentHashMap<Block, Double> surrounding = new ConcurrentHashMap<Block, Double>();
		// Example: maxradius 3 with augment 1.5 gives 4.5, so each axis samples -4.5 up to 4.0 in
		// half steps. That is 18 offsets per axis, and the map keys merge offsets that fall in the
		// same block.
		double finalradius = maxradius*bp.getAugment(Augment.SPECIAL);
		// Blocks currently held by TempBlock are skipped so they cannot be used as a source again.
		List<Block> nosource = TempBlock.getAffected();
		//Set up/find the nearest water blocks, in size of the current maximum selection.
		//e.g. ice, water, etc.
		for(double x = -finalradius; x < finalradius; x += .5)
			for(double y = -finalradius; y < finalradius; y += .5)
				for(double z = -finalradius; z < finalradius; z += .5) { 
					// Each value is the squared distance between block origins, which is cheaper
					// to compute and sorts the same way as the true distance.
					Block adding = center.getLocation().add(new Vector(x, y, z)).getBlock();
					if(!nosource.contains(adding))
						if(!surrounding.contains(adding))
							surrounding.put(adding, center.getLocation().distanceSquared(adding.getLocation()));
					}
		// The center is entered with distance 0 so that, if it passes the type filter, it ranks
		// first.
		if(!surrounding.contains(center))
			surrounding.put(center, 0d);
		

		//Determine water type!
		EBType sourcetype = GeneralTools.getSpecificSource(p, center, Element.WATER, surrounding.keySet());
		// No recognisable source type ends the attempt before any cooldown is applied.
		if( sourcetype == null)
			return false;
		
		//We know it IS a water source.  Which one?	
		
		for(Block b : surrounding.keySet())
			if(!sourcetype.getPotentialSources().contains(b.getTypeId()))
				surrounding.remove(b);
		
		//Closest to farthest.
		List<Double> distances = new ArrayList<Double>();
		// The HashSet removes repeated distances, so blocks that share a distance are added once
		// each by the nested loop below rather than once per copy.
		distances.addAll(new HashSet<Double>(surrounding.values()));
		Collections.sort(distances);
		// Keys run 0..n-1 in order of rising distance; ties follow the map's iteration order.
		ConcurrentHashMap<Integer, Location> points = new ConcurrentHashMap<Integer, Location>();
		int added = 0;
		
		for(int i = 0; i < distances.size(); i++)
			for(Block b : surrounding.keySet())
				if( surrounding.get(b).equals(distances.get(i)) ) {
					points.put(added, b.getLocation());
					added++;
				}
		
		// This trims the highest keys, which are the farthest blocks. Example: 20 points, max size
		// 8, augment 1.5 gives a cap of 12, so keys 19 down to 12 are removed and keys 0..11
		// remain.
		for(int i = points.size(); i > sourcetype.getMaxSize() * bp.getAugment(Augment.SIZE); i--)
			points.remove(i - 1);
		
		//set up it's starting velocity
		Vector drawstart;
		// Bodies under half the cap start with the smallvelo factor and the rest with largevelo.
		// Example: with a cap of 12, 5 points is below 6, so smallvelo applies.
		if( points.size() < (sourcetype.getMaxSize() * bp.getAugment(Augment.SIZE)/2) )
			drawstart = drawWater(p, center, sourcetype.getMaxVelocity()*smallvelo);
		else
			drawstart = drawWater(p, center, sourcetype.getMaxVelocity()*largevelo);
		// The scaled-down vector serves as both the spawn offset and the body's first velocity.
		drawstart.multiply(.3);
		
		new WaterBody(sourcetype, center.getLocation().add(drawstart), points, p, drawstart, true); 
		
		// The cursor target starts where the body spawns, and WaterTarget records the player's
		// distance to that point.
		bp.setBendingTarget(new WaterTarget(center.getLocation().add(drawstart), p));
		bp.addCooldown("WaterManipulation", cooldown);

		return true;
	}
	
	/*****************************************************************************************************************/
	
	//left click: take control of an active water body.  If already controlling, freeze it, or release it while sneaking
	@Override
	public boolean onClick(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// While controlling a WaterBody, a plain click returns the freeze result and a sneak click
		// drops this player from the body. Controlling any other kind of body does nothing here
		// but still returns true.
		if( bp.getControlling() != null) {
			if( bp.getControlling() instanceof WaterBody )
				if(!p.isSneaking())
					return PushPullChange.freeze(((WaterBody) bp.getControlling()), p);
				else
					((WaterBody) bp.getControlling()).removePlayer(p.getUniqueId());
			return true;
		}
		else {
			// The selected body counts only if its flag in the elementalbodies map is true. A
			// non-water body is rebuilt as a WaterBody from its type, center, points and velocity,
			// and the old one is removed from the map.
			ElementalBody eb = GeneralTools.selectActiveBody(p, Element.WATER);
			if( eb != null && ElementalBody.elementalbodies.get(eb)   )
				if(eb instanceof WaterBody) {
					((WaterBody) eb).addPlayer(p, bp);
					bp.addCooldown(getName(), cooldown);
					bp.updateDefenseCounter(this.getDefense());
				}
				else {
					new WaterBody(eb.getType(), eb.getCenter(), eb.getPoints(), p, eb.getVelocity(), true);
					ElementalBody.elementalbodies.remove(eb);
					bp.addCooldown(getName(), cooldown);
					bp.updateDefenseCounter(this.getDefense());
				}
			else
				return false;
		}
		return true;
	}
	
	//right click: push and pull
	@Override
	public boolean onRClick(Player p) {
		UUID id = p.getUniqueId();
		
		// A fresh instance supplies the name for the check, so each player can run only one
		// PushPullChange at a time.
		PushPullChange ppc = new PushPullChange();
		
		if(Ability.isUsingAbility(id, ppc.getName()))
			return false;

		Ability.addAbility(id, ppc);
		return true;
	}
	
	//drop: hot and cold
	@Override
	public boolean onDrop(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// Only a WaterTarget has a cold flag, so any other target, or none, is refused.
		if( bp.getBendingTarget() == null || !(bp.getBendingTarget() instanceof WaterTarget) )
			return false;
		((WaterTarget)bp.getBendingTarget()).toggleCold();
		return true;
	}
	
	/*****************************************************************************************************************/
	
	//towards me is away from p
	public Vector drawWater(Player p, Block center, double scalar) {
		// The vector runs from the eyes to the block's corner, pointing away from the player.
		// Example: a block 4 east and 2 below gives (4,-2,0), which becomes (3,-2,0), with length
		// about 3.61, and normalizes to about (0.83,-0.55,0) before scaling.
		Vector v = center.getLocation().toVector().subtract(p.getEyeLocation().toVector());
		v.setX(v.getX() * .75); //Reduce the horizontal components.
		v.setZ(v.getZ() * .75);
		if( v.lengthSquared() != 0) //A zero vector can't be normalized.
			v.normalize();
		v.multiply(scalar);
		// If the first step would enter a solid block, the body starts in place with no velocity.
		if( GeneralTools.isSolid(center.getLocation().add(v).getBlock()) )
			v = new Vector(0, 0, 0);
		return v;
	}
	
	
	/***************************************** Boring Methods *******************************************/	
	
	@Override
	public HashMap<InputType,String> getHelpDesc() {
		// Help text is keyed by input; the NULL key holds general advice on sharing control of a
		// source.
		HashMap<InputType, String> returning = new HashMap<InputType, String>();

		returning.put(InputType.LCLICK, "Not controlling water: Attempt to select an active attack that can be waterbent.  "
			+ "Controlling non-multielement source: Phasechange."
			+ "Phasechange turns the source from water to ice, or any other material into water.  E.g. Plant -> water -> ice -> water -> ice etc.");
		returning.put(InputType.RCLICK, "Moves your cursor-target farther away from you by holding this.");
		returning.put(InputType.DROP, "Toggles whether your cursor heats or cools your water.  "
			+ "Hot water cannot be frozen, and deals significantly more damage.  "
			+ "Cold water that is not ice debuffs opponents."); 
		returning.put(InputType.SNEAK, "Select a water source if not controlling one.  "
			+ "Source material is determined by most specific, most prominent sourceblocks in selection."
			+ "All sources have different properties, such as: maximum size, maximum speed, maximum damage, "
			+ "maximum resistance, momentum, etc.");
		returning.put(InputType.SNEAKLCLICK, "Ends control over a source.");
		returning.put(InputType.SNEAKRCLICK, "Draws your cursor-target towards you.");
		returning.put(InputType.NULL, ChatColor.WHITE + "SourceHelp: " + Element.WATER.getChatColor() + "Controlling a water source between two people is very complex.  "
		+ "All players have their own influence over the water.  "
		+ "Two players could, for example, work together to move a larger source of water, while two players against each other must negate the other's acceleration vector."
		+ "Water is about fluid motion, and it will not dead stop or turn on sharp angles, especially with more rigid sources.");
		
		return returning;
	}
}
