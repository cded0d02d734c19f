/*
 * Sub-elements, each with a chat color and the parent element it belongs to. Two entries use
 * DARK_GRAY. The se field is set by no constructor, so extendsSubElement returns true only if se
 * holds a value.
 */
package me.RenriVio.NewBending.main;

import org.bukkit.ChatColor;

public enum SubElement {

	HEALING(ChatColor.DARK_BLUE,Element.WATER),
	PLANT(ChatColor.DARK_GREEN,Element.WATER),
	MASTER(ChatColor.DARK_RED,Element.FIRE),
	LIGHTNING(ChatColor.BLUE,Element.FIRE),
	NOMAD(ChatColor.DARK_GRAY,Element.AIR),
	ASSASSIN(ChatColor.DARK_GRAY,Element.AIR);
	
	private ChatColor cc;
	private Element e;
	private SubElement se;
	
	SubElement(ChatColor cc,Element e) {
		this.cc = cc;
		this.e = e;
	}
	
	public ChatColor getChatColor() {
		return cc;
	}
	
	public Element getParentElement() {
		return e;
	}
	
	public boolean extendsSubElement() {
		if (se != null) return true;
		else return false;
	}
	
	public SubElement getSubElement() {
		return se;
	}
}
