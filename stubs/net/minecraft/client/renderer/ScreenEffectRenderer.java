// Stand-in for Minecraft 26.1.2's ScreenEffectRenderer: the first-person overlays (a mixin target only).
package net.minecraft.client.renderer;

public class ScreenEffectRenderer {
}
