// Stand-in for Minecraft 26.1.2's MouseButtonEvent: where, in GUI pixels, and which button (0 left, 1 right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
