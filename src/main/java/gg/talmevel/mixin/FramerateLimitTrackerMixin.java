/*
 * Hands the game's frame-rate limit to Mods.fpsLimit and uses its answer instead.
 */
package gg.talmevel.mixin;

import com.mojang.blaze3d.platform.FramerateLimitTracker;
import gg.talmevel.Mods;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Background FPS limit: the game's frame-rate limit passes through {@link Mods#fpsLimit}. */
@Mixin(FramerateLimitTracker.class)
public abstract class FramerateLimitTrackerMixin {
    /**
     * At RETURN, getReturnValueI gives the game's limit as an int, and the result of Mods.fpsLimit
     * replaces it for every caller.
     */
    @Inject(method = "getFramerateLimit", at = @At("RETURN"), cancellable = true)
    private void atoll$bgFps(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(Mods.fpsLimit(cir.getReturnValueI()));
    }
}
