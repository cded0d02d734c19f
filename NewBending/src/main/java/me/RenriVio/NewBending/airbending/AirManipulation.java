/*
 * Owns each player's shared air-pressure pool and the sneak-made harmless air source. Pressure
 * lives in the static pressures map. getPressure fills a missing entry to maxPressure,
 * getAvailPressure spends from it, and addPressure, given a tick count, adds one point at a
 * SPECIAL-dependent interval. Sneaking spends pressure to place a harmless AirBody at the look
 * target, makes it the player's controlled body, starts the cooldown, and registers an instance
 * whose progress steers that body toward the target while sneak is held. Click and drop are
 * forwarded to a StrikePush, and right click starts a zero-velocity StrikePush that acts as a
 * hover.
 */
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

//TODO: Save Player cooldowns after reboot.
public class AirManipulation extends Ability {
	private static final String path = "AIR.AirManipulation.";
	private static final String[] aliases = new String[] { "am", "amanip", "airmanip" };
	private static int defense = Main.config.getInt(path + "defense");
	/**
	 * The config value is read as an int but kept as a double so pool arithmetic stays fractional.
	 */
	private static double maxPressure = Main.config.getInt(path + "maxpressure");
	private static int cooldown = Main.config.getInt(path + "cooldown");
	// Ticks between each point of pressure regained, before the SPECIAL augment
	private static int ticksperpressure = Main.config.getInt(path + "ticksperpressure");
	/**
	 * Fraction of a body type's max size that must be paid in pressure to form a source.
	 */
	public static double sourcepercentcost = Main.config.getDouble(path + "sourcepercentsize");
	/**
	 * Keyed by player UUID; a player has no entry until getPressure is first called for them, so
	 * addPressure skips them until then.
	 */
	public static ConcurrentHashMap<UUID, Double> pressures = new ConcurrentHashMap<UUID, Double>();
	/**
	 * Used only to forward click and drop input; it is never registered as a running ability.
	 */
	private StrikePush strikepush = new StrikePush();
	public AirManipulation() {
		super("AirManipulation", aliases, cooldown, Element.AIR, defense, false, false);
	}

	@Override
	public void progress(UUID id, int ticks) {
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// Steering continues only while the player can bend, has AIR, controls an AirBody and is
		// sneaking; any failure unregisters this instance.
		if (GeneralTools.canBend(p) && BendingPlayer.getBendingPlayer(p.getUniqueId()).getElements().contains(Element.AIR)
				&& (bp.getControlling() != null) && (bp.getControlling() instanceof AirBody) && p.isSneaking()) {//TODO: make bending "hover" over entities when sneaking.
			AirBody ab = (AirBody) bp.getControlling();
			Location newtarget = getAirTarget(p, bp, true);
			// If the target equals the center, there is nothing to move, and the zero vector would
			// otherwise be normalized.
			if (newtarget.equals(ab.getCenter())) {
				return;
			}
			// Each tick the body steps exactly maxVelocity × SPEED toward the target, whatever the
			// remaining distance.
			Location newloc = ab.getCenter().add(newtarget.subtract(ab.getCenter()).toVector().normalize().multiply(ab.getType().getMaxVelocity() * bp.getAugment(Augment.SPEED)));
			// A step into a solid block is skipped, leaving the body where it was for this tick.
			if (!GeneralTools.isSolid(newloc.getBlock())){
				ab.setLocation(newloc);
			}
			return;
		}
		Ability.removeAbility(id, this);
	}

	public static void addPressure(int ticks) {
		for (UUID id : pressures.keySet()) {
			Player p = Bukkit.getServer().getPlayer(id);
			double pressure = pressures.get(id);
			if (pressure < maxPressure && GeneralTools.canBend(p)) {
				// SPECIAL shortens the interval: ticksperpressure 10 with SPECIAL 1.5 gives
				// ceil(6.67) = 7, so one point is added on ticks divisible by 7, and only while
				// below maxPressure and able to bend.
				double tpp = Math.ceil(ticksperpressure / BendingPlayer.getBendingPlayer(id).getAugment(Augment.SPECIAL));
				if(ticks % tpp == 0){
					pressures.replace(id, pressure + 1);
				}
			}
		}
	}

