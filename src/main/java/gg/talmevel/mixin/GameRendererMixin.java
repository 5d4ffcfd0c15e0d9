package gg.talmevel.mixin;

import gg.talmevel.Mods;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** No hurt cam: the hurt tilt reads its strength (the damage tilt option) through {@link Mods#hurtTilt}. */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    @Redirect(method = "bobHurt", at = @At(value = "INVOKE", ordinal = 0,
            target = "Lnet/minecraft/client/OptionInstance;get()Ljava/lang/Object;"))
    private Object atoll$hurtTilt(OptionInstance<Double> damageTiltStrength) {
        return Mods.hurtTilt(damageTiltStrength.get());
    }
}
