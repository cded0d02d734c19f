/*
 * Click-driven fire attack. Right click creates a held fire body at charge maxcharge/4 and makes
 * it the player's controlled body, which CircularMotion can then charge. Left click shoots that
 * body, or splits it into a fan of bodies along the ground when the player sneaks, or fires a
 * small blast when nothing is held. Dropping an item toggles rage, and remove drops the held body
 * and sets a cooldown.
 */
package me.RenriVio.NewBending.firebending;

import java.util.HashMap;
import java.util.UUID;

import me.RenriVio.NewBending.main.Ability;
import me.RenriVio.NewBending.main.BendingPlayer;
import me.RenriVio.NewBending.main.EBType;
import me.RenriVio.NewBending.main.Element;
import me.RenriVio.NewBending.main.GeneralTools;
import me.RenriVio.NewBending.main.Main;
import me.RenriVio.NewBending.toolClasses.Augment;
import me.RenriVio.NewBending.toolClasses.InputType;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class FireManipulation extends Ability
{
	private static final String path = "FIRE.FireManipulation.";
	private static final String[] aliases = new String[] { "firemanip", "fmanip", "fm" };
	private static long cooldown = Main.config.getLong(path + "cooldown");
	private static double theta = Main.config.getDouble(path + "sweeptheta");
	private static int defense = Main.config.getInt(path + "defense");
	private static int maxshots = Main.config.getInt(path + "maxsweepshots");

	public FireManipulation()
	{
		super("FireManipulation", aliases, cooldown, Element.FIRE, defense, false, false);
	}

	public boolean onClick(Player p)
	{
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if (bp.getControlling() != null && bp.getControlling() instanceof FireBody)
		{
			FireBody fb = (FireBody) bp.getControlling();
			if (p.isSneaking() && !bp.isOnCooldown(getName()))
			{
				// Example: theta 60, percent 0.5 and SPECIAL 1 give 30. With maxshots 5 the step
				// is 6, so 11 bodies fire from -30 to 30.
				double sweepangle = theta * fb.getPercent() * bp.getAugment(Augment.SPECIAL);
				// The source keeps 45% of its charge. That percent is passed to each new body as
				// its raw charge, which the FireBody constructor divides by maxcharge.
				fb.setPercent(fb.getPercent() * 0.45);
				for (double angle = -sweepangle; angle <= sweepangle; angle += sweepangle / maxshots)
				{
					Vector direction = GeneralTools.vectorFromAngle2D(p.getEyeLocation().getDirection().setY(0), angle);
					// Each sweep body starts one direction length from the feet and is shot at
					// once, at half the type's top speed times SPEED.
					new FireBody(EBType.getEBType("fire"), p.getLocation().add(direction), fb.getPercent(), direction.multiply(EBType.getEBType("fire").getMaxVelocity() * bp.getAugment(Augment.SPEED) / 2), p, true);
				}
				fb.remove(false);
				bp.addCooldown(getName(), cooldown * maxshots);
				return true;
			}
			// When the player is not sneaking, or the sweep is on cooldown, the held body is fired
			// along the look direction at its full charge.
			fb.shoot(p.getEyeLocation().getDirection().normalize(), 1);
			return true;
		}
		else if (bp.getControlling() == null && !bp.isOnCooldown(getName()))
		{
			Vector direction = p.getEyeLocation().getDirection().normalize();
			// Quick blast: maxcharge/5 is percent 0.2, spawned half a block ahead of the eyes. It
			// is not made the controlled body and adds no cooldown.
			new FireBody(EBType.getEBType("fire"), p.getEyeLocation().add(direction.clone().multiply(0.5)), CircularMotion.maxcharge / 5, direction.multiply(EBType.getEBType("fire").getMaxVelocity() * bp.getAugment(Augment.SPEED)), p, true);
			return true;
		}
		return false;
	}

	public boolean onRClick(Player p)
	{
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		if (bp.getControlling() == null && !bp.isOnCooldown(getName()))
		{
			// maxcharge/4 is percent 0.25, with zero velocity. FireBody.progress keeps the body at
			// the eyes until it is shot.
			bp.setControlling(new FireBody(EBType.getEBType("fire"), p.getEyeLocation(), CircularMotion.maxcharge / 4, new Vector(0, 0, 0), p, false));
			bp.addCooldown(getName(), cooldown);
			return true;
		}
		return false;
	}

	public void remove(UUID id)
	{
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		Ability.removeAbility(id, this);
		// The cooldown lasts cooldown * maxshots and is stored under the name with bloom appended.
		bp.addCooldown(getName() + "bloom", cooldown * maxshots);
		if (bp.getControlling() != null)
		{
			bp.getControlling().remove(false);
		}
	}

	public boolean onDrop(Player p)
	{
		Emotion.toggleRage(p.getUniqueId());
		return true;
	}

	public HashMap<InputType, String> getHelpDesc()
	{
		HashMap<InputType, String> returning = new HashMap<InputType, String>();
		returning.put(InputType.LCLICK, "Fires an existing fireblast normally.  Less of a charge means it travels faster.  More of a charge causes an explosion on impact.");
		returning.put(InputType.RCLICK, "Creates and charges a fireblast (via holding).  Having a firesource controlled without rightclicking will cause it to progressively lose charge.");
		returning.put(InputType.DROP, "Toggles one's rage.  Fire is about emotions, and controlling them allows one to switch between defensive and aggressive styles.");
		returning.put(InputType.SNEAKLCLICK, "If one has an existing fireblast, causes a fire sweep to run along the ground.  Adds a lengthy cooldown to all uses of this move.");
		return returning;
	}
}
