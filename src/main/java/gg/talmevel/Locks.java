package gg.talmevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Inventory slot locking for the player's main inventory slots. */
public final class Locks {
    private Locks() {}

    /** Lock state for a player-inventory index (0-35). */
    public static boolean lockedIndex(int idx) {
        Config cfg = Config.get();
        // Always false while locking is off or outside indices 0-35.
        return cfg.slotLocking && idx >= 0 && idx < 36 && cfg.lockedSlots.contains(idx);
    }

    public static boolean isLocked(Slot slot) {
        // Only player-inventory slots count, using the container index rather than the menu slot
        // number.
        if (slot == null || !(slot.container instanceof Inventory)) return false;
        return lockedIndex(slot.getContainerSlot());
    }

    public static void toggle(Slot slot) {
        // Slots past index 35 and disabled locking leave the set unchanged.
        if (slot == null || !(slot.container instanceof Inventory) || slot.getContainerSlot() >= 36) return;
        if (!Config.get().slotLocking) return;
        // Boxed so remove(idx) means the slot value, never a list position.
        Integer idx = slot.getContainerSlot();
        Config cfg = Config.get();
        boolean locked;
        if (cfg.lockedSlots.contains(idx)) { cfg.lockedSlots.remove(idx); locked = false; }
        else { cfg.lockedSlots.add(idx); locked = true; }
        cfg.save();
        Fx.toggle(locked);
    }

    /** The lock key on the hovered slot toggles its lock; true when it was the lock key. */
    public static boolean key(KeyEvent event, Slot hovered) {
        // Returns true whenever the lock key matched, even if toggle changed nothing, so the key
        // press is consumed.
        if (!Atoll.lockKey.matches(event)) return false;
        toggle(hovered);
        return true;
    }

    /** A small red padlock in a locked slot's bottom-left corner. */
    public static void mark(GuiGraphicsExtractor g, Slot slot) {
        if (!isLocked(slot)) return;
        Ui.ring(g, slot.x + 1, slot.y + 9, 4, 4, 0, 0xFFFF5A5F);
        g.fill(slot.x, slot.y + 12, slot.x + 6, slot.y + 16, 0xFFFF5A5F);
    }

    public static void blocked() {
        Minecraft.getInstance().gui.setOverlayMessage(
                Component.literal("§cThat slot is locked §7(press your lock key on it to unlock)"), false);
        Fx.drop();
    }
}
