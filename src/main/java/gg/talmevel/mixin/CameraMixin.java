package gg.talmevel.mixin;

import gg.talmevel.Diag;
import gg.talmevel.Mods;
import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Zoom: the world's FOV, as the camera works it out each frame, passes through {@link Mods#fov}. */
@Mixin(Camera.class)
public abstract class CameraMixin {
    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void atoll$zoom(float partialTicks, CallbackInfoReturnable<Float> cir) {
        Diag.FOV.incrementAndGet();
        cir.setReturnValue(Mods.fov(cir.getReturnValueF()));
    }
}
