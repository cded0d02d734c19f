/*
 * Holds every registered combo in a static list and finds the one that a player's latest input
 * completes. checkCombos skips combos outside the player's elements, combos whose last move
 * differs from the input, and disabled players whose bound move can be disabled. It then fires the
 * first combo whose attempt succeeds. compareCombos matches a position-keyed combo against the
 * player's recorded move chain.
 */
package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import me.RenriVio.NewBending.toolClasses.ComboInfo;

import org.bukkit.entity.Player;

public class ComboAbility extends Ability {
	public static ArrayList <ComboAbility> comboabilities = new ArrayList <ComboAbility>(); 
	/**
	 * An empty array shared by all combos, so compareAliases returns false for any name.
	 */
	private static String [] aliases = new String [0];
	private ComboInfo lastMove;
	
	public ComboAbility(String name, long cooldown, Element element,
			int defense, boolean melee, boolean canDisable, ComboInfo lastMove) {
		super(name, aliases, cooldown, element, defense, melee, canDisable);
		this.lastMove = lastMove;
	}
	
	protected static boolean checkCombos(Player p, ComboInfo ci){
		BendingPlayer bp = BendingPlayer.getBendingPlayer(p.getUniqueId());
		for (ComboAbility ca: comboabilities) {
			if (!bp.getElements().contains(ca.getElement()))
				continue;
			if (!ci.getAbility().equals(ca.lastMove.getAbility()) || !ci.getInput().equals(ca.lastMove.getInput()))
				continue;
			if (bp.isDisabled() && bp.getBoundMove(p).canDisable())
				continue;
			if (ca.attempt(p))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns false, so checkCombos passes over a combo unless attempt is overridden.
	 */
	public boolean attempt(Player p) {
		return false;
	}
	
	public static boolean compareCombos(UUID id, HashMap<Integer, ComboInfo> moves){
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		ArrayList <ComboInfo> combos = bp.getMoveChain();
		if (combos.size() < moves.size())
			return false;
		// position in the move chain where the first move of the combo was found
		int offset = -1;
		// With moves {0:A,1:B} and chain [C,A], i=1 finds A and sets offset 1, so the result is
		// true.
		for (int i: moves.keySet()){
			if (offset != -1 && !moves.get(i- offset).equals(combos.get(i)))
				return false;
			if (offset == -1 && combos.get(i).equals(moves.get(0)))
				offset = i;
		}
		return offset != -1;
	}
	
	public ComboInfo getLastMove() {
		return lastMove;
	}
}
