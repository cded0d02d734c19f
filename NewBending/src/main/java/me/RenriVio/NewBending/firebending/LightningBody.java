/*
 * Builds a Lightning-type damage source, then removes it from elementalbodies straight after
 * construction.
 */
package me.RenriVio.NewBending.firebending;

import me.RenriVio.NewBending.main.EBType;

import org.bukkit.util.Vector;

public class LightningBody extends FireBody {
	public LightningBody() {
		super(EBType.getEBType("Lightning"), null, 0, new Vector(0,0,0), null, true);
		elementalbodies.remove(this);
	}

}
