/*
 * Handles water sourcing and control. Sneaking gathers the candidate blocks of one source type
 * around a targeted block, orders them nearest first and trims them to the allowed size. It then
 * spawns a player-controlled WaterBody plus a WaterTarget cursor. Clicking freezes, releases or
 * joins a body, right clicking starts a PushPullChange while something is controlled, and dropping
 * flips the cursor's cold state. Control state lives on the BendingPlayer (getControlling,
 * getBendingTarget), so freeze and push-pull need a controlled body first, and the cold toggle
 * needs the WaterTarget that only sneaking sets.
 */
package me.RenriVio.NewBending.waterbending;

import java.util.AbstractMap;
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

/**
 * Select a source of water to manipulate.  Left click freezes a controlled source,
 * right click pushes or pulls it.
 */

public class WaterManipulation extends Ability{
	
	/**
	 * Prefix for every config key below; the values are read once during class initialisation, not
	 * on each use.
	 */
	public static final String path = "WATER.WaterManipulation.";
	private static final String[] aliases = new String[] {
		"wm", "wmanip", "watermanip"
	};
	/**
	 * cooldown is stored under the key "WaterManipulation" after each successful sourcing or
	 * joining. maxradius is the sampling cube's half-width before the SPECIAL augment, and
	 * smallvelo and largevelo scale the source type's maximum velocity for the first draw.
	 */
	private static long cooldown = Main.config.getLong(path+"cooldown");
	private static double maxradius = Main.config.getDouble(path+"maxradius");
	private static double smallvelo = Main.config.getDouble(path+"smallvelo");
	private static double largevelo = Main.config.getDouble(path+"largevelo");

	public WaterManipulation() {
		super("WaterManipulation", aliases, cooldown, Element.WATER, 2, false, false);
	}

	/**
	 * The block argument is ignored; this builds the same ability as the no-argument constructor.
	 */
	public WaterManipulation(Block center) {
		super("WaterManipulation", aliases, cooldown, Element.WATER, 2, false, false);
		
	}
	
