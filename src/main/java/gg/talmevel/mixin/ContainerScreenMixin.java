/*
 * Adds the mod's drawing and input handling to every container screen. For each slot, Items draws
 * a background before the game draws the item, then Items, Locks and Search draw over it; once the
 * whole screen is drawn, the search box and then Quick Nav are drawn on top. Quick Nav gets each
 * mouse click first. Slot actions on a locked slot are cancelled and reported through
 * Locks.blocked. Key presses go to the search box, then to Locks. Closing the screen closes the
 * search.
 */
package gg.talmevel.mixin;

import gg.talmevel.Items;
import gg.talmevel.Locks;
import gg.talmevel.QuickNav;
import gg.talmevel.Search;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Container screens: rarity backgrounds, item details, lock marks, search dimming and box, locked clicks, Quick Nav. */
@Mixin(AbstractContainerScreen.class)
public abstract class ContainerScreenMixin extends Screen {
    /**
     * Screen position and size of the container image, shadowed so Search and QuickNav can place
     * themselves relative to it.
     */
    @Shadow protected int leftPos;
    @Shadow protected int topPos;
    @Shadow @Final protected int imageWidth;
    @Shadow @Final protected int imageHeight;
    /**
     * The slot under the mouse, which may be null; it is passed to Locks.key so a key press can
     * act on that slot.
     */
    @Shadow protected Slot hoveredSlot;

    /**
     * This exists only so the class compiles as a subclass of Screen, which gives the handlers
     * access to title.
     */
    protected ContainerScreenMixin(Component title) {
        super(title);
    }

    /**
     * At HEAD the background is drawn before the game draws the slot's item, so it sits behind the
     * item.
     */
    @Inject(method = "extractSlot", at = @At("HEAD"), remap = false)
    private void atoll$behindSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        Items.slotBackground(graphics, slot);
    }

    @Inject(method = "extractSlot", at = @At("TAIL"), remap = false)
    private void atoll$overSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        Items.slotDetails(graphics, slot);
        Locks.mark(graphics, slot);
        // Dimming is drawn last, so it also covers the lock mark and the item details.
        Search.dim(graphics, slot);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"), remap = false)
    private void atoll$render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        Search.render(graphics, leftPos, topPos, imageWidth, imageHeight);
        // Drawn after Search, so Quick Nav ends up above the search box.
        QuickNav.render(graphics, title.getString(), leftPos, topPos, imageWidth, imageHeight, mouseX, mouseY);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void atoll$click(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // Returning true skips the screen's own click handling, so a click that Quick Nav takes
        // never reaches a slot.
        if (QuickNav.click(title.getString(), leftPos, topPos, imageWidth, imageHeight, event.x(), event.y())) cir.setReturnValue(true);
    }

    /** Every click, drop key press or hotbar swap on a slot comes through here. */
    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void atoll$slotClicked(Slot slot, int slotId, int button, ContainerInput input, CallbackInfo ci) {
        if (!Locks.isLocked(slot)) return;
        Locks.blocked();
        // Cancelling at HEAD stops the game's own slot click, so no inventory action is sent for a
        // locked slot.
        ci.cancel();
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true, remap = false)
    private void atoll$key(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        // Because of the short-circuit, Locks only sees a key the search box did not take.
        // Whichever one takes it, the screen's own key handling is skipped.
        if (Search.key(event.key(), event.modifiers()) || Locks.key(event, hoveredSlot)) cir.setReturnValue(true);
    }

    @Inject(method = "removed", at = @At("HEAD"), remap = false)
    private void atoll$removed(CallbackInfo ci) {
        // Runs when the screen is taken down, so Search.close is called once for each closed
        // container screen.
        Search.close();
    }
}
