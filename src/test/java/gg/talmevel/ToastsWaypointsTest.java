/*
 * Checks toasts, waypoints, toggle sprint and sneak, and the diagnostics sent from the mod menu,
 * all through scripted game input. The tests run in order and share Config, the player and the
 * mods' state. Test 3 ends with toggle sprint on, which test 4's diagnostics then report. drawnAt
 * renders a single frame into a graphics target that only records where one text is drawn.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Toasts, waypoints, diagnostics, toggle sprint/sneak and the performance cards. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ToastsWaypointsTest {
    @BeforeAll
    static void start() {
        Game.start();
        Game.run("join", "tick");
    }

    /** Where a text is drawn in one frame, or {-1, -1}. */
    private static int[] drawnAt(String wanted) {
        // If the text is drawn more than once, the last position wins.
        int[] at = {-1, -1};
        // A 640x360 target at scale 1, matching the coordinates the tests click at. Only text() is
        // overridden.
        Game.MC.render(new GuiGraphicsExtractor(640, 360, 1) {
            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
                if (text.getString().equals(wanted)) {
                    at[0] = x;
                    at[1] = y;
                }
            }
        }, 0, 0);
        return at;
    }

    @Test
    @Order(1)
    void toastsKeepTheFourNewestOnTopAndExpire() {
        // Five toasts and one 100 ms toast. Newest first, at most four are shown, so T1 and T2 are
        // left out.
        for (int i = 1; i <= 5; i++) Toasts.show("T" + i, "", Ui.ACCENT);
        Toasts.show("Brief", "", Ui.ACCENT, 100);
        Game.run("tick");
        assertEquals(List.of("Brief", "T5", "T4", "T3"),
                Game.frame().stream().filter(t -> t.equals("Brief") || t.matches("T\\d")).toList());
        // Once Brief has expired, only three remain. The older toasts do not come back into view.
        Game.run("sleep 700", "tick");
        assertEquals(List.of("T5", "T4", "T3"),
                Game.frame().stream().filter(t -> t.equals("Brief") || t.matches("T\\d")).toList());
        Config.get().toasts = false;
        Toasts.show("Hidden", "", Ui.ACCENT);
        Game.run("tick");
        assertFalse(Game.frame().contains("Hidden"));
        Config.get().toasts = true;
    }

    @Test
    @Order(2)
    void waypointCommandsAndTheMarkerOnScreen() {
        assertEquals(List.of("[chat] [Atoll] No waypoints yet. Use /atoll wp add <name>"),
                Game.run("say /atoll wp list", "tick"));
        // The add without a name is named Waypoint 2 here. Remove finds it by the name in lower
        // case.
        Game.run("pos 0 64 0", "say /atoll wp add Home", "say /atoll wp add", "tick");
        assertEquals(List.of("[chat] [Atoll] Waypoints:\n Home 0, 64, 0 (world)\n Waypoint 2 0, 64, 0 (world)"),
                Game.run("say /atoll wp list", "tick"));
        assertEquals(List.of("[chat] [Atoll] Removed waypoint 2", "[chat] [Atoll] No waypoint called Away"),
                Game.run("say /atoll wp remove waypoint 2", "say /atoll wp remove Away", "tick"));

        // eyes at (3.5, 65.62, -10) facing +Z (south); the marker at (0.5, 64.5, 0.5): 10.5 ahead, 3 right,
        // 1.12 below; 180 / tan(35°) = 257.07 px a unit at depth 1, so it sits at (393, 207)
        Game.run("pos 3.5 64 -10 0 0");
        // The distance is √(3² + 1.12² + 10.5²) ≈ 10.98, shown rounded as 11m.
        String label = "Home  11m";
        // The label's box is its width plus 10, centred on the marker, with the text 5 pixels in
        // and 17 pixels above.
        assertArrayEquals(new int[]{393 - (Ui.width(label, true) + 10) / 2 + 5, 207 - 17}, drawnAt(label));
        Game.run("pos 3.5 64 -10 180 0");
        assertEquals(-1, drawnAt(label)[1], "behind the camera");
        // Entering SkyBlock at the Hub hides the waypoint, which was made in "world".
        Game.run("pos 3.5 64 -10 0 0", "sidebar SKYBLOCK|Spring 7th|4:40am|⏣ Hub|Purse: 1", "tick 5");
        assertEquals(-1, drawnAt(label)[1], "made in another area");
        assertEquals(List.of("[chat] [Atoll] Removed every waypoint."), Game.run("say /atoll wp clear", "tick"));
        assertTrue(Config.get().waypointList.isEmpty());
    }

    @Test
    @Order(3)
    void toggleSprintAndSneakOverTicks() {
        Config c = Config.get();
        var sprint = Game.MC.options.keySprint;
        // The game's own toggle sprint is turned on first, to check that it is switched off while
        // Atoll's is in use and handed back afterwards.
        Game.MC.options.toggleSprint().set(true);
        c.toggleSprint = true;
        c.toggleSneak = true;
        Game.run("tick");
        assertFalse(Game.MC.options.toggleSprint().get(), "vanilla's own toggle is off meanwhile");
        Game.run("key LEFT_CONTROL", "key LEFT_SHIFT", "tick 3");
        assertTrue(Mods.sprintToggled && sprint.isDown());
        assertTrue(Mods.sneakToggled && Game.MC.options.keyShift.isDown());
        Game.run("key LEFT_SHIFT", "tick");
        assertFalse(Mods.sneakToggled);
        assertTrue(Mods.sprintToggled);
        c.toggleSprint = false;
        Game.run("tick");
        assertFalse(Mods.sprintToggled || sprint.isDown());
        assertTrue(Game.MC.options.toggleSprint().get(), "handed back");
        Game.run("key LEFT_SHIFT", "tick");
        assertFalse(Mods.sneakToggled, "sneak toggles only with toggle sprint on");
        c.toggleSneak = false;
        c.toggleSprint = true;
        // This leaves toggle sprint on for test 4, which reads "sprint ON" and lists Toggle
        // Sprint.
        Game.run("key LEFT_CONTROL", "tick");
    }

    @Test
    @Order(4)
    void diagnosticsFromTheAtollCardAndPerformanceCardsNotLoaded() {
        // These performance mods are absent in the test game, so each shows NOT LOADED and reads
        // as disabled.
        for (ModList.Mod m : ModList.all())
            if (List.of("Sodium", "Lithium", "FerriteCore", "ImmediatelyFast").contains(m.name))
                assertTrue("NOT LOADED".equals(m.status) && !m.enabled(), m.name);
        Game.run("say /atoll", "tick");
        int x = 89;
        // Tabs start at x 89, each as wide as its upper-case name plus 14. This sums the first
        // eight tabs, and the click lands 2 pixels into the ninth.
        for (int j = 0; j < 8; j++) x += Ui.width(ModList.CATS[j].toUpperCase(java.util.Locale.ROOT), true) + 14;
        Game.run("click " + (x + 2) + " 67", "tick");
        // the Atoll card is the fourth of Client; its last row "Show diagnostics in chat" is 230 below the top
        Game.run("click 414 110", "tick");
        // The click closes the menu. The diagnostics only reach chat on the following tick.
        assertEquals(List.of("[screen] none"), Game.run("click 100 311"));
        List<String> out = Game.run("tick");
        assertEquals("[chat] [Atoll 2.1.0 diagnostics]", out.get(0));
        // The sidebar set in test 2 had four lines.
        assertTrue(out.contains("[chat] In SkyBlock: yes sidebar title: SKYBLOCK (4 lines)"));
        assertTrue(out.contains("[chat] Toggle sprint: sprint ON zoom key: C"));
        String mods = out.stream().filter(l -> l.startsWith("[chat] Mods on: ")).findFirst().orElseThrow();
        assertTrue(mods.contains("Toggle Sprint") && !mods.contains("No Hurt Cam") && !mods.contains("Sodium") && !mods.contains("Atoll"));
    }
}
