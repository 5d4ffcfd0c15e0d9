// Stand-in for Minecraft 26.1.2's ContainerInput: what a click or key press on a slot does.
package net.minecraft.world.inventory;

public enum ContainerInput {
	PICKUP, THROW
}
