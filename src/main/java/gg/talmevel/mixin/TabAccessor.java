package gg.talmevel.mixin;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The tab list's footer, which carries the cookie buff (read by {@link gg.talmevel.Tracker}). */
@Mixin(PlayerTabOverlay.class)
public interface TabAccessor {
    @Accessor("footer")
    Component atoll$footer();
}
