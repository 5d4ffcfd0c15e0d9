/*
 * Lets Skins.skin swap the model id used when the game builds an item's model layers.
 */
package gg.talmevel.mixin;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** The item model id read for a stack is {@link gg.talmevel.Skins#skin}'s when it has one (item skins). */
@Mixin(value = ItemModelResolver.class, remap = false)
public abstract class ItemModelResolverMixin {
    /**
     * With no ordinal, every ItemStack.get call in appendItemLayers comes here. A non-null skin is
     * returned in its place; null falls back to the stack's own value for that component type.
     */
    @Redirect(method = "appendItemLayers", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;get(Lnet/minecraft/core/component/DataComponentType;)Ljava/lang/Object;"))
    private Object atoll$model(ItemStack stack, DataComponentType<?> type) {
        Identifier skin = gg.talmevel.Skins.skin(stack);
        return skin != null ? skin : stack.get(type);
    }
}
