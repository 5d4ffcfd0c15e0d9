package gg.talmevel.mixin;

import gg.talmevel.Mods;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.ping.ClientboundPongResponsePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ping: the pong answering {@link Mods}'s ping request hands back the time it echoes. */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    @Inject(method = "handlePongResponse", at = @At("RETURN"))
    private void atoll$pong(ClientboundPongResponsePacket packet, CallbackInfo ci) {
        Mods.onPong(packet.time());
    }
}
