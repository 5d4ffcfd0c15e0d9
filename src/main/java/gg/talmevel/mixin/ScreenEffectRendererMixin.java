/*
 * Lowers the first-person fire overlay by Mods.fireDrop and counts each shift in Diag.
 */
package gg.talmevel.mixin;

import gg.talmevel.Diag;
import gg.talmevel.Mods;
import net.minecraft.client.renderer.ScreenEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Low fire: the first-person fire overlay's quads are placed {@link Mods#fireDrop} lower. */
@Mixin(ScreenEffectRenderer.class)
public abstract class ScreenEffectRendererMixin {
    /**
     * Index 1 is the y of each PoseStack.translate call in submitFire. With a drop of 0.3, a y of
     * -0.5 becomes -0.8.
     */
    @ModifyArg(method = "submitFire", index = 1,
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V"))
    private static float atoll$lowFire(float y) {
        Diag.FIRE.incrementAndGet();
        return y - Mods.fireDrop();
    }
}
