// Stand-in for Minecraft 26.1.2's MouseButtonInfo: which mouse button, and the modifier keys held.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
