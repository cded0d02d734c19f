package me.RenriVio.NewBending.waterbending;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Main;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class SpoutBody extends WaterBody{
	
	protected static String spoutpath = "WATER.WaterSpout.";
	protected static double maxvertical = Main.config.getDouble(spoutpath + "maxverticaldist");

	
	
	UUID control;

	
	public SpoutBody(Location location, ConcurrentHashMap<Integer, Location> source, Player player) {
		super(EBType.getEBType("Water"), location, source, player, new Vector(0,0,0), false);
		control = player.getUniqueId();

	}

}
