/*
 * Feeds sidebar lines and action bar texts to SkyBlock, through Game.run or by calling apply and
 * readActionBar directly, and reads back its static fields. Those fields are shared across the
 * tests, which carry no order. Tests that depend on freshness set the timestamps themselves:
 * statsAt, skillAt and sessionStart.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sidebar and action bar parsers: SkyBlock or not, island info, stats and the skill session. */
class SkyBlockTest {
    @BeforeAll
    static void start() {
        Game.start();
    }

    /**
     * Gathers the five island fields in a fixed order, so one list comparison checks them all.
     */
    private static List<String> info() {
        return List.of(SkyBlock.location, SkyBlock.purse, SkyBlock.bits, SkyBlock.date, SkyBlock.time);
    }

    @Test
    void sidebarAndActionBarAreReadAsTheGameSendsThem() {
        // The § colour codes in the action bar, the "(+5)" after the purse and the symbol after
        // the clock are all dropped from the values read.
        Game.run("join", "sidebar SKYBLOCK|Late Spring 14th|2:40pm ☀|⏣ The Hub|Purse: 1,234,567 (+5)|Bits: 3,450",
                "actionbar §c1,000/1,200❤     §a250§a❈ Defense     §b300/400✎ §3200ʬ", "tick 5");
        assertTrue(SkyBlock.inSkyBlock);
        assertEquals(List.of("The Hub", "1,234,567", "3,450", "Late Spring 14th", "2:40pm"), info());
        assertEquals(List.of(1_000, 1_200, 250, 300, 400, 200), List.of(SkyBlock.health, SkyBlock.maxHealth,
                SkyBlock.defense, SkyBlock.mana, SkyBlock.maxMana, SkyBlock.overflow));
        assertTrue(SkyBlock.hasStats());
    }

    @Test
    void skyBlockIsATitleAMoneyLineOrLiveStats() {
        // With statsAt at 0 no stats are fresh, so only the sidebar decides whether this is
        // SkyBlock.
        SkyBlock.statsAt = 0;
        SkyBlock.time = "";
        SkyBlock.apply(List.of("PROTOTYPE LOBBY", "Coins: 5", "4:40am"));
        assertFalse(SkyBlock.inSkyBlock);
        assertEquals("", SkyBlock.time, "nothing is read outside SkyBlock");
        // Any purse, piggy, bits or ⏣ line is enough for SkyBlock, even under another title.
        for (String money : List.of("Purse: 5", "Piggy: 5", "Bits: 5", "⏣ Hub")) {
            SkyBlock.apply(List.of("PROTOTYPE LOBBY", money));
            assertTrue(SkyBlock.inSkyBlock, money);
        }
        SkyBlock.apply(List.of("SKIBLOCK"));
        assertTrue(SkyBlock.inSkyBlock);
        // Stats read just now keep SkyBlock through a sidebar with nothing SkyBlock-like.
        // Rewinding them 5 seconds ends that.
        SkyBlock.readActionBar("100/100❤");
        SkyBlock.apply(List.of("Lobby"));
        assertTrue(SkyBlock.inSkyBlock, "stats read in the last 5 s");
        SkyBlock.statsAt -= 5_000;
        assertFalse(SkyBlock.hasStats());
    }

    @Test
    void locationFollowsTheClockOrTheSymbol() {
        // A blank line between the clock and the location is skipped. The "(x2)" after the piggy
        // amount is dropped.
        SkyBlock.apply(List.of("SKYBLOCK", "Summer 2nd", "10:20pm ☽", "", "» Dwarven Village", "Piggy: 5,000 (x2)"));
        assertEquals(List.of("Dwarven Village", "5,000", "Summer 2nd", "10:20pm"),
                List.of(SkyBlock.location, SkyBlock.purse, SkyBlock.date, SkyBlock.time));
        SkyBlock.apply(List.of("SKYBLOCK", "4:40am", "Purse: 7"));
        assertEquals(List.of("Dwarven Village", "7"), List.of(SkyBlock.location, SkyBlock.purse),
                "a line with ':' after the clock is no location");
        SkyBlock.apply(List.of("SKYBLOCK", "ф Wizard Tower"));
        assertEquals("Wizard Tower", SkyBlock.location);
    }

    @Test
    void statsSkipTheSkillPairAndReadOverflowOnlyWithItsIcon() {
        // The "(7/50)" skill pair is not taken for health. Overflow stays 0 because no ʬ is
        // present.
        SkyBlock.readActionBar("+3 Mining (7/50)     100/200❤     50/80✎ Mana");
        assertEquals(List.of(100, 200, 50, 80, 0), List.of(SkyBlock.health, SkyBlock.maxHealth, SkyBlock.mana,
                SkyBlock.maxMana, SkyBlock.overflow));
    }

    @Test
    void skillGainsMakeOneSession() {
        // With only a percentage given, skillHave is -1, marking the amount as unknown.
        SkyBlock.readActionBar("+12.5 Combat (45%)");
        long start = SkyBlock.sessionStart;
        assertEquals(List.of("Combat", 12.5, 45f, -1.0), List.of(SkyBlock.skill, SkyBlock.sessionXp,
                SkyBlock.skillPercent, SkyBlock.skillHave));
        SkyBlock.readActionBar("+12.5 Combat (45%)");
        assertEquals(12.5, SkyBlock.sessionXp, "the same bar again is no new gain");
        // 12.5 + 1,012.5 = 1,025, still counted in the same session.
        SkyBlock.readActionBar("+1,012.5 Combat (46%)");
        assertEquals(1_025, SkyBlock.sessionXp);
        assertEquals(start, SkyBlock.sessionStart);

        // A different skill starts its count again at 3. 152k of 500k is 30.4%.
        SkyBlock.readActionBar("+3 Mining (152k/500k)");
        assertEquals(List.of(3.0, 152_000.0, 500_000.0, 30.4f),
                List.of(SkyBlock.sessionXp, SkyBlock.skillHave, SkyBlock.skillNeed, SkyBlock.skillPercent));
        SkyBlock.readActionBar("+3 Mining (1.5m/2b)");
        assertEquals(List.of(6.0, 1.5e6, 2e9), List.of(SkyBlock.sessionXp, SkyBlock.skillHave, SkyBlock.skillNeed));
        // Both timestamps are pushed just past 5 minutes, which makes the next gain open a new
        // session. 1,234 of 5,000 is 24.68%.
        SkyBlock.skillAt -= 5 * 60_000L + 1;
        SkyBlock.sessionStart -= 5 * 60_000L + 1;
        SkyBlock.readActionBar("+4 Mining (1,234/5,000)");
        assertEquals(4, SkyBlock.sessionXp, "a 5-minute gap starts a fresh session");
        assertTrue(System.currentTimeMillis() - SkyBlock.sessionStart < 60_000);
        assertEquals(24.68f, SkyBlock.skillPercent, 1e-3);
        // An unknown "?" target sets all three values to -1.
        SkyBlock.readActionBar("+4 Mining (12k/?)");
        assertEquals(List.of(-1.0, -1.0, -1f), List.of(SkyBlock.skillHave, SkyBlock.skillNeed, SkyBlock.skillPercent));
    }
}
