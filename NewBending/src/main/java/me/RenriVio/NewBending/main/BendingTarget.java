/*
 * Holds a changeable location; update and display take a player but do nothing in this class.
 */
package me.RenriVio.NewBending.main;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class BendingTarget {

	private Location location;

	public BendingTarget(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void update(Player player) {}

	public void display(Player player) {}
}
