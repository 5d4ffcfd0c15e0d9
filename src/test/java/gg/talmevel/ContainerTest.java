/*
 * Tests the code that container screens call, without opening a screen. Items draws rarity
 * backgrounds and item details, Locks handles slot locks, Search runs the item search, and
 * QuickNav handles tab clicks. A GuiGraphicsExtractor canvas stands in for the screen, and its
 * image is read back pixel by pixel, while text calls are only recorded. The setup gives the
 * player a legendary Hyperion with "Withers" in its lore in slot 0 and a rare Aspect of the End in
 * slot 1. Tests that flip Config switches or search state set them back before they end.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Container screens, through the classes their mixins call: slots drawn, search, locks, Quick Nav. */
class ContainerTest {
    private static Config CONFIG;
    private static Inventory inv;

    @BeforeAll
    static void start() {
        Game.start();
        CONFIG = Config.get();
        Game.run("join", "item 0 HYPERION 1 §6Hyperion|§7Deals +50% damage to Withers|§6§lLEGENDARY SWORD",
                "item 1 ASPECT_OF_THE_END 1 §9Aspect of the End|§9§lRARE SWORD");
        inv = Game.MC.player.getInventory();
    }

    /**
     * Builds unformatted literal lines so the § codes stay in the text that rarityColor parses.
     */
    private static int rarity(String... lore) {
        List<Component> lines = new ArrayList<>();
        for (String line : lore) lines.add(Component.literal(line));
        return Items.rarityColor(lines);
    }

    @Test
    void rarityIsReadFromTheLastThreeLoreLines() {
        // Only the last three non-blank lore lines are looked at: with four lines after the rarity
        // line it is not found, and an item with no lore gives -1.
        assertEquals(0xFFAA00, rarity("§7Damage: +100", "", "§6§lLEGENDARY SWORD"));
        assertEquals(0xAA00AA, rarity("§5§lEPIC BOOTS", "", " "), "blank lines under it are skipped");
        assertEquals(0xFF55FF, rarity("§d§l§ka§r §d§lMYTHIC SWORD §d§l§ka"), "recombobulated: between the marks");
        assertEquals(-1, rarity("§6§lLEGENDARY SWORD", "a", "b", "c"));
        assertEquals(-1, Items.rarityColor(new ItemStack(net.minecraft.world.item.Items.PAPER)));
    }

