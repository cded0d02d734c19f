// Stand-in for Bukkit 1.8.8's org.bukkit.inventory.ItemStack.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private ItemMeta meta;

	public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public boolean hasItemMeta() { return meta != null; }
	public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }
	public boolean setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); return true; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack)) return false;
		ItemStack is = (ItemStack) o;
		return type == is.type && amount == is.amount && java.util.Objects.equals(meta, is.meta);
	}

	@Override
	public int hashCode() { return java.util.Objects.hash(type, amount, meta); }

	/**
	 * Shows only the type and display name, unlike Bukkit's ItemStack{TYPE x amount} form.
	 */
	@Override
	public String toString() {
		return type + (meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "");
	}
}
