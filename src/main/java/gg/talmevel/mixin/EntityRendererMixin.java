/*
 * Lets Features.damage rewrite the name tag of every rendered entity before the tag is shown.
 */
package gg.talmevel.mixin;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The text of every entity's name tag passes {@link gg.talmevel.Features#damage} (damage splashes). */
@Mixin(value = EntityRenderer.class, remap = false)
public abstract class EntityRendererMixin {
    /**
     * At RETURN the game has already built the tag; the value that Features.damage returns becomes
     * getNameTag's result in its place.
     */
    @Inject(method = "getNameTag", at = @At("RETURN"), cancellable = true)
    private void atoll$damage(Entity entity, CallbackInfoReturnable<Component> cir) {
        cir.setReturnValue(gg.talmevel.Features.damage(cir.getReturnValue()));
    }
}