	/**
	 * Returns false on cooldown, when already running, when the player already controls something,
	 * when no source block is targeted or when no source type fits; only a completed sourcing
	 * returns true and starts the cooldown.
	 */
	public boolean onToggleSneak(Player p){
		
		if(!BendingPlayer.bendingplayers.get(p.getUniqueId()).isOnCooldown("WaterManipulation"))
		{
			if(Ability.isUsingAbility(p.getUniqueId(), "WaterManipulation")){
				return false;
			}
			else{
				//Pick the block they're sourcing/targetting, empty if infeasible.
				BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
				if(bp.getControlling() == null){
					Block center = GeneralTools.getTargettedSourceBlock(p, (int) Element.WATER.getRange(), Element.WATER);
					if(center == null){
						return false;
					}
					
					// The defense counter changes as soon as a source block is found, before the
					// source type is resolved, so it still changes when that later check returns
					// false.
					bp.updateDefenseCounter(getDefense());
		
					/*
					 * Collect the blocks in a cube around the center, keyed to their squared
					 * distance from the center.
					 */
					ConcurrentHashMap<Block, Double> surrounding = new ConcurrentHashMap<Block, Double>();
					
					// Example: maxradius 2 with SPECIAL augment 1.5 gives 3, so each axis samples
					// -3, -2.5 ... 2.5 (12 steps, the upper bound excluded). Half-block steps put
					// several samples in one block, and put then just rewrites that key with the
					// same distance.
					double finalradius = maxradius* (bp.getAugment(Augment.SPECIAL));
					//First register surrounding
					for(double x = -finalradius; x < finalradius; x += 0.5){
						for(double y = -finalradius; y < finalradius; y += 0.5){
							for(double z = -finalradius; z < finalradius; z += 0.5){
								Block adding = center.getLocation().add(new Vector(x, y, z)).getBlock();
								if(TempBlock.getKeep(adding) != 0 && !surrounding.contains(adding)){
									surrounding.put(adding, center.getLocation().distanceSquared(adding.getLocation()));
								}
							}
						}
					}
					
					// Guarantees the targeted block is a candidate at distance 0.
					if(!surrounding.contains(center))
					{
						surrounding.put(center, 0.);
					}
					
					//Let's find out which source they are noting, or picking by default.
					EBType sourcetype = GeneralTools.getSpecificSource(p, center, Element.WATER, surrounding.keySet());
					if(sourcetype == null){
						return false;
					}
					
					//remove any block not from this source
					for(Block c : surrounding.keySet()){
						if(!sourcetype.getPotentialSources().contains(c.getTypeId())){
							surrounding.remove(c);
						}
					}
					
					//Sort by distance...
					List<Double> distances = new ArrayList<Double>();
					// The HashSet drops repeated distances; without it, blocks sharing a distance
					// would be appended once per repeat and appear several times in points.
					distances.addAll(new HashSet<Double>(surrounding.values()));
					Collections.sort(distances);

					ConcurrentHashMap<Integer, Location> points = new ConcurrentHashMap<Integer, Location>();
					//Add their locations into points, nearest first, then trim to the maximum size allowed
					int added = 0;
					// Keys run 0..n-1 by increasing distance, so the highest keys are the farthest
					// blocks; ties follow the key set's iteration order.
					for(int i = 0; i < distances.size(); i++){
						for(Block b : surrounding.keySet()){
							if(surrounding.get(b).equals(distances.get(i))){
								points.put(added, b.getLocation());
								added++;
							}
						}
					}
					
					// Removes the farthest points from the top key down until the count fits.
					// Example: getMaxSize 10 and SIZE augment 1.5 allow 15, so with 20 points keys
					// 19 through 15 go.
					for(int i = points.size(); i > (sourcetype.getMaxSize() * bp.getAugment(Augment.SIZE)); i--){
						points.remove(i - 1);	
					}		
					
					//Small selections are drawn with smallvelo, larger ones with largevelo.
					Vector drawstart = points.size() < ((sourcetype.getMaxSize() * bp.getAugment(Augment.SIZE))/2) ? drawWater(p, center, smallvelo * sourcetype.getMaxVelocity()) : drawWater(p, center, largevelo * sourcetype.getMaxVelocity());
					// The scaled vector serves as the new body's offset from the source block and
					// as its starting velocity, and the cursor target starts at that same spot.
					drawstart.multiply(0.3);				
					new WaterBody(sourcetype, center.getLocation().add(drawstart), points, p, drawstart, true);
					bp.setBendingTarget(new WaterTarget(center.getLocation().add(drawstart), p));
					bp.addCooldown("WaterManipulation", cooldown);
		
					return true;
				}
			}	
		}
		return false;
	
	}
	/**
	 * Interact with a target source.
	 * @param p Player interacting with a source.
	 * @return True if successful, False otherwise.
	 */
	public boolean onClick(Player p){
		
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		//This is where we handle INTERACTION with a water source
		if(bp.getControlling() != null){
			// A plain click freezes the controlled WaterBody through PushPullChange, and a
			// sneaking click releases the player from it; controlling any other body returns true
			// without acting.
			if(bp.getControlling() instanceof WaterBody)
			{
				if(!p.isSneaking()){
					//Freezing!
					return PushPullChange.freeze((WaterBody) bp.getControlling(), p);
				}
				((WaterBody) bp.getControlling()).removePlayer(p.getUniqueId());
			}		
			return true;
		}
		else
		{			
			// An existing WaterBody takes the player as another controller. Any other body is
			// rebuilt as a WaterBody with the same type, center, points and velocity, and the old
			// one leaves the elementalbodies registry. Only bodies whose registry entry maps to
			// true are taken; otherwise ambient water is frozen.
			ElementalBody eb = GeneralTools.selectElementalBody(p, Element.WATER, true);
			if(eb != null && ElementalBody.elementalbodies.get(eb))
			{
				//Add the player to the body and reset cooldowns
				if(eb instanceof WaterBody)
				{
					((WaterBody)eb).addPlayer(p, bp);
					bp.addCooldown("WaterManipulation", cooldown);
					bp.updateDefenseCounter(getDefense());
				}
				else{	
					new WaterBody(eb.getType(), eb.getCenter(), eb.getPoints(), p, eb.getVelocity(), true);
					ElementalBody.elementalbodies.remove(eb);
					bp.addCooldown("WaterManipulation", cooldown);
					bp.updateDefenseCounter(getDefense());
				}
				return true;
			}
			else
			{									
				return PushPullChange.ambientFreeze(p, true);
			}
		}
	}
	
