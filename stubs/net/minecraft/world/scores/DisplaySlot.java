// Stand-in for Minecraft 26.1.2's DisplaySlot.
package net.minecraft.world.scores;

public enum DisplaySlot {
	LIST, SIDEBAR, BELOW_NAME
}
