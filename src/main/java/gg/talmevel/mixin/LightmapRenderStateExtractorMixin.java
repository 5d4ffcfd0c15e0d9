/*
 * Lets Mods.nightVision set the night vision strength the light map is built with, and counts each
 * update in Diag.
 */
package gg.talmevel.mixin;

import gg.talmevel.Diag;
import gg.talmevel.Mods;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fullbright: each light map update is brightened as night vision of {@code fullbrightLevel} would. */
@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapRenderStateExtractorMixin {
    /**
     * At TAIL the game has already filled the state, so Mods.nightVision gets this frame's own
     * night vision intensity, and its result is what the light map uses.
     */
    @Inject(method = "extract", at = @At("TAIL"))
    private void atoll$fullbright(LightmapRenderState state, float partialTicks, CallbackInfo ci) {
        Diag.LIGHTMAP.incrementAndGet();
        state.nightVisionEffectIntensity = Mods.nightVision(state.nightVisionEffectIntensity);
    }
}