	/**
	 * A PushPullChange is built on every call, but it is registered only while a body is
	 * controlled and none is running yet; its name drives that check. Without control,
	 * ambientFreeze gets false, whereas a plain click passes true.
	 */
	public boolean onRClick(Player p){
		
		UUID id = p.getUniqueId();
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		PushPullChange ppc = new PushPullChange();
		if(bp.getControlling() != null){
			if(Ability.isUsingAbility(id, ppc.getName())){
				return false;
			}
			else{
				Ability.addAbility(id, ppc);
				return true;
			}
		}
		else
		{
			//Make the nearest spread-layer ice
			return PushPullChange.ambientFreeze(p, false);
		}		
	}
	
	
	/*
	 * Toggles warm or cool
	 */
	public boolean onDrop(Player p){
		
		// Acts only when the sneak step has stored a WaterTarget; joining a body by click sets
		// none.
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if(bp.getBendingTarget() != null && bp.getBendingTarget() instanceof WaterTarget){
			((WaterTarget)bp.getBendingTarget()).toggleCold();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Points from the eyes toward the source block, shrinks the horizontal parts by 0.75 before
	 * normalising, then scales to the given speed. Example: an offset of (4, -1, 0) becomes (3,
	 * -1, 0), which normalises to about (0.95, -0.32, 0). The length check avoids normalising a
	 * zero vector into NaN. A zero vector comes back when the block one step along the result is
	 * solid, so the body starts in place.
	 */
	public Vector drawWater(Player p, Block center, double scalar){
		Vector v = center.getLocation().toVector().subtract(p.getEyeLocation().toVector());
		v.setX(v.getX() * 0.75);
		v.setZ(v.getZ() * 0.75);
		if(v.lengthSquared() != 0)
		{
			v.normalize();
		}
		v.multiply(scalar);
		if(GeneralTools.isSolid(center.getLocation().add(v).getBlock()))
		{
			v = new Vector(0,0,0);
		}
		
		return v;
	}

	@Override
	public HashMap<InputType, String> getHelpDesc() {
		// Keyed by input; the NULL key holds general text about shared control rather than one
		// input's action.
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.LCLICK, "Not controlling water: Attempt to select an active attack that can be waterbent.  " +
				"Controlling non-multielement source: Phasechange." +
				"Phasechange turns the source from water to ice, or any other material into water.  E.g. Plant -> water -> ice -> water -> ice etc."+
				"  Otherwise, this move will freeze ambient water.");
		returning.put(InputType.RCLICK, "Moves your cursor-target farther away from you by holding this.  If not controlling a source, melts ambient ice.");
		returning.put(InputType.DROP, "Toggles whether your cursor heats or cools your water.  Hot water cannot be frozen, and deals significantly more damage.  " +
				"Cold water that is not ice debuffs opponents.");
		returning.put(InputType.SNEAK, "Select a water source if not controlling one.  Source material is determined by most specific, most prominent sourceblocks in selection." +
				"All sources have different properties, such as: maximum size, maximum speed, maximum damage, maximum resistance, momentum, etc.");
		returning.put(InputType.SNEAKLCLICK, "Ends control over a source.");
		returning.put(InputType.SNEAKRCLICK, "Draws your cursor-target towards you.");
		returning.put(InputType.NULL, ChatColor.WHITE + "SourceHelp: " + Element.WATER.getChatColor() +
				"Controlling a water source between two people is very complex.  All players have their own influence over the water.  " +
					"Two players could, for example, work together to move a larger source of water, while two players against each other must negate the other's acceleration vector." +
					"Water is about fluid motion, and it will not dead stop or turn on sharp angles, especially with more rigid sources.");
		return returning;
				
	}
	
}
