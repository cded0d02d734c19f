package me.RenriVio.NewBending.airbending;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AirManipulation extends Ability {

	private static final String path = "AIR.AirManipulation.";
	private static final String[] aliases = {"am","amanip","airmanip"};
	
	// Points of hit/damage defense
	private static int defense = Main.config.getInt(path+"defense");
	
	// A player's maximum air pressure.
	private static double maxPressure = Main.config.getInt(path+"maxpressure");
	
	// Cooldown of AirManipulation.
	private static int cooldown = Main.config.getInt(path+"cooldown");
	
	// Ticks needed to gain one unit of pressure (scaled down by the special augment).
	private static int ticksperpressure = Main.config.getInt(path+"ticksperpressure");
	
	// Cost of creating a harmless air source, via sneaking, relative to the HarmlessAir ElementalBody's max size.
	public static double sourcepercentcost = Main.config.getDouble(path+"sourcepercentsize");
	
	// A mapping of airbender UUIDs to their air pressure
	// Default is maxPressure
	public static ConcurrentHashMap<UUID,Double> pressures = new ConcurrentHashMap<UUID,Double>();
	
	private StrikePush strikepush = new StrikePush();
	
	
	public AirManipulation() {
		super("AirManipulation", aliases, cooldown, Element.AIR, defense, false);
	}
	
	public void progress(UUID p, int ticks) {
		Player player = Bukkit.getServer().getPlayer(p);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(player.getUniqueId());
		// Stops once the player can't bend air, stops sneaking or no longer controls an AirBody.
		if (!GeneralTools.canBend(player) || !BendingPlayer.getBendingPlayer(player.getUniqueId()).getElements().contains(Element.AIR)
				|| bp.getControlling() == null || !(bp.getControlling() instanceof AirBody) || !player.isSneaking()) {
			Ability.removeAbility(p, this);
			return;
		}
		AirBody ab = (AirBody)bp.getControlling();
		Location newtarget = getAirTarget(player,bp,true);
		// If airbody is already at target, don't move
		if (newtarget.equals(ab.getCenter()))
			return;
		// Moves the AirBody toward the target unless the new spot is solid
		Location newloc = ab.getCenter().add(newtarget.subtract(ab.getCenter()).toVector()
				.normalize().multiply(ab.getType().getMaxVelocity()*bp.getAugment(Augment.SPEED)));
		if (!GeneralTools.isSolid(newloc.getBlock()))
			ab.setLocation(newloc);
		return;
	}

	public boolean onClick(Player p) {
		return strikepush.onClick(p);
	}

	public boolean onDrop(Player p) {
		return strikepush.onDrop(p);
	}
	
	@Override
	public boolean onToggleSneak(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if (bp.getControlling() != null || bp.isOnCooldown(this.getName())) return false;
		Location target = getAirTarget(p,bp,true);
		double size = getAvailPressure(sourcepercentcost*EBType.getEBType("HarmlessAir").getMaxSize()
				* bp.getAugment(Augment.SIZE),p,false);
		if (size <= 0)
			return false;
		AirBody ab = new AirBody(target, size, new Vector(0,0,0), p.getUniqueId(), target, true);
		bp.setControlling(ab);
		bp.addCooldown(this.getName(), this.getCooldown());
		Ability.addAbility(p.getUniqueId(), new AirManipulation());
		return true;
	}

	@Override
	public boolean onRClick(Player p) {
		if (!Ability.isUsingAbility(p.getUniqueId(), strikepush.getName())) {
			Ability.addAbility(p.getUniqueId(), new StrikePush(new Vector(0,0,0),1));
			return true;
		}
		return false;
	}
	
	// Adds one unit of pressure to every player that doesn't have max pressure.
	public static void addPressure(int ticks) {
		Player p;
		for (UUID id : pressures.keySet()) {
			p = Bukkit.getServer().getPlayer(id);
			double pressure = pressures.get(id);
			if (pressure >= maxPressure || !GeneralTools.canBend(p)) continue;
			if (ticks % Math.ceil(ticksperpressure/BendingPlayer.getBendingPlayer(id).getAugment(Augment.SPECIAL)) == 0) 
				pressures.replace(id, pressure+1);
		}
	}
	
	public static double getPressure(UUID id) {
		if (!pressures.containsKey(id)) {
			pressures.put(id, maxPressure);
		}
		return pressures.get(id);
	}
	
	/**
	 * Gets the available pressure of air dependent on a players current air pressure.
	 * 
	 * @param newsize -the desired amount of pressure
	 * @param p - the user
	 * @param scale - whether to scale newsize to the air pressure (ex: if scale is true and air pressure is low, then produce a lower amount of airbody)
	 * @return the pressure granted; zero if none is available. Overdrawing sets the player's pressure to -2.
	 */
	public static double getAvailPressure(double newsize, Player p, boolean scale) {
		double pressure = AirManipulation.getPressure(p.getUniqueId());
		if (scale && pressure > 0)
			newsize *= pressure/maxPressure;
		if (newsize > pressure) {
			if (pressure <= 0)
				newsize = 0;
			else {
				newsize = pressure;
				AirManipulation.pressures.replace(p.getUniqueId(), -2.0);
			}
		}
		else
			AirManipulation.pressures.replace(p.getUniqueId(), pressure-newsize);
		return newsize;
	}
	
	public static Location getAirTarget(Player p, BendingPlayer bp, boolean source) {
		// Range is scaled down to 40% when targeting a source.
		Location target = GeneralTools.getTargettedLocation(p, Element.AIR.getRange() * bp.getAugment(Augment.RANGE)
				* (source ? .4 : 1), .4);
		return target;
	}

	// HashMap containing the descriptions of all inputs associated with the ability.
	public HashMap<InputType, String> getHelpDesc() {
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.LCLICK, "Without a source: shoot a damaging airpunch.  With a source: "
				+ "Fire a harmless air source that carries you and other players with it.");
		returning.put(InputType.RCLICK, "Holding allows one to hover in midair and reduce their fall damage.  "
				+ "Drains one's stamina considerably.");
		returning.put(InputType.DROP, "Allows the bender to quickly jet through the air, regardless of current velocity "
				+ "or position.  Drains a decent amount of stamina.");
		returning.put(InputType.SNEAK, "Create a harmless airsource.  Holding sneak before releasing allows one to "
				+ "partially control it.");
		return returning;
	}
	
	
}
