// Stand-in for Minecraft 26.1.2's MouseHandler: the mouse input handler (a mixin target only).
package net.minecraft.client;

public class MouseHandler {
}
