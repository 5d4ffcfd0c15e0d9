package gg.talmevel.mixin;

import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Every chat line passes {@link gg.talmevel.Chat#tweak} before the chat stores it (stacking, timestamps). */
@Mixin(value = ChatComponent.class, remap = false)
public abstract class ChatComponentMixin {
    @Shadow @Final private List<?> allMessages;

    @Shadow
    protected abstract void refreshTrimmedMessages();

    // The private method the client/server system and player messages all go through.
    @ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;"
            + "Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
            at = @At("HEAD"), argsOnly = true)
    private Component atoll$tweak(Component message) {
        return gg.talmevel.Chat.tweak(message, allMessages, this::refreshTrimmedMessages);
    }
}
