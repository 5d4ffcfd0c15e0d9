package gg.talmevel.mixin;

import gg.talmevel.Locks;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The drop key outside screens (the game's key handling calls this): blocked on a locked hotbar slot. */
@Mixin(LocalPlayer.class)
public abstract class DropMixin {
    @Inject(method = "drop(Z)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void atoll$drop(boolean fullStack, CallbackInfoReturnable<Boolean> cir) {
        if (!Locks.lockedIndex(((LocalPlayer) (Object) this).getInventory().getSelectedSlot())) return;
        Locks.blocked();
        cir.setReturnValue(false);
    }
}
