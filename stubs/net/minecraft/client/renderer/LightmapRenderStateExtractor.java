// Stand-in for Minecraft 26.1.2's LightmapRenderStateExtractor: fills the light map's state (a mixin target only).
package net.minecraft.client.renderer;

public class LightmapRenderStateExtractor {
}
