/*
 * Checks which texts a freshly rendered HUD frame holds as Config switches and SkyBlock's parsed
 * data change. The tests run in order and share one Config and the SkyBlock state left by earlier
 * tests. Most switches are flipped directly and read in the next frame with no tick in between.
 * Setup joins with a SkyBlock sidebar that the info, custom text and sidebar tests rely on.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The HUD layers: Atoll's elements, and the game's own bars, crosshair and scoreboard it stands in for. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HudTest {
    /**
     * This is a single Config instance fetched once; the tests change its fields in place.
     */
    private static Config CONFIG;
    /**
     * The action bar text the stat bars are built from: health 1,000 of 1,200, defense 250, mana
     * 300 of 400 and overflow 200.
     */
    private static final String STATS = "actionbar 1,000/1,200❤     250❈ Defense     300/400✎ 200ʬ";

    @BeforeAll
    static void start() {
        Game.start();
        CONFIG = Config.get();
        Game.run("join", "sidebar SKYBLOCK|Late Spring 14th|2:40pm|⏣ The Hub|Purse: 1,234,567|Bits: 3,450|"
                + "www.hypixel.net", "tick 5");
    }

    /**
     * Takes one frame and checks that every given text is a whole entry in it. "1,000" therefore
     * matches only a line that is exactly that, not "1,000/1,200 ❤".
     */
    private static boolean drawn(String... texts) {
        List<String> frame = Game.frame();
        return List.of(texts).stream().allMatch(frame::contains);
    }

    /**
     * Takes one frame and checks that no given text is a whole entry in it.
     */
    private static boolean none(String... texts) {
        List<String> frame = Game.frame();
        return List.of(texts).stream().noneMatch(frame::contains);
    }

    @Test
    @Order(1)
    void statBarsStandInForTheVanillaBarsWhileStatsArrive() {
        // Until an action bar with stats arrives, the game's own bars are still drawn.
        assertTrue(drawn("health", "food", "armor", "xp level", "xp bar"));
        assertTrue(none("1,000"));
        Game.run(STATS, "tick");
        assertTrue(drawn("1,000", "300 +200", "250"));
        assertTrue(none("health", "food", "armor", "xp level", "xp bar"));
        CONFIG.statStyle = 0;
        assertTrue(drawn("1,000/1,200 ❤", "ʬ 200  300/400 ✎", "250 ❈", "xp level", "xp bar"));
        assertTrue(none("health", "food", "armor", "300 +200"));
        CONFIG.hideVanillaBars = false;
        assertTrue(drawn("health", "food", "armor", "1,000/1,200 ❤"));
        CONFIG.hideVanillaBars = true;
        CONFIG.pos("stats").on = false;
        assertTrue(drawn("health"));
        assertTrue(none("1,000/1,200 ❤"));
        CONFIG.pos("stats").on = true;
        // Stats older than 5 seconds count as gone, so the vanilla bars come back.
        SkyBlock.statsAt -= 5_000;
        assertTrue(drawn("health", "food", "armor", "xp level", "xp bar"));
        assertTrue(none("1,000/1,200 ❤", "250"));
        CONFIG.statStyle = 1;
    }

    @Test
    @Order(2)
    void infoLinesFollowTheSidebarAndTheirSwitches() {
        // The purse 1,234,567 is shortened to 1.2M, and the date and time share one line joined by
        // " · ".
        assertTrue(drawn("⏣ The Hub", "Purse", "1.2M", "Bits", "3,450", "Late Spring 14th · 2:40pm"));
        CONFIG.infoPurse = false;
        assertTrue(none("Purse", "1.2M"));
        CONFIG.infoLocation = CONFIG.infoBits = CONFIG.infoTime = false;
        // With every info line switched off, the element still shows a bare "SkyBlock".
        assertTrue(drawn("SkyBlock"));
        CONFIG.infoLocation = CONFIG.infoBits = CONFIG.infoTime = CONFIG.infoPurse = true;
        CONFIG.pos("info").on = false;
        assertTrue(none("⏣ The Hub"));
        CONFIG.pos("info").on = true;
        // Test 1 moved the stats 5 seconds back, so nothing keeps SkyBlock alive and this sidebar
        // leaves it.
        Game.run("sidebar Lobby", "tick 5");
        assertTrue(none("⏣ The Hub"), "only in SkyBlock");
    }

    @Test
    @Order(3)
    void skillTrackerShowsItsRateAndTimeToLevel() {
        Game.run("actionbar +500 Combat (1,000/2,000)", "tick");
        assertTrue(drawn("Combat", "50.0%", "+500 XP"), "no rate in the first 15 s");
        // After one hour and 500 XP the rate is 500 XP/h. The 1,000 XP still needed at that rate
        // gives 2h 0m.
        SkyBlock.sessionStart -= 3_600_000;
        assertTrue(drawn("+500 XP · 500 XP/h · lvl in 2h 0m"));
        CONFIG.skillRate = false;
        assertTrue(drawn("+500 XP · lvl in 2h 0m"));
        CONFIG.skillRate = true;
        // A skill bar last seen a minute ago hides the tracker.
        SkyBlock.skillAt -= 60_000;
        assertTrue(none("Combat"));
    }

    @Test
    @Order(4)
    void customTextExpandsItsPlaceholders() {
        // The doubled backslash leaves a literal backslash-n in the text, which the element splits
        // into two lines.
        CONFIG.customText = "{purse} coins · {bits} bits\\n{location} {health} {x},{y},{z}";
        assertTrue(none("? coins · ? bits"), "off by default");
        CONFIG.pos("custom").on = true;
        // Empty purse and bits read as "?". Health is still the 1000/1200 from test 1 and the
        // location is still The Hub.
        SkyBlock.purse = SkyBlock.bits = "";
        Game.run("pos 10 64 -3");
        assertTrue(drawn("? coins · ? bits", "The Hub 1000/1200 10,64,-3"));
        Game.run("sidebar SKYBLOCK|⏣ Hub|Purse: 5|Bits: 6", "tick 5");
        assertTrue(drawn("5 coins · 6 bits", "Hub 1000/1200 10,64,-3"));
        // Text that is only whitespace draws nothing at all.
        CONFIG.customText = " ";
        assertTrue(none("5 coins · 6 bits", " "));
    }

    @Test
    @Order(5)
    void crosshairAndScoreboardAreReplacedOnlyWhenOn() {
        // "+" and "scoreboard" are the frame entries for the game's own crosshair and scoreboard.
        assertTrue(drawn("+", "scoreboard"));
        CONFIG.crosshair = true;
        assertTrue(none("+"));
        CONFIG.hideSidebar = true;
        assertTrue(none("scoreboard"));
        Game.run("sidebar Lobby", "tick 5");
        assertTrue(drawn("scoreboard"), "hidden only in SkyBlock");
        CONFIG.hideSidebar = false;
        Game.run("sidebar SKYBLOCK|Spring 7th|www.hypixel.net", "tick 5");
        // Atoll's sidebar redraws the lines itself, dropping the web address line.
        CONFIG.sidebar = true;
        assertTrue(drawn("SKYBLOCK", "Spring 7th"));
        assertTrue(none("scoreboard", "www.hypixel.net"));
        CONFIG.pos("sidebar").on = false;
        assertTrue(drawn("scoreboard"));
        assertFalse(drawn("Spring 7th"));
    }
}