    @Test
    void slotsDrawRarityInTheChosenStyleAndOpacityThenDetailsLocksAndDimming() {
        List<String> texts = new ArrayList<>();
        // 120x20 at scale 1; text is only recorded, never drawn, so every pixel checked comes from
        // a fill.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(120, 20, 1) {
            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
                texts.add(text.getString());
            }
        };
        long seen = Diag.SLOTS.get();
        CONFIG.rarityOpacity = 0.4f;
        // The three styles go at x 0, 20 and 40, an empty slot at 60, and backgrounds off at 80;
        // all five calls count.
        for (int style = 0; style < 3; style++) {
            CONFIG.rarityStyle = style;
            Items.slotBackground(g, new Slot(inv, 0, style * 20, 0));
        }
        Items.slotBackground(g, new Slot(inv, 5, 60, 0));
        CONFIG.rarityBackgrounds = false;
        Items.slotBackground(g, new Slot(inv, 0, 80, 0));
        assertEquals(seen + 5, Diag.SLOTS.get(), "every slot drawn is counted");
        // Coordinate pairs, one per expected colour. Alpha 0x66 is 102, which is 0.4 × 255
        // rounded. Style 0 colours the slot corner, style 1 its centre but not its corner, and
        // style 2 the left edge at (40, 8) but not (48, 8).
        int[] at = {0, 0, 20, 0, 28, 8, 40, 8, 48, 8, 68, 8, 80, 8};
        int[] want = {0x66FFAA00, 0, 0x66FFAA00, 0x66FFAA00, 0, 0, 0};
        for (int i = 0; i < want.length; i++) assertEquals(want[i], g.image().getRGB(at[2 * i], at[2 * i + 1]), "point " + i);

        // Dungeon level 5 is drawn as "5✪", and one rarity upgrade draws the mark at slot x+13, y
        // 0.
        CompoundTag tag = new CompoundTag();
        tag.putInt("dungeon_item_level", 5);
        tag.putInt("rarity_upgrades", 1);
        inv.getItem(0).set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        Slot slot = new Slot(inv, 0, 100, 0);
        Slot empty = new Slot(inv, 5, 100, 0);
        // An empty slot with no search open, then details switched off: neither draws any text or
        // pixel.
        Items.slotDetails(g, empty);
        Search.dim(g, empty);
        CONFIG.itemStars = CONFIG.itemRecomb = false;
        Items.slotDetails(g, slot);
        assertEquals(List.of(), texts);
        assertEquals(0, g.image().getRGB(113, 0) | g.image().getRGB(108, 8), "details off, no search: nothing drawn");
        CONFIG.itemStars = CONFIG.itemRecomb = true;
        Items.slotDetails(g, slot);
        assertEquals(List.of("5\u272A"), texts);
        assertEquals(0xFFFF55FF, g.image().getRGB(113, 0), "recombobulated mark");
        // Locked index 0 marks slot 0 at its bottom-left (x 100, y 15); the list is cleared again
        // right after.
        CONFIG.lockedSlots.add(0);
        Locks.mark(g, slot);
        assertEquals(0xFFFF5A5F, g.image().getRGB(100, 15), "lock mark");
        CONFIG.lockedSlots.clear();
        Search.open = true;
        Search.query = "aspect";
        Search.dim(g, slot);
        // The query "aspect" misses Hyperion, so its slot centre is overlaid with the dim colour.
        assertEquals(0xC0000000, g.image().getRGB(108, 8), "dimmed: Hyperion does not match");
        // The query is drawn with an underscore after it as the cursor; close resets the search
        // for the other tests.
        Search.render(g, 0, 0, 100, 0);
        assertEquals("aspect_", texts.get(texts.size() - 1));
        Search.close();
    }

    @Test
    void lockKeyLocksTheHoveredSlotWhichThenRefusesClicksUntilToggledBack() {
        Slot hotbar = new Slot(inv, 2, 0, 0);
        KeyEvent lockKey = new KeyEvent(GLFW.GLFW_KEY_L, 0, 0);
        // Only the lock key (L here) toggles; any other key is left to the screen.
        assertFalse(Locks.key(new KeyEvent(GLFW.GLFW_KEY_K, 0, 0), hotbar));
        assertTrue(Locks.key(lockKey, hotbar));
        assertTrue(Locks.isLocked(hotbar));
        assertTrue(Locks.lockedIndex(2), "the drop key outside screens, hotbar slot 2 selected");
        Locks.blocked(); // what the click and drop hooks do then
        assertTrue(Game.MC.gui.getOverlayMessage().getString().contains("That slot is locked"));
        CONFIG.slotLocking = false;
        // With locking off nothing counts as locked, though the saved index stays in the list.
        assertFalse(Locks.isLocked(hotbar), "off: nothing is locked");
        CONFIG.slotLocking = true;
        // Slot 37 is armour, and the second slot belongs to a container other than the player's
        // inventory; neither is added.
        Locks.key(lockKey, new Slot(inv, 37, 0, 0));
        Locks.key(lockKey, new Slot(i -> ItemStack.EMPTY, 2, 0, 0));
        assertEquals(List.of(2), CONFIG.lockedSlots, "armour and chest slots are not locked");
        assertTrue(Locks.key(lockKey, hotbar));
        assertFalse(Locks.isLocked(hotbar));
    }

    @Test
    void searchKeysBuildAndClearTheQueryAndMatchByNameAndLore() {
        // With the search closed, plain keys and Ctrl+F while search is switched off all return
        // false.
        assertFalse(Search.key(GLFW.GLFW_KEY_L, 0), "closed: keys go on to the screen");
        assertFalse(Search.key(GLFW.GLFW_KEY_F, 0));
        CONFIG.invSearch = false;
        assertFalse(Search.key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL));
        CONFIG.invSearch = true;
        assertTrue(Search.key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL));
        assertFalse(Search.active(), "open, but nothing typed");
        // While open, every key is taken: W, I, T, X, then Backspace removes the X, leaving "wit".
        for (int key : new int[] {GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_I, GLFW.GLFW_KEY_T, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_BACKSPACE})
            assertTrue(Search.key(key, 0));
        assertEquals("wit", Search.query);
        // Matching ignores case and reads lore as well as the name: "wit" hits "Withers".
        assertTrue(Search.matches(inv.getItem(0)), "by lore: Withers");
        assertFalse(Search.matches(inv.getItem(1)));
        Search.query = "";
        for (int key : new int[] {GLFW.GLFW_KEY_O, GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_T})
            Search.key(key, GLFW.GLFW_MOD_SHIFT);
        assertEquals("OF T", Search.query);
        assertTrue(Search.matches(inv.getItem(1)), "by name, any case");
        assertFalse(Search.matches(inv.getItem(0)));
        // Esc is taken, closes the search and clears the query.
        assertTrue(Search.key(GLFW.GLFW_KEY_ESCAPE, 0));
        assertFalse(Search.open);
        assertEquals("", Search.query);
    }

    @Test
    void quickNavTabClickSendsItsCommandOrOpensItsScreenAndTheActiveTabSwallowsIt() {
        // a 176x166 board at 232,97: seven 24-wide tabs from x 233, the top row 22 above it, the bottom row under it
        assertFalse(QuickNav.click("Chest", 232, 97, 176, 166, 240, 80), "outside SkyBlock");
        SkyBlock.apply(List.of("SKYBLOCK", "Purse: 100"));
        List<String> sent = Game.MC.getConnection().sent;
        int before = sent.size();
        // y 120 is on the board itself, not on a tab, so the click is not taken.
        assertFalse(QuickNav.click("Chest", 232, 97, 176, 166, 240, 120));
        // x 240 is in the first tab (233 to 257); with the Skills screen already open the click is
        // taken but sends nothing.
        assertTrue(QuickNav.click("Your Skills", 232, 97, 176, 166, 240, 80));
        assertEquals(before, sent.size(), "already in Skills: swallowed");
        assertTrue(QuickNav.click("Chest", 232, 97, 176, 166, 240, 80));
        assertEquals("/skills", sent.get(sent.size() - 1));
        // y 270 is below the board's bottom at 263. Tab (362 − 233) / 24 = 5.4 is the sixth tab,
        // which opens Quick Warp.
        assertTrue(QuickNav.click("Chest", 232, 97, 176, 166, 362, 270));
        assertInstanceOf(WarpScreen.class, Game.MC.screen);
        // (387 − 233) / 24 = 6.4 is the seventh tab, which opens the Atoll menu; with the bottom
        // row off the same point is ignored.
        assertTrue(QuickNav.click("Chest", 232, 97, 176, 166, 387, 270));
        assertInstanceOf(AtollScreen.class, Game.MC.screen);
        CONFIG.quickNavBottom = false;
        assertFalse(QuickNav.click("Chest", 232, 97, 176, 166, 387, 270));
    }
}
