/*
 * Defines the base type for bending moves, along with the static registries that track them.
 * Registered moves live in baseabilities, and combos are searched separately in
 * ComboAbility.comboabilities. Each player's running casts live in active_abilities, and
 * removeAbility only queues a cast in removing. Instances carry fixed settings and expose input
 * and damage hooks for subclasses to override; the defaults do nothing and return false.
 */
package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class Ability {
	/**
	 * Searched first by getAbility, ahead of combos.
	 */
	public static List<Ability> baseabilities = new ArrayList<Ability>();
	/**
	 * Per-player list of running casts keyed by UUID; a player may have several at once, including
	 * ones already queued in removing.
	 */
	public static ConcurrentHashMap<UUID, List<Ability>> active_abilities = new ConcurrentHashMap<UUID, List<Ability>>();
	/**
	 * Queued removals per player; Lightning checks it so one cast's ending is not handled twice.
	 */
	public static HashMap<UUID, List<Ability>> removing = new HashMap<UUID, List<Ability>>();
	private String name;
	private String[] aliases;
	private Long cooldown;
	private Element element;
	private int defense;
	private boolean melee;
	private boolean canDisable;
	
	public Ability(String name, String[] aliases, long cooldown, Element element, int defense, boolean melee,
			boolean canDisable) {
		this.name = name;
		this.aliases = aliases;
		this.cooldown = cooldown;
		this.element = element;
		this.defense = defense;
		this.melee = melee;
		this.canDisable = canDisable;
	}
	
	public String getName() {
		return name;
	}
	
	public String[] getAliases() {
		return aliases;
	}
	
	public Long getCooldown() {
		return cooldown;
	}
	
	public Element getElement() {
		return element;
	}
	
	public int getDefense() {
		return defense;
	}
	
	public boolean isMelee() {
		return melee;
	}
	
	public boolean canDisable() {
		return canDisable;
	}
	
	/**
	 * Receives the player's id and a tick count; the base version does nothing.
	 */
	public void progress(UUID id, int ticks) {}
	
	public boolean onClick(Player player) {
		return false;
	}
	
	public boolean onRClick(Player player) {
		return false;
	}
	
	public boolean onToggleSneak(Player player) {
		return false;
	}
	
	public void onDamage(EntityDamageEvent event) {}
	
	public void onActiveDamage(EntityDamageEvent event) {}
	
	public void onPunch(Player p, EntityDamageByEntityEvent event) {}
	
	public boolean onElementalDamage(Player target, ElementalBody eb, double damage) {
		return false;
	}
	
	public boolean onDrop(Player player) {
		return false;
	}
	
	/**
	 * The name match is exact and case-sensitive, and a cast queued for removal still counts as in
	 * use.
	 */
	public static boolean isUsingAbility(UUID id, String ability) {
		if (getActiveAbility(id, ability) != null) {
			return true;
		}
		
		return false;
	}
	
	public static Ability getActiveAbility(UUID id, String ability) {
		if (active_abilities.containsKey(id)) {
			for (Ability a : active_abilities.get(id)) {
				if (a.getName().equals(ability)) {
					return a;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Case-insensitive lookup by name or alias; a base ability wins over a combo with the same
	 * name, and null means no match.
	 */
	public static Ability getAbility(String name) {
		for(Ability ba: baseabilities) {
			if (ba.getName().equalsIgnoreCase(name) || GeneralTools.compareAliases(name, ba.getAliases())) {
				return ba;
			}
		}
		for(ComboAbility ca: ComboAbility.comboabilities) {
			if (ca.getName().equalsIgnoreCase(name) || GeneralTools.compareAliases(name, ca.getAliases())) {
				return ca;
			}
		}
		return null;
	}
	
	/**
	 * Creates the player's list on first use; duplicates are not checked, so callers such as
	 * Lightning.attempt guard with isUsingAbility first.
	 */
	public static void addAbility(UUID id, Ability a) {
		if (active_abilities.containsKey(id)) {
			active_abilities.get(id).add(a);
		} else {
			List<Ability> abilities = new ArrayList<Ability>();
			abilities.add(a);
			active_abilities.put(id, abilities);
		}
	}
	
	/**
	 * Queues the cast only if it is currently active for that player; repeated calls can queue the
	 * same cast more than once.
	 */
	public static void removeAbility(UUID id, Ability a) {
		if (active_abilities.containsKey(id) && active_abilities.get(id).contains(a)) {
			if (!removing.containsKey(id)) {
				removing.put(id, new ArrayList<Ability>());
			}
			
			removing.get(id).add(a);
		}
	}
	
	/**
	 * Ends each running cast through remove, so every one gets its cooldown, then drops the
	 * player's list, leaving any entries in removing.
	 */
	public static void removeAllAbilities(UUID id) {
		if (active_abilities.containsKey(id)) {
			for (Ability a : active_abilities.get(id)) {
				a.remove(id);
			}
			
			active_abilities.remove(id);
		}
	}
	
	/**
	 * Default ending: queue the cast and apply its configured cooldown. Lightning instead calls
	 * removeAbility and adds its cooldown itself.
	 */
	public void remove(UUID id) {
		removeAbility(id, this);
		BendingPlayer.getBendingPlayer(id).addCooldown(this.getName(), this.getCooldown());
	}
	
	/**@return The move's standard "help" description.
	 */
	public HashMap<InputType, String> getHelpDesc() {
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.NULL, ChatColor.RED + "No help exists for this move at the moment!");
		return returning;
	}
}
