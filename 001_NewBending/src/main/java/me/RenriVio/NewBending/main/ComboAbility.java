/*
 * Triggers combo moves from a player's move history: addChainedMove passes each new move to
 * checkCombos, which tries every registered combo whose element the player has and whose lastMove
 * matches that move. compareCombos checks a longer pattern against the player's stored chain.
 */
package me.RenriVio.NewBending.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import me.RenriVio.NewBending.toolClasses.ComboInfo;

import org.bukkit.entity.Player;

public class ComboAbility extends Ability{
	
	public static ArrayList<ComboAbility> comboabilities = new ArrayList<ComboAbility>();
	private static String[] aliases = {};
	private ComboInfo lastMove;
	
	public ComboAbility(String name, long cooldown, Element element, int defensecounter, boolean melee, ComboInfo lastMove) {
		super(name, aliases, cooldown, element, defensecounter, melee);
		this.lastMove = lastMove;
	}
	
	protected static boolean checkCombos(Player p, ComboInfo ci){
		for(ComboAbility ca: comboabilities){
			if(BendingPlayer.getBendingPlayer(p.getUniqueId()).getElements().contains(ca.getElement())){
				if(ci.getAbility().equals(ca.lastMove.getAbility()) && ci.getInput().equals(ca.lastMove.getInput())){
					// The first combo whose attempt returns true stops the search; the base
					// attempt always returns false.
					if(ca.attempt(p)) return true;
				}
			}
		}
		return false;
	}
	
	public boolean attempt(Player p){
		return false;
	}
	
	public static boolean compareCombos(UUID id, HashMap<Integer, ComboInfo> moves){
		BendingPlayer bp = BendingPlayer.getBendingPlayer(id);
		ArrayList<ComboInfo> combos = bp.getMoveChain();
 		if(combos.size() < moves.size()) return false;
		// Holds the chain index where moves[0] matched: moves {0:A, 1:B} against chain [A, B] sets
		// started to 0, then checks B at index 1 and returns true.
		int started = -1;
 		for(int i: moves.keySet()){
			if(started != -1 && (!moves.get(i - started).equals(combos.get(i)))){
				return false;
			}
			else if(started == -1 && combos.get(i).equals(moves.get(0))){
				started = i;
			}
		}
		return started != -1;
	}	
		
}
