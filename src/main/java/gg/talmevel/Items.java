package gg.talmevel;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import org.lwjgl.glfw.GLFW;

/** Item inspection: the tooltip price lines, and the item-rarity colour. */
public final class Items {
    private Items() {}

    /** The custom item id stamped by the game, or "" for vanilla items. */
    public static String id(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Returns "" when there is no custom data or the data has no id.
        return data == null ? "" : data.copyTag().getStringOr("id", "");
    }

    /** Stars / tier an item carries: the larger of dungeon_item_level and the upgrade level. */
    public static int stars(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return 0;
        CompoundTag tag = data.copyTag();
        return Math.max(tag.getIntOr("upgrade_level", 0), tag.getIntOr("dungeon_item_level", 0));
    }

    /** True when the item has been recombobulated. */
    public static boolean recombobulated(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().getIntOr("rarity_upgrades", 0) > 0;
    }

    /**
     * The order matters: "VERY SPECIAL" must come before "SPECIAL", or its lines would match
     * SPECIAL first. COLORS is parallel by index.
     */
    private static final String[] RARITIES = {"VERY SPECIAL", "SPECIAL", "ULTIMATE", "SUPREME",
            "DIVINE", "MYTHIC", "LEGENDARY", "EPIC", "RARE", "UNCOMMON", "COMMON"};
    private static final int[] COLORS = {0xFF5555, 0xFF5555, 0xAA0000, 0xAA0000, 0x55FFFF,
            0xFF55FF, 0xFFAA00, 0xAA00AA, 0x5555FF, 0x55FF55, 0xFFFFFF};

    /** The rarity RGB colour, read from the item's own lore, or -1 when none is found. */
    public static int rarityColor(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        return lore == null ? -1 : rarityColor(lore.lines());
    }

    public static int rarityColor(List<Component> lines) {
        // Checks only the last three lore lines, bottom up.
        for (int i = lines.size() - 1; i >= Math.max(0, lines.size() - 3); i--) {
            String t = ChatFormatting.stripFormatting(lines.get(i).getString());
            if (t == null || t.isBlank()) continue;
            t = t.trim();
            for (int r = 0; r < RARITIES.length; r++) {
                String rarity = RARITIES[r];
                // Matches whole words only. "LEGENDARY SWORD" matches by its start, and a rarity
                // is never matched inside a longer word.
                if (t.startsWith(rarity + " ") || t.equals(rarity) || t.contains(" " + rarity + " ")) return COLORS[r];
            }
        }
        return -1;
    }

    /** Behind a slot's item (and counted in {@link Diag#SLOTS}): its rarity in the chosen style at the chosen opacity. */
    public static void slotBackground(GuiGraphicsExtractor g, Slot slot) {
        // Every call is counted, including ones that draw nothing.
        Diag.SLOTS.incrementAndGet();
        Config cfg = Config.get();
        int rgb = rarityColor(slot.getItem());
        if (rgb < 0 || !cfg.rarityBackgrounds) return;
        // Opacity 0..1 becomes the alpha byte; 0.5 rounds to 128. The rarity colours carry no
        // alpha bits, so OR is enough.
        int color = Math.round(cfg.rarityOpacity * 255) << 24 | rgb;
        // Style 1 is a rounded fill, style 2 an outline, and any other value a plain fill.
        switch (cfg.rarityStyle) {
            case 1 -> Ui.round(g, slot.x, slot.y, 16, 16, 4, color);
            case 2 -> Ui.ring(g, slot.x, slot.y, 16, 16, 0, color);
            default -> g.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, color);
        }
    }

    /** Over a slot's item: its star count and a recombobulated mark (top right), while those are on. */
    public static void slotDetails(GuiGraphicsExtractor g, Slot slot) {
        ItemStack stack = slot.getItem();
        int stars = stars(stack);
        if (Config.get().itemStars && stars > 0) g.text(Ui.font(), Component.literal(stars + "\u272A"), slot.x, slot.y, 0xFFFFD166, true);
        if (Config.get().itemRecomb && recombobulated(stack)) g.fill(slot.x + 13, slot.y, slot.x + 16, slot.y + 3, 0xFFFF55FF);
    }

    private static boolean shiftDown() {
        Window window = Minecraft.getInstance().getWindow();
        return InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** Adds the bazaar, lowest-BIN, estimated value and NPC price lines under an item's tooltip. */
    public static void addPrices(ItemStack stack, List<Component> lines) {
        String id = id(stack);
        // Items without a custom id get no price lines.
        if (id.isEmpty()) return;
        Config cfg = Config.get();
        if (cfg.priceShift && !shiftDown()) return; // prices only while Shift is held
        int count = Math.max(1, stack.getCount());
        // The "stack value" setting multiplies single-item prices out by the held amount.
        boolean stacked = Config.get().priceStack && count > 1;
        double[] bz = Prices.BAZAAR_PRICES.get(id);
        if (bz != null && cfg.prices && cfg.priceBazaar) {
            String line = "§6Bazaar §7buy §e" + SkyBlock.compact(bz[0]) + " §7sell §e" + SkyBlock.compact(bz[1]);
            // The stack total uses the bazaar sell price, bz[1].
            if (stacked) line += " §8(x" + count + ": §e" + SkyBlock.compact(bz[1] * count) + "§8)";
            lines.add(Component.literal(line));
        }
        Double bin = Prices.BIN.get(id);
        if (bin != null && cfg.prices && cfg.priceBin) {
            String line = "§6Lowest BIN §e" + SkyBlock.compact(bin);
            if (stacked) line += " §8(x" + count + ": §e" + SkyBlock.compact(bin * count) + "§8)";
            lines.add(Component.literal(line));
        }
        // The estimate is only shown when it is above the item's plain price.
        if (cfg.itemValue) {
            double est = Features.estimate(stack, id);
            double base = Prices.value(id);
            // The estimate must beat the plain price by more than 1%. With a base of 1000, only
            // estimates above 1010 show.
            if (est > 0 && est > base * 1.01) lines.add(Component.literal("§dEst. value §e" + SkyBlock.compact(est) + " §8(with enchants & upgrades)"));
        }
        Double npc = Prices.NPC.get(id);
        // A zero NPC price is treated as absent.
        if (npc != null && npc > 0 && cfg.npcPrice) {
            String line = "§6NPC Sell §e" + SkyBlock.compact(npc);
            if (stacked) line += " §8(x" + count + ": §e" + SkyBlock.compact(npc * count) + "§8)";
            lines.add(Component.literal(line));
        }
    }
}
