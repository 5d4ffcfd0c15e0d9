// Stand-in for Minecraft 26.1.2's LightmapRenderState: the light map's night-vision strength.
package net.minecraft.client.renderer.state;

public class LightmapRenderState {
	public float nightVisionEffectIntensity;
}
