/*
 * Holds a cursor point kept at a set distance along the player's look direction, plus a cold flag
 * that starts true and is toggled by drop. Each update moves the point and shows smoke there to
 * that player only.
 */
package me.RenriVio.NewBending.waterbending;

import me.RenriVio.NewBending.main.BendingTarget;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WaterTarget extends BendingTarget {

	private double dist;
	private boolean cold;
	
	public WaterTarget(Location location, Player player) {
		super(location);
		// The distance is measured from the player's feet, while update projects it from the eyes.
		dist = player.getLocation().distance(location);
		cold = true;
	}
	
	public void setDistance(double dist) { this.dist = dist; }
	public double getDistance() { return dist; }
	
	public void toggleCold() { cold = !cold; }
	
	public boolean isCold() { return cold; }
	
	@Override
	public void update(Player player) { 
		setLocation(player.getEyeLocation().add(player.getEyeLocation().getDirection().normalize().multiply(dist)));
		display(player);
	}
	@Override
	public void display(Player player) {
		player.playEffect(getLocation(), Effect.SMOKE, 0);
	}
}
