/*
 * Checks Chat.allow directly on literal lines and Chat.actionBar on built components, with
 * SkyBlock.apply standing in for the sidebar lines that decide whether the player is in SkyBlock.
 * The tests run in order and flip shared Config switches, and each one sets those switches back to
 * their defaults before it ends, so the next starts clean.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** The chat filter rules and the action bar's stat stripping (last: live stats count as SkyBlock). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatTest {
    private static Config CONFIG;

    @BeforeAll
    static void start() {
        Game.start();
        CONFIG = Config.get();
    }

    /**
     * True means the line is kept; false means the filter hides it.
     */
    private static boolean shown(String line) {
        return Chat.allow(Component.literal(line));
    }

    @Test
    @Order(1)
    void lobbyLinesGoAnywhereTheRestOnlyInSkyBlock() {
        // A sidebar without the SKYBLOCK title counts as elsewhere. Lobby join lines are hidden
        // there too, even with colour codes in front, while profile and damage lines pass.
        SkyBlock.apply(List.of("Lobby"));
        assertFalse(shown("§bAlice slid into the lobby!"));
        assertTrue(shown("You are playing on profile: Mango"));
        assertTrue(shown("Your Hyperion hit 3 enemies for 200.0 damage."));
        // With the SkyBlock title the SkyBlock-only groups (profile, ability and damage lines)
        // start hiding.
        SkyBlock.apply(List.of("SKYBLOCK"));
        assertFalse(shown("You are playing on profile: Mango"));
        assertFalse(shown("Your Aspect of the Dragons hit 1 enemy for 1,000 damage."));
        assertFalse(shown("This ability is on cooldown for 3s."));
        assertTrue(shown("[WATCHDOG ANNOUNCEMENT] 12 players banned"), "Watchdog is opt-in");
        assertTrue(shown("Hello"));
    }

    @Test
    @Order(2)
    void eachGroupHasItsSwitchAndTheMasterSwitchTurnsAllOff() {
        SkyBlock.apply(List.of("SKYBLOCK"));
        // Watchdog lines are hidden only once their switch is on; the other three switches are
        // then turned off one group at a time.
        CONFIG.chatWatchdog = true;
        assertFalse(shown("Watchdog has banned 5 players"));
        CONFIG.chatProfile = false;
        CONFIG.chatAbility = false;
        CONFIG.chatLobby = false;
        assertTrue(shown("Profile ID: 1234"));
        assertTrue(shown("There are blocks in the way!"));
        assertTrue(shown("Bob joined the lobby!"));
        CONFIG.chatProfile = CONFIG.chatAbility = CONFIG.chatLobby = true;
        // The master switch lets every group through, even Watchdog with its own switch still on.
        CONFIG.chatFilters = false;
        assertTrue(shown("Watchdog has banned 5 players"));
        assertTrue(shown("Bob joined the lobby!"));
        CONFIG.chatFilters = true;
        CONFIG.chatWatchdog = false;
    }

    @Test
    @Order(3)
    void actionBarKeepsTheOtherTextWithItsStyles() {
        SkyBlock.apply(List.of("SKYBLOCK"));
        Style bold = Style.EMPTY.withBold(true);
        // Health, a bold skill run and defence, with § codes and wide spacing as the game sends
        // them.
        Component bar = Component.empty()
                .append(Component.literal("§c900/1,000❤     "))
                .append(Component.literal("+3 Mining (7/50)").setStyle(bold))
                .append(Component.literal("     §a120§a❈ Defense"));
        List<String> runs = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        // visit reports each styled text run; returning Optional.empty keeps the walk going to the
        // end.
        Chat.actionBar(bar).visit((style, text) -> {
            runs.add(text);
            styles.add(style);
            return Optional.empty();
        }, Style.EMPTY);
        assertEquals(List.of("+3 Mining (7/50)"), runs);
        assertEquals(List.of(bold), styles);
        // The stripped defence value is stored for the stat bars, read through the § codes in
        // front of it.
        assertEquals(120, SkyBlock.defense);

        Component plain = Component.literal("+3 Mining (7/50)");
        // assertSame checks that no new component is built when nothing is stripped or when
        // stripping is off.
        assertSame(plain, Chat.actionBar(plain), "nothing to strip: the bar stays as it came");
        CONFIG.hideActionBarStats = false;
        assertSame(bar, Chat.actionBar(bar));
        CONFIG.hideActionBarStats = true;
    }
}
