/*
 * Routes raw mouse input through Mods. Mods.onScroll may take a scroll, every button event is
 * passed to Mods.onClick, and both turn angles are scaled by Mods.zoomSensitivity. Diag counts
 * scrolls and button events.
 */
package gg.talmevel.mixin;

import gg.talmevel.Diag;
import gg.talmevel.Mods;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The mouse: wheel turns to the zoom first, button presses to the CPS counter, mouse-look slowed while zoomed. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void atoll$scroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        Diag.SCROLLS.incrementAndGet();
        // When onScroll returns true, the game never sees the scroll.
        if (Mods.onScroll(yOffset)) ci.cancel();
    }

    @Inject(method = "onButton", at = @At("HEAD"))
    private void atoll$click(long window, MouseButtonInfo info, int action, CallbackInfo ci) {
        Diag.CLICKS.incrementAndGet();
        // Called for releases as well as presses, with action telling them apart.
        Mods.onClick(info.button(), action);
    }

    /**
     * Yaw and pitch are scaled by the same factor. A factor of 0.25 turns a yaw step of 8 into 2,
     * and a factor of 1 leaves mouse-look unchanged.
     */
    @ModifyArg(method = "turnPlayer", index = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private double atoll$yaw(double yRot) {
        return yRot * Mods.zoomSensitivity();
    }

    @ModifyArg(method = "turnPlayer", index = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private double atoll$pitch(double xRot) {
        return xRot * Mods.zoomSensitivity();
    }
}