	public static double getPressure(UUID id) {
		if (!pressures.containsKey(id)) {
			// A player seen for the first time starts with a full pool.
			pressures.put(id, maxPressure);
		}
		return pressures.get(id);
	}

	public static double getAvailPressure(double newsize, Player p, boolean scale) {
		double pressure = getPressure(p.getUniqueId());
		// Scaling shrinks the request by how full the pool is: a request of 6 with 5 of 10
		// pressure becomes 3.
		if(scale && pressure > 0){
			newsize *= (pressure / maxPressure);
		}
		// An empty pool yields 0. An overdraw yields what is left and sets the pool to -2:
		// pressure 4 against a request of 6 returns 4 and leaves -2. Otherwise, pressure 10
		// against a request of 6 returns 6 and leaves 4.
		if (newsize > pressure) {
			if(pressure <= 0){
				newsize = 0;
			}else{
				newsize = pressure;
				pressures.replace(p.getUniqueId(), -2D);
			}
		} else {
			pressures.replace(p.getUniqueId(), pressure - newsize);
		}
		return newsize;
	}

	// TODO: change to global methods
	public static Location getAirTarget(Player p, BendingPlayer bp, boolean source) {
		// Sources are placed at 40% of the augmented air range, while throws aim at the full
		// range.
		return GeneralTools.getTargettedLocation(p, Element.AIR.getRange() * bp.getAugment(Augment.RANGE) * (source ? 0.4 : 1), 0.4);
	}
	@Override
	public HashMap<InputType, String> getHelpDesc() {
		HashMap<InputType, String> returning = new HashMap<>();
		returning.put(InputType.LCLICK,"Without a source: shoot a damaging airpunch.  With a source: Fire a harmless air source that carries you and other players with it.");
		returning.put(InputType.RCLICK,"Holding allows one to hover in midair and reduce their fall damage.  Drains one's stamina considerably.");
		returning.put(InputType.DROP,"Allows the bender to quickly jet through the air, regardless of current velocity or position.  Drains a decent amount of stamina.");
		returning.put(InputType.SNEAK,"Create a harmless airsource.  Holding sneak before releasing allows one to partially control it.");
		return returning;
	}
	@Override
	public boolean onClick(Player p) {
		return strikepush.onClick(p);
	}
	@Override
	public boolean onDrop(Player p) {
		return strikepush.onDrop(p);
	}
	@Override
	public boolean onRClick(Player p) {
		if(!Ability.isUsingAbility(p.getUniqueId(), strikepush.getName())){
			// A zero velocity makes StrikePush hover rather than dash, and since hovering never
			// counts ticks, the maxticks of 1 does not limit it.
			Ability.addAbility(p.getUniqueId(), new StrikePush(new Vector(0,0,0), 1));//TODO: provide feedback on hover and strikepush state.
			return true;
		}
		return false;
	}

	@Override
	public boolean onToggleSneak(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		// Only one controlled body at a time, and only off cooldown.
		if (bp.getControlling() == null && !bp.isOnCooldown(getName())) {
			Location target = getAirTarget(p, bp, true);
			// The cost is sourcepercentcost × HarmlessAir max size × SIZE, unscaled by the pool
			// level.
			double size = getAvailPressure(AirManipulation.sourcepercentcost * EBType.getEBType("HarmlessAir").getMaxSize() * bp.getAugment(Augment.SIZE), p, false);
			if(size <= 0){
				return false;
			}
			// Using the target as both center and start makes the range limit count from where the
			// source appeared.
			AirBody ab = new AirBody(target, size, new Vector(0, 0, 0), p.getUniqueId(), target, true);
			bp.setControlling(ab);
			bp.addCooldown(getName(), this.getCooldown());
			// A fresh instance is registered so its progress can steer the new source.
			Ability.addAbility(p.getUniqueId(), new AirManipulation());
			return true;
		}
		return false;
	}
}
