// Stand-in for Minecraft 26.1.2's Inventory: 0-8 hotbar, 9-35 storage, 36-39 armour.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	private final ItemStack[] items = new ItemStack[41];
	private int selected;

	public Inventory() {
		Arrays.fill(items, ItemStack.EMPTY);
	}

	@Override
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public int getSelectedSlot() {
		return selected;
	}

	/**
	 * Accepts any slot, unlike the game, which throws outside the hotbar.
	 */
	public void setSelectedSlot(int slot) {
		selected = slot;
	}
}
