/*
 * Sends chat lines, action-bar text and typed commands through the game's own paths with Game.run
 * and checks the tagged lines that come out, so the hooks Atoll registers are tested as installed.
 * The four tests run in order on one game: the first leaves the classic title screen up, and the
 * later ones rely on the SkyBlock state the second test sets.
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

/** Chat, the action bar, /atoll and the home screen, through the hooks Atoll registers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HooksTest {
    @BeforeAll
    static void start() {
        Game.start();
    }

    @Test
    @Order(1)
    void homeScreenReplacesTheTitleScreenUntilClassicIsChosen() {
        // The first tick replaces the title screen with Atoll's home screen; choosing the classic
        // menu must not be undone by later ticks.
        assertEquals(List.of("[screen] gg.talmevel.HomeScreen"), Game.run("tick"));
        // Classic menu: the left button of the fourth row
        assertEquals(List.of("[screen] net.minecraft.client.gui.screens.TitleScreen"), Game.run("click 193 228"));
        assertEquals(List.of(), Game.run("tick 3"));
    }

    @Test
    @Order(2)
    void chatFiltersHideLobbyLinesAndCountThem() {
        // The lobby line is hidden even outside SkyBlock. Both lines are counted as seen and only
        // the first as hidden.
        assertEquals(List.of(), Game.run("chat §aBob joined the lobby!"));
        assertEquals(List.of("[chat] Hello"), Game.run("chat Hello"));
        // Outside SkyBlock the action bar is passed on unchanged.
        assertEquals(List.of("[action bar] 100/100❤"), Game.run("actionbar 100/100❤"), "kept outside SkyBlock");
        assertEquals(2, Diag.CHAT.get());
        assertEquals(1, Diag.CHAT_HIDDEN.get());
        Game.run("join", "sidebar SKYBLOCK|Spring 7th|4:40am|⏣ Hub|Purse: 1,234,567", "tick 5");
        // Once in SkyBlock, the damage line is hidden.
        assertEquals(List.of(), Game.run("chat Your Hyperion hit 3 enemies for 1,200.5 damage."));
    }

    @Test
    @Order(3)
    void actionBarShowsOnlyWhatTheStatBarsDoNot() {
        // Health and mana are stripped; only the skill text is shown, and the maximums are parsed
        // from the numbers after the slash, commas included.
        assertEquals(List.of("[action bar] +12.5 Combat (45%)"),
                Game.run("actionbar 1,000/1,200❤     +12.5 Combat (45%)     300/400✎ Mana"));
        assertEquals(1_200, SkyBlock.maxHealth);
        assertEquals(400, SkyBlock.maxMana);
    }

    @Test
    @Order(4)
    void atollCommandsRunHereAndNeverReachTheServer() {
        // /atoll sends nothing right away; the menu opens on the next tick.
        assertEquals(List.of(), Game.run("say /atoll"));
        assertEquals(List.of("[screen] gg.talmevel.AtollScreen"), Game.run("tick"));
        Game.run("key ESCAPE", "pos 10 64 -3");
        List<String> out = Game.run("say /atoll wp add Home", "tick");
        // The waypoint takes the player's block position set just before.
        assertEquals(List.of("[chat] [Atoll] Added waypoint Home at 10, 64, -3"), out);
        out = Game.run("say /atoll debug", "tick");
        assertTrue(out.contains("[chat] [Atoll 2.1.0 debug]"));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[to server]")));
        // Commands other than /atoll still go to the server unchanged.
        assertEquals(List.of("[to server] /warp hub"), Game.run("say /warp hub"));
    }
}
