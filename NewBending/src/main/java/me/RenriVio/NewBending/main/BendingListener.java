/*
 * Routes Bukkit player events into the bending system. Clicks, sneak starts and drops of the
 * special bound items become combo inputs on the player's BendingPlayer. Each input is offered
 * first to the ability bound to the held slot and then, if that move does not consume it, to the
 * active ComboAbility instances. Damage events are adjusted for fall reduction, air bodies and
 * invulnerability, passed to the same abilities, and then used to stun bending. Special items are
 * kept out of drops, pickups, death loot and inventory moves, and givePlayerSwords refills missing
 * ones before an input is handled.
 */
package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.RenriVio.NewBending.airbending.AirBody;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.ComboInfo;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

public class BendingListener implements Listener{

	public static int combolimit = 10;

	@EventHandler(priority = EventPriority.LOW)
	public void onClick(PlayerInteractEvent event) {
		Action action = event.getAction();
		// Pressure plates and tripwires report PHYSICAL; these are not player clicks, so they are
		// ignored.
		if(event.getAction().equals(Action.PHYSICAL)) return;
		Player p = event.getPlayer();
		//give player bound swords, if any are missing they return true
		if(givePlayerSwords(p)) return;
		// Both left-click actions count as lclick; every other non-physical action is treated as a
		// right click.
		boolean lclick = (action.equals(Action.LEFT_CLICK_AIR) || action.equals(Action.LEFT_CLICK_BLOCK));
		//if player can bend:
		if (GeneralTools.canBend(p)) {
			BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());

			//retrieve and execute inhand ability, null if none
			Ability ba = bp.getBoundMove(p);
			//don't use null move
			if(ba == null || (bp.isDisabled() && bp.getBoundMove(p).canDisable())) bp.addChainedMove(p, new ComboInfo("null", InputType.getClickType(lclick, p.isSneaking())));
			//if ability is used, return
			else {
				// The input is added to the chain before the ability runs, so combo checks see it
				// even when the bound move consumes the click.
				bp.addChainedMove(p, new ComboInfo(ba.getName(), InputType.getClickType(lclick, p.isSneaking())));
				// A true return means the move consumed the input, so the combo abilities below
				// never see it.
				if((lclick && ba.onClick(p)) || (!lclick && ba.onRClick(p))) return;
			}
			//if player has no active abilities listed for UUID return
			if(!Ability.active_abilities.containsKey(p.getUniqueId())) return;
			//check for active abilities that are comboabilities
			for(Ability a : Ability.active_abilities.get(p.getUniqueId())) 
				if (a instanceof ComboAbility) {
					// The first combo ability that returns true ends the handler, and later ones
					// in the list are skipped.
					if((lclick && a.onClick(p)) || (!lclick && a.onRClick(p))) return;}


		}
	}

	@EventHandler
	public void onToggleSneak(PlayerToggleSneakEvent event) {

		//set up player and holding ability
		Player p = event.getPlayer();
		//give player bound swords, if any are missing they return true
		if(givePlayerSwords(p)) return;
		// Bukkit fires this event before the sneak state flips, so !isSneaking means the player is
		// starting to sneak; releasing sneak does nothing.
		if(GeneralTools.canBend(p) && !p.isSneaking()) {
			//check active ability
			BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());

			// A disabled player's disableable move is recorded as "null", like an empty slot:
			// combos still get the SNEAK input, but the move does not run.
			if(bp.getBoundMove(p) == null || (bp.isDisabled() && bp.getBoundMove(p).canDisable())) bp.addChainedMove(p, new ComboInfo("null", InputType.SNEAK));
			//if move is used, return
			else {
				bp.addChainedMove(p, new ComboInfo(bp.getBoundMove(p).getName(), InputType.SNEAK));
				if(bp.getBoundMove(p).onToggleSneak(p)) return;
			}
			//if player has no active abilities listed for UUID return
			if(!Ability.active_abilities.containsKey(p.getUniqueId())) return;
			//check for active abilities that are comboabilities

			for(Ability a : Ability.active_abilities.get(p.getUniqueId())) 
				if (a instanceof ComboAbility) {if(a.onToggleSneak(p)) return;}

		}

	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent event) {
		Item item = event.getItemDrop();

		//intercept any drops of "special" items and instead use as signal for activating ability
		if (GeneralTools.isSpecialItem(item.getItemStack())) {
			// Cancelling keeps the special item in the inventory, so the drop key works purely as
			// an ability input.
			event.setCancelled(true);

			Player p = event.getPlayer();
			BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());

			//check for bound ability
			Ability ba = bp.getBoundMove(p);
			// Dropping while sneaking records SNEAKDROP instead of DROP.
			if(ba == null || (bp.isDisabled() && bp.getBoundMove(p).canDisable())) bp.addChainedMove(p, new ComboInfo("null", p.isSneaking() ? InputType.SNEAKDROP : InputType.DROP));
			//if move is used, return
			else {
				bp.addChainedMove(p, new ComboInfo(ba.getName(), p.isSneaking() ? InputType.SNEAKDROP : InputType.DROP));
				if(ba.onDrop(p)) return;
			}

			//if player has no active abilities listed for UUID return
			if(!Ability.active_abilities.containsKey(p.getUniqueId())) return;
			//check for active abilities that are comboabilities
			for(Ability a : Ability.active_abilities.get(p.getUniqueId())) 
				if (a instanceof ComboAbility) {if(a.onDrop(p)) return;}

		}

	}

	@EventHandler(priority = EventPriority.LOW)
	public void onDamage(EntityDamageEvent event) {
		Entity entity = event.getEntity();
		
		// Cancel suffocation if head is in ice
		if(event.getCause().equals(EntityDamageEvent.DamageCause.SUFFOCATION) && entity instanceof LivingEntity && ((LivingEntity) entity).getEyeLocation().getBlock().getType().equals(Material.ICE)) {
			// Suffocation is cancelled when the eye block is ice, so an entity encased in ice
			// takes no suffocation damage.
			event.setCancelled(true);
			return;
		}


		//check that entity is a player
		if(entity instanceof Player) {
			Player player = (Player) entity;

			if(GeneralTools.canBend(player)) {
				BendingPlayer bp = BendingPlayer.getBendingPlayer(player.getUniqueId());
				if(event.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
					// The reduction is the highest among the player's elements; for example, 6
					// fall damage with reduction 4 leaves 2.
					double damage = event.getDamage() - bp.getFallReduction();
					if(damage > 0) {
						for(ElementalBody eb : ElementalBody.elementalbodies.keySet()) {
							// An active AirBody cancels fall damage inside its size squared times
							// its origin's SPECIAL augment, plus 3; size 3 with augment 1 covers a
							// distance squared of up to 12.
							if(ElementalBody.elementalbodies.get(eb) && eb instanceof AirBody && eb.getCenter().distanceSquared(entity.getLocation()) <= eb.getSize()*eb.getSize()*BendingPlayer.getBendingPlayer(((AirBody) eb).getOrigin()).getAugment(Augment.SPECIAL) + 3) damage = 0;
						}
					}
					// A result of zero or less is clamped to zero and the event is cancelled
					// instead of dealing zero damage.
					if(damage <= 0) { damage = 0; event.setCancelled(true); }
					event.setDamage(damage);
				}
				//check if iframes, if so return
				else if (bp.hasIFrames()) {
					// Invulnerability frames only cancel non-fall damage, because fall damage
					// takes the branch above.
					event.setCancelled(true);
					return;
				}

				//pass to bound ability 
				if(bp.getBoundMove(player) != null && (!bp.isDisabled() || !bp.getBoundMove(player).canDisable())) bp.getBoundMove(player).onDamage(event);

				//pass to active abilities
				if(!Ability.active_abilities.containsKey(player.getUniqueId())) {
				}
				else {
					for(Ability a : Ability.active_abilities.get(player.getUniqueId())) a.onActiveDamage(event);
				}
				// Only hits that survive ability handling uncancelled and deal at least 2 damage
				// interrupt bending.
				if(!event.isCancelled() && event.getDamage() >= 2) { bp.interruptBending(player.getUniqueId(), BendingPlayer.defstun); }
			}


		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPunch(EntityDamageByEntityEvent event) {

		if(event.getDamager() instanceof Player) {
			Player p = (Player) event.getDamager();
			if(p.getInventory().getItemInHand() == null) return;
			ItemStack weapon = p.getInventory().getItemInHand();
			if (GeneralTools.isSpecialItem(weapon)) {
				// LOWEST priority sets the damage before later listeners run; a hit with a special
				// item deals 0.5 whether or not the holder can bend.
				event.setDamage(.5);

				if(GeneralTools.canBend(p)) {
					BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());

					//execute in hand ability onPunch
					Ability holding = bp.getBoundMove(p);
					// The bound move reacts only if it is melee, off cooldown and not blocked by a
					// disable.
					if(holding != null && holding.isMelee() && !bp.isOnCooldown(holding.getName()) && (!bp.isDisabled() || !bp.getBoundMove(p).canDisable())) holding.onPunch(p, event);

					//check for active abilities that are comboabilities
					if(!Ability.active_abilities.containsKey(p.getUniqueId())) return;
					// Unlike clicks, every active ComboAbility gets the punch, because no return
					// value ends the loop.
					for(Ability a : Ability.active_abilities.get(p.getUniqueId())) 
						if (a instanceof ComboAbility) {a.onPunch(p, event);}

					return;

				}


			}
		}
	}

	@EventHandler
	public void onFlow(BlockFromToEvent event) {
		// Every block flow event is cancelled, so liquids do not spread anywhere on the server.
		event.setCancelled(true);
	}

	@EventHandler
	public void onLogin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		// Loads saved elements and binds; if none are loaded, getBendingPlayer later creates a
		// blank entry on first use.
		BendingPlayer.loadPlayer(p.getUniqueId());
	}

	@EventHandler
	public void onDisconnect(PlayerQuitEvent event) {
		Player p = event.getPlayer();
		UUID id = p.getUniqueId();
		// Abilities, target, controlled body and special items are cleared, but the BendingPlayer
		// stays in the map so savePlayers can still write it.
		Ability.removeAllAbilities(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		bp.setBendingTarget(null);
		bp.setControlling(null);
		GeneralTools.removeSpecialItems(p);
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		List<ItemStack> removing = new ArrayList<ItemStack>();
		for(ItemStack is : event.getDrops()) {
			// Matches are collected first and removed afterwards, because removing from the drop
			// list while iterating it would throw ConcurrentModificationException.
			if(GeneralTools.isSpecialItem(is)) removing.add(is);
		}
		event.getDrops().removeAll(removing);
	}
	
	@EventHandler
	public void onInvEvent(InventoryClickEvent event) {
		if(event.getWhoClicked() instanceof Player) {
			// The inventory is closed whenever removeSpecialItems reports true.
			if(GeneralTools.removeSpecialItems((Player) event.getWhoClicked()))
				event.getWhoClicked().closeInventory();
		}
		
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent event) {
		Item item = event.getItem();
		
		if(GeneralTools.isSpecialItem(item.getItemStack())) {
			// A special item lying on the ground is deleted instead of being picked up.
			item.remove();
			event.setCancelled(true);
		}
	}


	/**
	 * Returns true when at least one bound slot got a sword back, so callers skip the current
	 * input.
	 */
	public static boolean givePlayerSwords(Player p) {
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		boolean added = false;
		for(final int i : bp.getBinds().keySet()) {
			if(bp.getBinds().get(i) == null) continue;
			try {
				// An empty slot makes getItem return null, so getType throws and the catch places
				// a gold sword named after the bound ability.
				p.getInventory().getItem(i).getType();
			}
			catch(Exception e) {
				p.getInventory().setItem(i, GeneralTools.getSpecialItem(bp.getBinds().get(i).getName(), Material.GOLD_SWORD));
				if(!added) added = true;
			}
		}
		return added;
	}
}
