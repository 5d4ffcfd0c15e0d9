/*
 * Clicks each home screen button at its drawn position and checks the screen or connection it
 * leads to, coming back home with Esc each time, and ends by quitting. Then, in a world, it checks
 * that G opens Quick Warp only in SkyBlock and that a tile click or a number key closes it and
 * sends the matching /warp command. Their declared order matters: the home checks run first, on
 * the screen the game starts on.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The home screen's buttons (640 wide: the column centred on x 250) and Quick Warp (G in SkyBlock). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HomeAndWarpTest {
    private static final String HOME = "[screen] gg.talmevel.HomeScreen";

    /** Clicks a home button, then goes back home with Esc. */
    private static List<String> button(String xy) {
        // Each button must lead away and then let Esc bring the home screen back, which the helper
        // asserts.
        List<String> out = Game.run("click " + xy);
        assertEquals(List.of(HOME), Game.run("key ESCAPE", "tick"));
        return out;
    }

    @Test
    @Order(1)
    void homeButtonsAndEnter() {
        Game.start();
        assertEquals(List.of(HOME), Game.run("tick"));
        List<String> hypixel = List.of("[screen] net.minecraft.client.gui.screens.ConnectScreen", "[connect] mc.hypixel.net");
        assertEquals(hypixel, button("250 133"));
        // Enter on the home screen does what the first button does.
        assertEquals(hypixel, Game.run("key ENTER"));
        Game.run("key ESCAPE", "tick");
        assertEquals(List.of("[screen] net.minecraft.client.gui.screens.worldselection.SelectWorldScreen"), button("193 170"));
        assertEquals(List.of("[screen] net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen"), button("307 170"));
        assertEquals(List.of("[screen] gg.talmevel.AtollScreen"), button("193 200"));
        assertEquals(List.of("[screen] net.minecraft.client.gui.screens.options.OptionsScreen"), button("307 200"));
        // A click between rows does nothing, and Esc on the home screen itself does not leave it.
        assertEquals(List.of(), Game.run("click 250 154", "key ESCAPE"), "between the buttons; Esc stays");
        Game.run("click 307 228");
        // The bottom-right button quits the game.
        assertFalse(Game.MC.isRunning());
    }

    @Test
    @Order(2)
    void quickWarpSendsWarpsOnlyInSkyBlockWithItOn() {
        Game.run("join", "key G", "tick");
        // Outside SkyBlock the key is ignored; the sidebar and five ticks let the SkyBlock state
        // be read.
        assertEquals(null, Game.MC.screen, "not in SkyBlock");
        Game.run("sidebar SKYBLOCK|Spring 7th|4:40am|⏣ Hub|Purse: 1", "tick 5");
        assertEquals(List.of("[screen] gg.talmevel.WarpScreen"), Game.run("key G", "tick"));
        // tiles 92x44, four a row, from (124, 88), 8 apart
        assertEquals(List.of("[screen] none", "[to server] /warp mines"), Game.run("click 270 162"));
        Game.run("key G", "tick");
        // (170, 110) is column 0, row 0, the first tile; number keys pick a tile by its position
        // in the grid.
        assertEquals(List.of("[screen] none", "[to server] /warp hub"), Game.run("click 170 110"));
        Game.run("key G", "tick");
        assertEquals(List.of("[screen] none", "[to server] /warp dungeon_hub"), Game.run("key 3"));
        Game.run("key G", "tick");
        assertEquals(List.of("[screen] none", "[to server] /warp spider"), Game.run("key 9"));
        Game.run("key G", "tick");
        // G again while Quick Warp is open closes it and sends nothing.
        assertEquals(List.of("[screen] none"), Game.run("key G"));
        Config.get().quickWarp = false;
        assertEquals(List.of(), Game.run("key G", "tick"));
    }
}
