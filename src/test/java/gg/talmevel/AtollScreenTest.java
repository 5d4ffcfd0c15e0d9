/*
 * Drives the Atoll menu the way a player would: Game.run replays clicks, keys and typing at fixed
 * points of a 640x360 frame, and the checks read what Game.frame draws and what Config.get()
 * holds. The four tests run in their declared order and share one open menu and one config. The
 * first opens the menu with /atoll, the middle two assume it is still open on the list they left,
 * and the last one closes it. The tab helper works out where each category tab sits from the drawn
 * widths of the labels before it.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Atoll menu. At 640x360 its panel is at (77, 27); the first card at (89, 87); the options page's rows
 * start at y 71 (22 high, notes 16, headers 20), their controls end at x 545.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AtollScreenTest {
    /**
     * The tagged line Game.run reports when the menu screen opens; later checks compare whole
     * outputs against it.
     */
    private static final String MENU = "[screen] gg.talmevel.AtollScreen";

    @BeforeAll
    static void start() {
        // Join and tick put the player in a world first, so /atoll has somewhere to open.
        Game.start();
        Game.run("join", "tick");
    }

    /** Clicks category tab i (the tabs sit side by side from x 89, y 63, 14 apart). */
    private static void tab(int i) {
        int x = 89;
        // Each earlier tab adds its bold, root-locale upper-case label width plus the 14 gap; for
        // example tab(1) clicks at 89 + width(CATS[0]) + 14 + 2.
        for (int j = 0; j < i; j++) x += Ui.width(ModList.CATS[j].toUpperCase(Locale.ROOT), true) + 14;
        // The click lands 2 px inside the tab, 4 below its top edge at 63; the tick lets the menu
        // settle before the next frame is read.
        Game.run("click " + (x + 2) + " 67", "tick");
    }

    private static boolean shows(String text) {
        // List.contains compares whole drawn strings, so this checks for a complete text run, not
        // a substring.
        return Game.frame().contains(text);
    }

    @Test
    @Order(1)
    void tabsAndSearchFilterTheCardsAndTheStarAndPillWork() {
        // The command gives exactly one reported line, the menu opening, and nothing else.
        assertEquals(List.of(MENU), Game.run("say /atoll", "tick"));
        tab(4);
        assertTrue(shows("Dungeon Run"));
        assertFalse(shows("Stat Bars"));
        tab(1);
        assertTrue(shows("No favourites yet. Click the star on a mod to add it here."));
        tab(5);
        assertTrue(shows("Zoom") && shows("Crosshair") && !shows("Dungeon Run"));
        // The typed text becomes the search query; with no match the list shows the quoted query
        // in its empty message.
        Game.run("type sprintq", "tick");
        assertTrue(shows("No mods match \"sprintq\""));
        // Backspace drops the trailing q, leaving "sprint", which matches Toggle Sprint and no
        // longer matches Zoom.
        Game.run("key BACKSPACE", "tick");
        assertTrue(shows("Toggle Sprint") && !shows("Zoom"));
        tab(5);
        assertTrue(shows("Zoom"));

        // The first card is at (89, 87), so its star is 77 right and 9 down; Config is updated at
        // once, with no tick needed.
        Game.run("click 166 96"); // the star of the first card
        assertEquals(List.of("Zoom"), Config.get().favorites);
        tab(1);
        assertTrue(shows("Zoom") && !shows("Crosshair"));
        // With only Zoom in favourites, this point is its switch. A tick comes between the two
        // clicks, and the second click turns zoom back on for the later tests.
        Game.run("click 132 174");
        assertFalse(Config.get().zoom);
        Game.run("tick", "click 132 174");
        assertTrue(Config.get().zoom);
    }

    @Test
    @Order(2)
    void zoomPageSwitchSliderKeyMasterSwitchAndReset() {
        Config c = Config.get();
        // The favourites tab still shows Zoom from the first test, so this click opens its options
        // page.
        Game.run("click 132 110", "tick");
        assertTrue(shows("Hold a key to zoom in"));
        Game.run("click 300 126");
        assertFalse(c.smoothZoom);
        // A press sets the slider from where it lands (6) and a drag moves it further (8), with
        // the value committed by the release.
        Game.run("press 451 104");
        assertEquals(6f, c.zoomLevel);
        Game.run("drag 480 104", "up 480 104");
        assertEquals(8f, c.zoomLevel);
        // Clicking the key row waits for a key. K rebinds zoom, and Esc while it is waiting leaves
        // the binding as it was.
        Game.run("click 300 82", "key K");
        assertEquals("K", Atoll.zoomKey.getTranslatedKeyMessage().getString());
        Game.run("click 300 82", "key ESCAPE");
        assertEquals("K", Atoll.zoomKey.getTranslatedKeyMessage().getString());
        // The switch in the page header turns the mod off; the reset button beside it restores the
        // page's defaults (level 4, smooth on).
        Game.run("click 498 44");
        assertFalse(c.zoom);
        Game.run("click 439 44");
        assertEquals(4f, c.zoomLevel);
        assertTrue(c.smoothZoom);
        // Esc from an options page goes back to the list inside the same screen, so no screen
        // change is reported.
        assertEquals(List.of(), Game.run("key ESCAPE", "tick"));
        assertTrue(shows("Search mods..."));
    }

    @Test
    @Order(3)
    void customTextPageTextBoxChoiceAndEditPosition() {
        Config c = Config.get();
        String text = c.customText;
        tab(2);
        Game.run("click 132 110", "tick");
        // The "!" is typed and erased, "ok" is appended, and Enter commits the field, so the "z"
        // typed afterwards never reaches the text.
        Game.run("click 300 82", "type !", "key BACKSPACE", "type ok", "key ENTER", "type z");
        assertEquals(text + "ok", c.customText);
        // Clicks on the choice row change the custom text style, and the values asserted are what
        // these click points produce.
        Game.run("click 530 172");
        assertEquals(1, c.pos("custom").style);
        Game.run("click 440 172", "click 440 172");
        assertEquals(2, c.pos("custom").style);
        Game.run("click 439 44");
        assertEquals(text, c.customText);
        assertEquals(0, c.pos("custom").style);
        // The HUD editor lists Custom Text although it is switched off; Esc returns to the menu
        // rather than closing everything.
        assertEquals(List.of("[screen] gg.talmevel.HudEditorScreen"), Game.run("click 100 280", "tick"));
        assertTrue(shows("Custom Text · off"), "shown while switched off");
        assertEquals(List.of(MENU), Game.run("key ESCAPE", "tick"));
    }

    @Test
    @Order(4)
    void actionRunsAndTheMenuCloses() {
        Game.run("click 96 44", "tick");
        tab(8);
        // Tab 8 holds an action card; running it posts a test notification that the frame then
        // shows.
        Game.run("click 226 110", "tick", "click 100 103", "tick");
        assertTrue(shows("Notifications are working"));
        // The close button shuts the menu, and /atoll reopens it for the final Esc check.
        assertEquals(List.of("[screen] none"), Game.run("click 544 44"));
        assertEquals(List.of(MENU), Game.run("say /atoll", "tick"));
        assertEquals(List.of("[screen] none"), Game.run("key ESCAPE"));
    }
}
