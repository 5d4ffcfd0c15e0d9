// Stand-in for Minecraft 26.1.2's Item: an id, its name and durability.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
	private final String id;
	private final int maxDamage;

	public Item(String id, int maxDamage) {
		this.id = id;
		this.maxDamage = maxDamage;
	}

	public int getMaxDamage() {
		return maxDamage;
	}

	/** "diamond_sword" reads "Diamond Sword". */
	public Component getName() {
		StringBuilder name = new StringBuilder();
		for (String word : id.split("_")) {
			if (name.length() > 0) name.append(' ');
			name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		// Gives a literal name made from the id, where the game's Item returns a translatable
		// name.
		return Component.literal(name.toString());
	}

	@Override
	public String toString() {
		return "minecraft:" + id;
	}

	public interface TooltipContext {
		TooltipContext EMPTY = new TooltipContext() {
		};
	}
}
