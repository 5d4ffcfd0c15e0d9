package gg.talmevel;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Inventory slot locking for the player's main inventory slots. */
public final class Locks {
    private Locks() {}

    /** Lock state for a player-inventory index (0-35). */
    public static boolean lockedIndex(int idx) {
        Config cfg = Config.get();
        return cfg.slotLocking && idx >= 0 && idx < 36 && cfg.lockedSlots.contains(idx);
    }

    public static boolean isLocked(Slot slot) {
        if (slot == null || !(slot.container instanceof Inventory)) return false;
        return lockedIndex(slot.getContainerSlot());
    }

    public static void toggle(Slot slot) {
        if (slot == null || !(slot.container instanceof Inventory) || slot.getContainerSlot() >= 36) return;
        if (!Config.get().slotLocking) return;
        Integer idx = slot.getContainerSlot();
        Config cfg = Config.get();
        boolean locked;
        if (cfg.lockedSlots.contains(idx)) { cfg.lockedSlots.remove(idx); locked = false; }
        else { cfg.lockedSlots.add(idx); locked = true; }
        cfg.save();
        Fx.toggle(locked);
    }

    public static void blocked() {
        Minecraft.getInstance().gui.setOverlayMessage(
                Component.literal("§cThat slot is locked §7(press your lock key on it to unlock)"), false);
        Fx.drop();
    }
}
