/*
 * Passive fire defence for each fire-bending player who is not enraged. progressAll creates or
 * ticks one instance per player. progress regenerates a per-player balance and charges or drains
 * the fire body the player controls. onElementalDamage spends that balance to deflect incoming
 * bodies while the player sneaks, or turns incoming lightning into the player's own. The balance
 * sits in a static map shared by all instances, and every setting is read from config when the
 * class loads.
 */
package me.RenriVio.NewBending.firebending;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.ElementalBody;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class CircularMotion extends Ability
{
	private static final String path = "FIRE.CircularMotion.";
	private static final String[] aliases = new String[] { "cm", "circ", "cmotion" };
	private static int defense = Main.config.getInt(path + "defense");
	public static double maxcharge = Main.config.getDouble(path + "maxcharge");
	private static double sizecap = Main.config.getDouble(path + "firedeflectsize");
	private static double othercap = Main.config.getDouble(path + "otherdeflectsize");
	private static double knockback = Main.config.getDouble(path + "deflectknockback");
	/**
	 * Balance cost of one deflection. For example, balperdeflect 25 gives 0.25, so a full balance
	 * of 1.0 allows three deflections before the check 0.25 > 0.25 fails.
	 */
	private static double balanceloss = Main.config.getDouble(path + "balperdeflect") / 100;
	/**
	 * Balance regained per progress call; balpersec 20 gives 0.01.
	 */
	private static double balancepertick = Main.config.getDouble(path + "balpersec") / 2000;
	public static ConcurrentHashMap<UUID, CircularMotion> instances = new ConcurrentHashMap<UUID, CircularMotion>();
	public static HashMap<UUID, Double> balance = new HashMap<UUID, Double>();

	public CircularMotion()
	{
		super("CircularMotion", aliases, 0, Element.FIRE, defense, false, true);
	}

	@Override
	public void progress(UUID id, int ticks)
	{
		Player p = Bukkit.getServer().getPlayer(id);
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);

		if(!balance.containsKey(id))
		{
			balance.put(id, 1.0);
		}
		else if (balance.get(id) < 1)
		{
			balance.put(id, balance.get(id)+balancepertick);
		}

		if (GeneralTools.canBend(p) && bp.getControlling() != null && bp.getControlling() instanceof FireBody)
		{
			double charge = ((FireBody) bp.getControlling()).getPercent();
			// Blocking raises the charge by 1/maxcharge per call until it reaches the SIZE
			// augment, so maxcharge 20 adds 0.05. Not blocking drains it at half that rate.
			// setPercent then resizes the body.
			if (p.isBlocking())
			{
				if (charge < bp.getAugment(Augment.SIZE))
				{
					charge += 1.0 / maxcharge;
				}
			}
			else
			{
				if (charge > 0)
				{
					charge -= 0.5 / maxcharge;
				}
			}
			((FireBody) bp.getControlling()).setPercent(charge);
		}
		else if (!GeneralTools.canBend(p))
		{
			// Losing bending, losing fire or entering rage ends this instance; progressAll can
			// create a new one later.
			remove(id);
		}
		else if (bp.getElements().isEmpty() || !bp.getElements().contains(Element.FIRE) || Emotion.rage.contains(id))
		{
			remove(id);
		}
	}

	@Override
	public boolean onElementalDamage(Player target, ElementalBody eb, double damage)
	{
		if (!target.isSneaking())
		{
			return false;
		}

		UUID id = target.getUniqueId();
		double charge = balance.containsKey(id) ? balance.get(id):1;
		// The defense counter is updated on every sneaking hit, before the code knows whether the
		// hit will be deflected.
		BendingPlayer.getBendingPlayer(id).updateDefenseCounter(defense);
		
		// Incoming lightning becomes the target's own Lightning at maximum input, reusing an
		// active one if there is one. Enraged players do not get this.
		if (eb.getType().getName().equalsIgnoreCase("Lightning"))
		{
			if(Emotion.isEnraged(id))
			{
				return false;
			}
			if(isUsingAbility(id, "Lightning"))
			{
				((Lightning) getActiveAbility(id, "Lightning")).getInfo().setMaxInput();
			}
			else
			{
				Lightning lightning = new Lightning();
				lightning.getInfo().setMaxInput();
				addAbility(id, lightning);
			}
			return true;
		}
		
		// A hit can be deflected when balance exceeds the cost and the body is smaller than
		// otherdeflectsize, or is fire and smaller than firedeflectsize.
		if (charge > balanceloss && (eb.getSize() < othercap || (eb.getType().getElements().contains(Element.FIRE) && eb.getSize() < sizecap)))
		{
			balance.put(id, charge-balanceloss);
			// The push follows the attack's horizontal travel. An attack with no horizontal motion
			// counts as deflected and gives no push.
			Vector step = eb.getVelocity().setY(0);
			if(step.lengthSquared()!=0)
			{
				step.normalize();
			}
			else
			{
				return true;
			}
			target.setVelocity(step.clone().multiply(knockback).setY(0.2));

			// By this point the balance is spent and the push applied. Even so, the hit is not
			// deflected if the player faces more than 90 degrees away from where it came from.
			if (Math.abs(step.clone().multiply(-1).angle(target.getEyeLocation().getDirection().setY(0))) > Math.PI / 2)
			{
				return false;
			}
			// The knockback path must be open air over solid ground
			BlockIterator bi = new BlockIterator(target.getWorld(), target.getLocation().toVector(), step, 0, (int) knockback + 1);
			while (bi.hasNext())
			{
				Block check = bi.next();
				if (!GeneralTools.isSolid(check) && GeneralTools.isSolid(check.getRelative(BlockFace.DOWN)))
				{
					continue;
				}
				return false;
			}
			return true;
		}
		// Reaching here sets balance to minus one deflection cost, so it regenerates from below
		// zero.
		balance.put(id, -balanceloss);
		return false;
	}

	public static void progressAll()
	{
		// Each call either progresses an existing instance with ticks 0 or registers a new one, so
		// a new instance first runs on the next call.
		for (UUID id : BendingPlayer.bendingplayers.keySet())
		{
			@SuppressWarnings("deprecation")
			Player p = Bukkit.getServer().getPlayer(id);
			if (instances.containsKey(id))
			{
				instances.get(id).progress(id, 0);
			}
			else if (GeneralTools.canBend(p))
			{
				BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
				if (bp.getElements().contains(Element.FIRE) && !Emotion.rage.contains(id))
				{
					instances.put(id, new CircularMotion());
					if(!balance.containsKey(id))
					{
						balance.put(id, 1.);
					}
				}
			}
		}
	}

	public static CircularMotion getCM(Player p)
	{
		UUID id = p.getUniqueId();
		// A player with no registered instance gets a fresh one that is not added to instances.
		if (!instances.containsKey(id))
		{
			return new CircularMotion();
		}
		return instances.get(id);
	}

	public HashMap<InputType, String> getHelpDesc()
	{
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.SNEAK, "Holding sneak allows one to deflect small fireblasts and, if the server config allows, even smaller variants of other attacks.");
		returning.put(InputType.SNEAKLCLICK, "Begins charging lightning. See more with /b h Lightning.");
		return returning;
	}
}
