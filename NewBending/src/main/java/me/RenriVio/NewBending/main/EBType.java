/*
 * Describes kinds of elemental body: their elements, material, source materials, resistance and
 * size, damage and speed limits. Every constructed type appends itself to the static EBTypes list,
 * which loadEBTypes fills from the EBTypes config section and getEBType searches by name.
 */
package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class EBType {

	public static List<EBType> EBTypes = new ArrayList<EBType>();
	
	private List<Element> elements;
	private String name;
	private List<Integer> sources;
	/**
	 * A numeric material ID, resolved through the deprecated Material.getMaterial(int).
	 */
	private int materialID;
	private double resist_factor;
	private double max_damage;
	private double max_size;
	private double max_velocity;
	
	public EBType(String name, List<Element> elements, int materialID, List<Integer> sources, double resist_factor, double max_damage, double max_size, double max_velocity){
		this.name = name;
		this.elements = elements;
		this.materialID = materialID;
		this.sources = sources;
		this.resist_factor = resist_factor;
		this.max_damage = max_damage;
		this.max_size = max_size;
		this.max_velocity = max_velocity;
		// Because the constructor registers, calling loadEBTypes twice adds duplicates, and
		// getEBType returns the earlier one.
		EBTypes.add(this);
	}
	
	public String getName(){
		return name;
	}
	public List<Element> getElements(){
		return elements;
	}
	@SuppressWarnings("deprecation")
	public Integer getMaterialId(){
		return materialID;
	}
	@SuppressWarnings("deprecation")
	public boolean isBlock(){
		if(Material.getMaterial(materialID).isBlock()){
			return true;
		}
		return false;
	}
	public List<Integer> getPotentialSources(){
		return sources;
	}
	public double getResistFactor(){
		return resist_factor;
	}
	public double getDamage(){
		return max_damage;
	}
	public double getMaxSize(){
		return max_size;
	}
	public double getMaxVelocity(){
		return max_velocity;
	}
	
	public static EBType getEBType(String s){
		for(EBType ebt: EBTypes){
			// Names match ignoring case; null when no type has the name.
			if(ebt.getName().equalsIgnoreCase(s)){
				return ebt;
			}
		}
		return null;
	}
	
	public static void loadEBTypes(){
		if(Main.config.getConfigurationSection("EBTypes") == null) return;
		// Each direct child key of EBTypes becomes one type named after that key.
		for(String s: Main.config.getConfigurationSection("EBTypes").getValues(false).keySet()){
			String path = "EBTypes." + s + ".";
			List<Element> elements = new ArrayList<Element>();
			for(String element: Main.config.getStringList(path + "elements")){
				Element e = Element.getElement(element);
				if(e != null) elements.add(e);
			}
			// Missing numeric keys read as Bukkit's default of 0.
			int materialId = Main.config.getInt(path + "materialId");
			List<Integer> sources = new ArrayList<Integer>();
			for(int sourceid: Main.config.getIntegerList(path + "sources")){
				sources.add(sourceid);
			}
			double resist_factor = Main.config.getDouble(path + "resistfactor");
			double max_damage = Main.config.getDouble(path + "maxdamage");
			double max_size = Main.config.getDouble(path + "maxsize");
			double max_velocity = Main.config.getDouble(path + "maxvelocity");
			new EBType(s, elements, materialId, sources, resist_factor, max_damage, max_size, max_velocity);
		}
		
	}
	
}
