// Stand-in for Minecraft 26.1.2's EquipmentSlot, with each armour piece's inventory index.
package net.minecraft.world.entity;

public enum EquipmentSlot {
	MAINHAND(-1), FEET(36), LEGS(37), CHEST(38), HEAD(39);

	private final int inventoryIndex;

	EquipmentSlot(int inventoryIndex) {
		this.inventoryIndex = inventoryIndex;
	}

	/**
	 * This gives 36-39 or -1 here, while Minecraft gives the slot's index within its type, 0 for
	 * MAINHAND and FEET.
	 */
	public int getIndex() {
		return inventoryIndex;
	}
}
