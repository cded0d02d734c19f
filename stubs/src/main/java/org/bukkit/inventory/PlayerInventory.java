// Stand-in for Bukkit 1.8.8's org.bukkit.inventory.PlayerInventory: 36 slots, 0-8 the hotbar.
package org.bukkit.inventory;

public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];
	private int held;

	public int getHeldItemSlot() { return held; }
	public void setHeldItemSlot(int slot) { held = slot; }
	public ItemStack getItem(int slot) { return contents[slot]; }
	public void setItem(int slot, ItemStack item) { contents[slot] = item; }
	public ItemStack getItemInHand() { return contents[held]; }
	public ItemStack[] getContents() { return contents.clone(); }
	public void clear() { java.util.Arrays.fill(contents, null); }

	/** Removes every stack equal to this one. */
	public void remove(ItemStack item) {
		for (int i = 0; i < contents.length; i++) {
			if (item != null && item.equals(contents[i])) contents[i] = null;
		}
	}

	/**
	 * Fills only the first empty slot without merging stacks or returning leftovers, unlike
	 * Bukkit.
	 */
	public void addItem(ItemStack item) {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null) { contents[i] = item; return; }
		}
	}
}
