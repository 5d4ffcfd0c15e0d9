/*
 * Drives the HUD editor through scripted keys, mouse presses, drags, scrolls and clicks, and
 * checks the element positions and switches in Config. The tests run in order and build on each
 * other. Test 1 opens the editor with Right Shift and leaves it open. Test 2 works its elements
 * panel and layout slots. Test 3 opens the menu from the editor and finally closes the editor,
 * leaving no screen.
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

/** The HUD editor (Right Shift): drag, resize, undo, the elements panel, layouts, MODS and right-click. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HudEditorTest {
    /**
     * Game.run returns this exact line when the editor becomes the open screen.
     */
    private static final String EDITOR = "[screen] gg.talmevel.HudEditorScreen";

    @BeforeAll
    static void start() {
        Game.start();
        Game.run("join", "tick");
    }

    @Test
    @Order(1)
    void dragMovesScrollResizesAndCtrlZUndoes() {
        assertEquals(List.of(EDITOR), Game.run("key RIGHT_SHIFT", "tick"));
        Config.Pos stats = Config.get().pos("stats"); // at (0.36, 0.80): x 230, y 288, 182x24
        Game.run("press 300 300", "drag 200 100", "tick", "up 200 100");
        assertEquals(0.36f + (200 - 300) / 640f, stats.x, 1e-5);
        assertEquals(0.80f + (100 - 300) / 360f, stats.y, 1e-5);
        // Two notches make 1.0 + 0.2 = 1.2. The fractional -0.4 is worth -0.04, giving 1.16, which
        // rounding to tenths keeps at 1.2.
        Game.run("scroll 200 100 2", "scroll 200 100 -0.4");
        assertEquals(1.2f, stats.scale, "+0.1 a notch, rounded to tenths");
        // Plain Z is not undo. Each scroll is its own undo step, so the two Ctrl+Z return the
        // scale to 1 while the dragged position stays.
        Game.run("key Z", "key Z ctrl", "key Z ctrl");
        assertEquals(1f, stats.scale);
        assertEquals(0.20375f, stats.x, 1e-5);
        // The third undo takes back the drag itself, so both coordinates return to where they
        // started.
        Game.run("key Z ctrl");
        assertEquals(0.36f, stats.x, 1e-5);
        assertEquals(0.80f, stats.y, 1e-5);
        // Moving by (+2, -50) puts the 182-wide box at x 232, with its centre at 323. That is near
        // enough to the screen centre at 320 for the box to snap so its centre sits on it: left
        // edge 320 - 91.
        Game.run("press 300 300", "drag 302 250", "tick", "up 302 250");
        assertEquals((320 - 91) / 640f, stats.x, 1e-5, "snapped to the centre line");
        Game.run("key Z ctrl");
        assertEquals(0.36f, stats.x, 1e-5);
    }

    @Test
    @Order(2)
    void panelSwitchesElementsAndKeepsThreeLayouts() {
        // The same click at (40, 16) opens the elements panel here and closes it again at the end
        // of this test.
        Game.run("click 40 16", "tick");
        Game.run("click 60 79"); // the FPS row
        assertFalse(Config.get().pos("fps").on);
        Game.run("click 93 308", "tick"); // save 1
        assertTrue(Config.get().layouts.containsKey("Layout 1"));
        // Loading an empty slot reports that it is empty and leaves the current layout untouched,
        // so FPS stays off.
        Game.run("click 108 322", "tick"); // load 2
        assertTrue(Game.frame().contains("Layout 2 is empty"));
        assertFalse(Config.get().pos("fps").on);
        Game.run("click 70 294", "tick"); // reset
        assertTrue(Config.get().pos("fps").on);
        // Slot 1 holds the layout saved before the reset, which had FPS off.
        Game.run("click 93 322", "tick"); // load 1
        assertFalse(Config.get().pos("fps").on);
        assertTrue(Game.frame().contains("Layout 1 loaded"));
        Game.run("click 40 16", "tick");
    }

    @Test
    @Order(3)
    void modsButtonAndRightClickOpenTheMenu() {
        // The centre of the screen is the MODS button.
        assertEquals(List.of("[screen] gg.talmevel.AtollScreen"), Game.run("click 320 180", "tick"));
        assertEquals(List.of(EDITOR), Game.run("key ESCAPE", "tick"));
        // The stats box is back at its start after the undo, so (300, 300) right-clicks it and
        // opens its own options page.
        assertEquals(List.of("[screen] gg.talmevel.AtollScreen"), Game.run("click 300 300 right", "tick"));
        assertTrue(Game.frame().contains("Hide vanilla hearts & hunger"), "the Stat Bars options page");
        Game.run("key ESCAPE", "key ESCAPE", "tick");
        assertEquals(List.of("[screen] none"), Game.run("key RIGHT_SHIFT", "tick"));
    }
}
