/*
 * Tracks each player's bending state: elements, slot binds, cooldowns, stun timing,
 * invulnerability windows, augments and a short history of moves for combos. Every instance
 * registers itself in the static bendingplayers map keyed by UUID, which getBendingPlayer,
 * loadPlayer and savePlayers all share. Tuning values are read from Main.config when the class is
 * first initialized, so the config must be loaded before this class or Element is first used.
 * savePlayers writes each player under BendingPlayers.<uuid>, and loadPlayer rebuilds one from
 * those same keys.
 */
package me.RenriVio.NewBending.main;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.ComboInfo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BendingPlayer {
	
	/**
	 * Element's constants copy these primitives when Element initializes, so later changes here do
	 * not reach Element.
	 */
	public static double waterrange = Main.config.getDouble("WATER.range");
	public static double waterfallthresh = Main.config.getDouble("WATER.fallthresh");
	public static double waterdamagemult = Main.config.getDouble("WATER.damagemult");
	
	public static double firerange = Main.config.getDouble("FIRE.range");
	public static double firefallthresh = Main.config.getDouble("FIRE.fallthresh");
	public static double firedamagemult = Main.config.getDouble("FIRE.damagemult");
	
	public static double airrange = Main.config.getDouble("AIR.range");
	public static double airfallthresh = Main.config.getDouble("AIR.fallthresh");
	public static double airdamagemult = Main.config.getDouble("AIR.damagemult");
	
	public static double earthrange = Main.config.getDouble("EARTH.range");
	public static double earthfallthresh = Main.config.getDouble("EARTH.fallthresh");
	public static double earthdamagemult = Main.config.getDouble("EARTH.damagemult");
	
	/**
	 * Within resetstun ms of the last stun, a new stun halves instead of restarting; defstun is
	 * the base stun that damage scales by stunmultiplier.
	 */
	public static final long resetstun = Main.config.getLong("General.resetstun");
	public static final long defstun = Main.config.getLong("General.defstun");
	public static final double maxISize = Main.config.getDouble("General.maxdodgesize");
	/**
	 * Hits whose raw damage exceeds damagethreshold get the decisive multiplier; hitspace is the
	 * minimum gap in ms after the last stun before another hit lands.
	 */
	public static double damagethreshold = Main.config.getDouble("General.damagethreshold");
	public static long hitspace = Main.config.getLong("General.hitspacingms");
	
	
	/**
	 * Each constructor inserts itself here, so a second instance for the same UUID replaces the
	 * first.
	 */
	public static HashMap<UUID, BendingPlayer> bendingplayers = new HashMap<UUID, BendingPlayer>();
	
	private List<Element> elements = new ArrayList<Element>();
	/**
	 * Holds absolute expiry times in ms, not remaining time.
	 */
	private HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	private HashMap<Integer, Ability> binds = new HashMap<Integer, Ability>();
	private  BendingTarget bendingtarget;
	private ElementalBody controlling;
	/**
	 * Oldest first, kept to five entries by addChainedMove.
	 */
	private ArrayList<ComboInfo> chainedMoves = new ArrayList<ComboInfo>();
	private Long laststun = 0L;
	private Long stunlength = 0L;
	private int defensecounter = 0;
	private Long iFrames = 0L;
	private HashMap<Augment, Double> augments = new HashMap<Augment, Double>();
	
	//General structure happens here
	
	public BendingPlayer(Player player){
		bendingplayers.put(player.getUniqueId(), this);
	}
	public BendingPlayer(UUID player, List<Element> elements, HashMap<Integer, Ability> binds){
		this.elements = elements;
		this.binds = binds;
		bendingplayers.put(player, this);	
	}
	
	//Saving and loading functionality
	
	@SuppressWarnings("deprecation")
	public static void savePlayers(){
		DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
        String date = dateformat.format(new Date());
        for(UUID id: bendingplayers.keySet()){
        	String sid = id.toString();
        	BendingPlayer bp = bendingplayers.get(id);
        	List<String> elements = new ArrayList<String>();
        	HashMap<Integer, String> binds = new HashMap<Integer, String>();
        	for(Element e: bp.getElements()){
        		elements.add(e.toString());
        	}
        	// All nine slots are written, with empty ones stored as null.
        	for(int i = 0; i < 9; i++){
	        	if((!bp.binds.isEmpty()) && bp.binds.containsKey(i) && bp.binds.get(i) != null){
	        		binds.put(i, bp.binds.get(i).getName());
	        	}
	        	else{
	        		binds.put(i, null);
	        	}
        	}
        	
        	String path = "BendingPlayers." + sid + ".";
        	Main.config.set(path + "lastlogin", date);
        	Main.config.set(path + "elements", elements);
        	Main.config.set(path + "binds", binds);
        }
	}
	
	public static void loadPlayer(UUID id){
		Main.log.info("Checking for bendingplayer");
		// Returns early when nothing was ever saved or the UUID is already registered, so a player
		// already in memory is not overwritten from config.
		if(Main.config.getConfigurationSection("BendingPlayers") == null) return;
		if(bendingplayers.containsKey(id)){
			return;
		}
		Main.log.info("Checking for bending player  (2)");
		String s = id.toString();
			
		String path = "BendingPlayers." + s + ".";
		List<Element> elements = new ArrayList<Element>();
		HashMap<Integer, Ability> binds = new HashMap<Integer, Ability>();
		for(String element: Main.config.getStringList(path + "elements")){
			Element e = Element.getElement(element);
			if(e != null) elements.add(e);
		}
		for(int bind = 0; bind < 9; bind++){
			// Each slot gets whatever Ability.getAbility returns for the saved name, with no null
			// check.
			Ability a = Ability.getAbility(Main.config.getString(path + "binds." + Integer.toString(bind)));
			binds.put(bind, a);
		}
		new BendingPlayer(id, elements, binds);
	}
	//Look up functions
	
	public static BendingPlayer getBendingPlayer(UUID id){
		// A first lookup creates an element-less player with no binds, taking its UUID from
		// Bukkit.getPlayer.
		if(!bendingplayers.containsKey(id)){
			new BendingPlayer(Bukkit.getPlayer(id));
		}
		return bendingplayers.get(id);
	}
	
	@Deprecated
	public static Player getPlayer(BendingPlayer bendingplayer){
		for(UUID id: bendingplayers.keySet()){
			if(bendingplayers.containsKey(id) && bendingplayers.get(id).equals(bendingplayer)){
				return Bukkit.getServer().getPlayer(id);
			}
		}
		return null;
	}
	
/*--------------------------------------------------------------*
 *  Functions relating to elements                              *
 *--------------------------------------------------------------*/
	
	public List<Element> getElements(){
		return elements;
	}
	
	public ArrayList<ComboInfo> getMoveChain(){
		return chainedMoves;
	}
	
	public void addChainedMove(Player p, ComboInfo ci){
		// Dropping the oldest entry once five are held keeps the chain at five entries or fewer.
		if(chainedMoves.size() > 4){
			chainedMoves.remove(0);
		}
		chainedMoves.add(ci);
		ComboAbility.checkCombos(p, ci);
	}
	
	public double getFallReduction(){
		// Takes the best single element rather than a sum; with no elements the result is 0.
		double highest = 0;;
		for(Element e: elements){
			if(e.getFallReduction() > highest){
				highest = e.getFallReduction();
			}
		}
		return highest;
	}
	
	public double getDecisiveHitMult(){
		// Averages the element multipliers with a baseline of 1: one element at 1.5 gives (1 +
		// 1.5) / 2 = 1.25, and no elements gives 1.
		double totalmult = 1;
		for(Element e: elements){
			totalmult += e.getDamageMultiplier();
		}
		return totalmult / (1 + (double) elements.size());
	}
	
	public void setElement(Element element){
		elements.clear();
		elements.add(element);
	}
	
	public void addElement(Element element){
		if(!elements.contains(element)){
			elements.add(element);
		}
	}
	
/*--------------------------------------------------------------*
 *  Functions relating to bending (both controlled and held moves)  *
 *--------------------------------------------------------------*/
	
	public ElementalBody getControlling(){
		return controlling;
	}
	public void setControlling(ElementalBody controlling){
		this.controlling = controlling;
	}
	
	public boolean isOnCooldown(String ability){
		if(cooldowns.containsKey(ability) && cooldowns.get(ability) > System.currentTimeMillis()){
			return true;
		}
		else return false;
	}

	public void addCooldown(String ability, Long cooldown){
		// A 2000 ms cooldown with a COOLDOWN augment of 0.5 expires 1000 ms from now; a missing
		// augment counts as 1.
		cooldowns.put(ability, System.currentTimeMillis() + (long) (cooldown * this.getAugment(Augment.COOLDOWN)));
	}
	
	public HashMap<Integer, Ability> getBinds(){
		return binds;
	}
	public Ability getBoundMove(Player p){
		int slot = p.getInventory().getHeldItemSlot();
		if(binds.containsKey(slot)) return binds.get(slot);
		else return null;
	}
	public void clearBinds(Player p){
		// Also removes the player's active abilities and special items, not only the bind map.
		Ability.removeAllAbilities(p.getUniqueId());
		GeneralTools.removeSpecialItems(p);
		binds.clear();
	}
	public void bindMove(Ability ability, Integer slot){
		binds.put(slot, ability);
	}
	
	public BendingTarget getBendingTarget(){
		return bendingtarget;
	}
	public void setBendingTarget(BendingTarget bendingtarget){
		this.bendingtarget = bendingtarget;
	}
	
	public void interruptBending(UUID id, Long duration){
		// Stuns further apart than resetstun use the full duration; a stun inside that window
		// ignores duration and halves the current length, e.g. 800 ms, then 400, then 200.
		// laststun is refreshed each time, so rapid stuns keep the window open.
		if(laststun + resetstun < System.currentTimeMillis()){
			stunlength = duration;
		}
		else{
			stunlength = stunlength / 2;
		}
		laststun = System.currentTimeMillis();
	}
	
	public boolean isHitstunned(){
		if(laststun + stunlength > System.currentTimeMillis()) return true;
		else return false;
	}
	
	public void setAugment(Augment aug, double modifier){
		augments.put(aug, modifier);
	}
	public HashMap<Augment, Double> getAugments(){
		return augments;
	}
	public double getAugment(Augment aug){
		if(augments.containsKey(aug)){
			return augments.get(aug);
		}
		return 1;
	}
	
	public void updateDefenseCounter(int change){
		// Clamped at zero: a change that would go negative sets the counter to 0.
		if(defensecounter + change < 0) defensecounter = 0;
		else defensecounter += change;
	}
	
	public int getDefenseCounter(){
		return defensecounter;
	}
	
	public boolean hasIFrames(){
		if(iFrames > System.currentTimeMillis()) return true;
		return false;
	}
	
	public void giveIFrames(Long frames){
		// Overwrites rather than extends, so a shorter grant can end an existing window early.
		iFrames = System.currentTimeMillis() + frames;
	}
	
	//Damage functions
	
	public void damage(Player target, ElementalBody eb, double damage, double stunmultiplier){
		// The threshold test and the sum both use the incoming damage, and defensecounter / 5 is
		// integer division: damage 6, counter 12, threshold 5 and a multiplier of 1.25 give (6 +
		// 2) * 1.25 = 10.
		damage = (damage + (defensecounter / 5)) * (damage > damagethreshold ? this.getDecisiveHitMult() : 1);
		// I-frames block a hit only when a body is given and it is no larger than maxISize.
		if((hasIFrames() && eb != null && eb.getSize() <= maxISize) || System.currentTimeMillis() - laststun < hitspace){
			return;
		}
		// The move bound to the slot the target holds can cancel the hit by returning true.
		if(getBoundMove(target) != null && getBoundMove(target).onElementalDamage(target, eb, damage)){
			return;
		}
		if(Ability.active_abilities.containsKey(target.getUniqueId())){
			for(Ability a: Ability.active_abilities.get(target.getUniqueId())){
				if(a instanceof ComboAbility && ((ComboAbility) a).onElementalDamage(target, eb, damage)){
					return;
				}
			}
			// A landed hit stuns, applies the damage and resets the defense counter, the same in
			// both branches.
			this.interruptBending(target.getUniqueId(), (long) (defstun * stunmultiplier));
			target.damage(damage);
			defensecounter = 0;
		}
		else{
			this.interruptBending(target.getUniqueId(), (long) (defstun * stunmultiplier));
			target.damage(damage);
			defensecounter = 0;
		}
		
	}
	

}
