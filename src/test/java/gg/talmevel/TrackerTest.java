/*
 * Runs in a fixed order against one game started once, so counters, profit and the Config flags
 * carry from each test into the next. Game.run feeds scripted input: chat, action bar, sidebar,
 * tab list, inventory slots, keys and ticks. frame() then reads the text the HUD drew. Most checks
 * pair a fed message with a Grind or Tracker field and with a line on screen. Several tests switch
 * a Config flag off, check that its output stops, and switch it back on.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import gg.talmevel.mixin.TabAccessor;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

/** The trackers fed by the inventory, chat, the sidebar and the tab list, and what the HUD shows of them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TrackerTest {
    /**
     * The shared Config object. Tests change its public flags directly, and the trackers read them
     * when they next run or draw.
     */
    private static Config CONFIG;

    /** The tab list as the game has it once TabAccessor is mixed in. */
    static final class Tab extends PlayerTabOverlay implements TabAccessor {
        /**
         * Keeps what setFooter last received so that atoll$footer can return it.
         */
        private Component footer;

        @Override
        public void setFooter(Component footer) {
            this.footer = footer;
            // The overlay keeps its own footer as well, so it behaves as before.
            super.setFooter(footer);
        }

        @Override
        public Component atoll$footer() {
            return footer;
        }
    }

    @BeforeAll
    static void start() {
        Game.start();
        CONFIG = Config.get();
        // Every test starts in the Hub with a SkyBlock sidebar already read. Without this, the
        // area-dependent trackers would see no SkyBlock at all.
        Game.run("join", "sidebar SKYBLOCK|Spring 7th|4:40am|⏣ Hub|Purse: 1");
    }

    /**
     * Each call reads a fresh frame, so a flag changed since the last tick shows at once.
     */
    private static List<String> frame() {
        return Game.frame();
    }

    /**
     * Counts exact matches, so a toast drawn twice counts 2. Tests use this to check that an alert
     * fires once or not at all.
     */
    private static long shown(String text) {
        return frame().stream().filter(text::equals).count();
    }

    @Test
    @Order(1)
    void zealotKillsCountOnlyInAZealotArea() {
        // Hub with no Zealot nearby: a rise in Combat XP is not a Zealot kill.
        Game.run("actionbar +40 Combat (10/100)");
        assertEquals(0, Grind.zealotKills);
        // A Zealot 3 blocks away, registered by a tick, lets the next XP rise (10 to 11) count as
        // a kill.
        Game.run("entity Zealot 3 0 0", "tick", "actionbar +40 Combat (11/100)");
        assertEquals(List.of(1, 1), List.of(Grind.zealotKills, Grind.sinceEye), "a Zealot nearby");
        // With nearby Zealots cleared, only the Dragon's Nest area can make the next kill count.
        Grind.zealotsNearby = 0;
        SkyBlock.apply(List.of("SKYBLOCK", "⏣ Dragon’s Nest"));
        SkyBlock.readActionBar("+40 Combat (12/100)");
        // The same progress twice adds just one kill, so the count goes from 1 to 2, not 3.
        SkyBlock.readActionBar("+40 Combat (12/100)");
        assertEquals(2, Grind.zealotKills);
        assertTrue(frame().containsAll(List.of("Zealots", "Kills", "2", "Since last eye")));
        SkyBlock.apply(List.of("SKYBLOCK", "⏣ Hub"));
        // Back in the Hub with nothing nearby, no kill is counted.
        SkyBlock.readActionBar("+40 Combat (13/100)");
        assertEquals(2, Grind.zealotKills);

        Game.run("chat §dA special Zealot has spawned nearby!", "tick");
        assertEquals(1, Grind.specials);
        assertEquals(1, shown("Special Zealot!"));
        // Gives Summoning Eye a price so the drop toast shows 1,200,000 as "1.2M coins".
        Prices.NAMES.put("summoning eye", "SUMMONING_EYE");
        Prices.BIN.put("SUMMONING_EYE", 1_200_000.0);
        // An eye raises the eye count and resets the kills since the last eye to 0.
        Game.run("chat §6RARE DROP! §5Summoning Eye §b(+120% ✯ Magic Find)", "tick");
        assertEquals(List.of(1, 0), List.of(Grind.eyes, Grind.sinceEye));
        assertTrue(frame().containsAll(List.of("RARE DROP", "Summoning Eye  ·  1.2M coins")));
    }

    @Test
    @Order(2)
    void rareDropsAreListedNewestFirst() {
        // Three drops in one batch. Summoning Eye reaches 2 because test 1's eye still counts.
        Game.run("chat CRAZY RARE DROP!  (Judgement Core) (+200% ✯ Magic Find)", "chat PET DROP! Ender Dragon",
                "chat RARE DROP! Summoning Eye", "tick");
        assertEquals(Map.of("Summoning Eye", 2, "Judgement Core", 1, "Ender Dragon", 1), Grind.DROPS);
        assertEquals(2, Grind.eyes);
        List<String> frame = frame();
        assertTrue(frame.containsAll(List.of("CRAZY RARE DROP", "Judgement Core", "PET DROP", "Rare Drops", "x2")));
        // Ender Dragon came after Judgement Core in the chat, so it is drawn above it.
        assertTrue(frame.indexOf("Ender Dragon") < frame.indexOf("Judgement Core"), "newest first");
        // With toasts off, the drop is still counted but nothing is drawn.
        CONFIG.dropToasts = false;
        Game.run("chat VERY RARE DROP! Ender Necklace", "tick");
        assertEquals(1, Grind.DROPS.get("Ender Necklace"));
        assertEquals(0, shown("VERY RARE DROP"));
        CONFIG.dropToasts = true;
    }

    @Test
    @Order(3)
    void pickupsAndProfitComeFromInventoryChanges() {
        Game.run("item 3 STONE 1 Stone", "tick");
        // An item with no price does not start the profit clock.
        assertEquals(0, Tracker.profitStart, "a priceless pickup starts no count");
        Prices.BAZAAR_PRICES.put("ENCHANTED_SUGAR", new double[]{0, 1_000});
        // Slot 8's menu item is ignored. Five sugar are priced from the bazaar entry of 1,000.
        Game.run("item 8 SKYBLOCK_MENU 1 SkyBlock Menu (Click)", "item 0 ENCHANTED_SUGAR 5 Enchanted Sugar", "tick");
        // Three more sugar makes 8 in all, and 8 × 1,000 is drawn as "8k".
        Game.run("item 1 ENCHANTED_SUGAR 3 Enchanted Sugar", "tick");
        assertEquals(2, Tracker.PICKS.size(), "the SkyBlock Menu item is no pickup");
        assertTrue(frame().containsAll(List.of("+8 Enchanted Sugar", "Profit  8k")));
        Game.run("item 1 ENCHANTED_SUGAR 1 Enchanted Sugar", "tick");
        // Slot 1 going from 3 to 1 is listed as -2, but profit stays at 8,000.
        assertEquals("-2 Enchanted Sugar", frame().stream().filter(l -> l.startsWith("-")).findFirst().orElse(""));
        assertEquals(8_000, Tracker.profit);

        // Opening the /atoll screen, changing wheat while it is open, then closing it.
        Game.run("say /atoll", "tick", "item 2 WHEAT 12 Wheat", "tick", "key ESCAPE", "tick");
        Game.run("item 2 WHEAT 20 Wheat", "tick");
        // The jump from 12 to 20 right after the screen closes is not shown.
        assertFalse(frame().stream().anyMatch(l -> l.endsWith("Wheat")), "a fresh baseline after a screen");
        // After ten ticks, a change of one wheat is listed again.
        Game.run("tick 10", "item 2 WHEAT 21 Wheat", "tick");
        assertTrue(frame().contains("+1 Wheat"));

        // Pushes the last pickup back just past 600,000, ten minutes, so the next pickup restarts
        // the count.
        Tracker.lastPickupAt -= 600_001;
        long before = Tracker.profitStart;
        Game.run("item 1 ENCHANTED_SUGAR 2 Enchanted Sugar", "tick");
        // After the restart, one sugar makes profit 1 × 1,000.
        assertEquals(1_000, Tracker.profit, "ten idle minutes start the count over");
        assertTrue(Tracker.profitStart > before);

        // Sacks messages give names, so the name must map to a price id.
        Prices.NAMES.put("enchanted sugar", "ENCHANTED_SUGAR");
        Game.run("chat [Sacks] +5 items >> +5 Enchanted Sugar (Sacks)|-2 Wheat (Sacks)", "tick");
        // 1,000 plus five sacked sugar at 1,000 each gives 6,000. The unpriced wheat loss is only
        // listed.
        assertEquals(6_000, Tracker.profit);
        assertTrue(frame().contains("-2 Wheat"));
        CONFIG.pickupSacks = false;
        Game.run("chat [Sacks] +5 items >> +5 Enchanted Sugar (Sacks)");
        // With sack pickups off, the same message leaves profit unchanged.
        assertEquals(6_000, Tracker.profit);
    }

    @Test
    @Order(4)
    void slayerQuestAndItsAlerts() {
        // The quest name and progress come straight from the sidebar lines below "Slayer Quest".
        Game.run("sidebar SKYBLOCK|⏣ Hub|Slayer Quest|Revenant Horror IV|(1,240/2,400) Combat XP", "tick 11");
        assertTrue(frame().containsAll(List.of("Revenant Horror IV", "(1,240/2,400) Combat XP")));
        Game.run("sidebar SKYBLOCK|⏣ Hub|Slayer Quest|Revenant Horror IV|Slay the boss!", "tick 21");
        // "Slay the boss!" raises the spawn alert once.
        assertEquals(1, shown("Slayer boss spawned!"));
        Game.run("sidebar SKYBLOCK|⏣ Hub|Slayer Quest|Revenant Horror IV|Boss slain!", "tick 11");
        assertEquals(1, shown("Talk to Maddox or start a new quest"));
        CONFIG.slayerAlerts = false;
        Game.run("sidebar SKYBLOCK|⏣ Hub|Slayer Quest|Sven Packmaster I|Slay the boss!", "tick 11");
        // With alerts off, the Sven spawn adds no second alert, so the count stays at 1.
        assertEquals(1, shown("Slayer boss spawned!"));
        CONFIG.slayerAlerts = true;
        Game.run("sidebar SKYBLOCK|⏣ Hub", "tick 10");
        // A sidebar with no Slayer Quest removes the quest from the HUD.
        assertFalse(frame().contains("Sven Packmaster I"));
    }

    @Test
    @Order(5)
    void petAndMiningSectionsComeFromTheTabList() {
        // Entries are split on |. The empty entry between DONE and Powders is kept on purpose.
        Game.run("tab Profile: Mango|[Lvl 87] Golden Dragon|1.2M/3.4M XP (35%)|[Lvl 5] Bee|Commissions:|"
                + "Goblin Slayer: 45%|Mithril Miner: DONE||Powders:|Mithril: 12,345|Forge:|1) Drill: Ready", "tick 10");
        assertEquals(List.of("[Lvl 87] Golden Dragon", "1.2M/3.4M XP (35%)"), List.of(Tracker.pet, Tracker.petXp));
        List<String> frame = frame();
        assertTrue(frame.containsAll(List.of("[Lvl 87] Golden Dragon", "1.2M/3.4M XP (35%)", "Commissions",
                "Goblin Slayer", "45%", "Mithril Miner", "DONE", "Mithril", "12,345")));
        // Forge rows are read but not drawn.
        assertFalse(frame.contains("1) Drill"));
        CONFIG.petLevel = false;
        // Read without a tick: the flag is checked when the HUD is drawn.
        assertFalse(frame().contains("1.2M/3.4M XP (35%)"));
        CONFIG.petLevel = true;
        Game.run("tab [Lvl 100] Ender Dragon|Skills:", "tick 10");
        // A tab with no XP line leaves petXp empty. Without a Commissions entry, that section goes
        // away.
        assertEquals(List.of("[Lvl 100] Ender Dragon", ""), List.of(Tracker.pet, Tracker.petXp));
        assertFalse(frame().contains("Commissions"));
    }

    @Test
    @Order(6)
    void dungeonRunAndItsAlerts() {
        Game.run("sidebar SKYBLOCK|⏣ The Catacombs (F7)|Time Elapsed: 04m 12s|Cleared: 62% (230)",
                "tab Secrets Found: 9|Crypts: 3|Team Deaths: 1|Puzzles: (1/2)", "tick 10");
        // Floor and puzzle text are reshaped: "(F7)" becomes "Catacombs F7" and "(1/2)" becomes
        // "1/2".
        assertTrue(frame().containsAll(List.of("Catacombs F7", "04m 12s", "Cleared", "62%", "Secrets", "9",
                "Crypts", "3", "Puzzles", "1/2", "Deaths", "1")));
        Game.run("chat Bob has obtained Wither Key!", "chat The BLOOD DOOR has been opened!",
                "chat PUZZLE FAIL! Bob killed a Blaze in the wrong order!", "tick");
        assertTrue(frame().containsAll(List.of("Wither Key", "Blood door open", "Puzzle failed")));
        CONFIG.dungeonAlerts = false;
        Game.run("chat Bob has obtained Blood Key!", "tick");
        // With alerts off, a key pickup draws nothing.
        assertEquals(0, shown("Blood Key"));
        CONFIG.dungeonAlerts = true;
        Game.run("sidebar SKYBLOCK|⏣ Hub", "tab Area: Hub", "tick 15");
        // Leaving for the Hub through both the sidebar and the tab clears the dungeon state.
        assertFalse(Grind.inDungeon);
        assertFalse(frame().contains("Catacombs F7"));
    }

    @Test
    @Order(7)
    void timersAndTheCookieBuffFromTheTabFooter() throws ReflectiveOperationException {
        Tab tab = new Tab();
        // Puts the Tab into Gui's private tabList field so the tracker reads the footer through
        // TabAccessor.
        Field field = Gui.class.getDeclaredField("tabList");
        field.setAccessible(true);
        field.set(Game.MC.gui, tab);
        tab.setFooter(Component.literal("§aActive Effects\n§dCookie Buff\n§745m 12s\n§fRanks, Boosters & MORE!"));
        Game.run("tick 12");
        assertEquals("45m 12s", Tracker.cookie);
        List<String> frame = frame();
        // 45 minutes left is low enough to raise the cookie warning next to the timers.
        assertTrue(frame.containsAll(List.of("Dark Auction", "Jacob's Contest", "Cookie Buff", "45m 12s",
                "Cookie Buff running out", "45m 12s left")));
        Game.run("tick 10");
        // Ten more ticks with the same footer draw no second warning.
        assertEquals(1, shown("Cookie Buff running out"), "warned once");
        tab.setFooter(Component.literal("Cookie Buff\nNot active! Obtain booster cookies"));
        Game.run("tick 10");
        assertEquals("Not active", Tracker.cookie);
        // Left off. With both flags false, timers() keeps only the row whose first cell is Jacob's
        // Contest.
        CONFIG.timerCookie = CONFIG.timerDarkAuction = false;
        assertEquals(List.of("Jacob's Contest"), Tracker.timers().stream().map(row -> row[0]).toList());
    }

    @Test
    @Order(8)
    void lowHealthWarningGrowsBelowItsThreshold() {
        SkyBlock.readActionBar("150/1,000❤");
        // 150 of 1,000 health (15%) gives a warning strength of 0.85.
        assertEquals(0.85f, Grind.lowHealth(), 1e-4);
        SkyBlock.readActionBar("0/1,000❤");
        assertEquals(1f, Grind.lowHealth());
        SkyBlock.readActionBar("300/1,000❤");
        // 30% health is above the threshold, so there is no warning.
        assertEquals(0f, Grind.lowHealth());
        SkyBlock.readActionBar("150/1,000❤");
        CONFIG.lowHealthWarn = false;
        assertEquals(0f, Grind.lowHealth());
        CONFIG.lowHealthWarn = true;
        // Moving the last action-bar reading back by 5,000 makes lowHealth return 0.
        SkyBlock.statsAt -= 5_000;
        assertEquals(0f, Grind.lowHealth());
    }
}
