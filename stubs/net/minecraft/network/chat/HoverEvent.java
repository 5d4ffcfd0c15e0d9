// Stand-in for Minecraft 26.1.2's HoverEvent: only the hover text kind.
package net.minecraft.network.chat;

public interface HoverEvent {
	record ShowText(Component value) implements HoverEvent {
	}
}
