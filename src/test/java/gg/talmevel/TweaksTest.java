/*
 * Calls Chat.tweak, Features.damage and Skins.skin directly, as the chat, name tag and item model
 * mixins do, against one game started once. Chat tests build their own ChatComponent and replay
 * lines through the chat() helper. Damage and skin tests switch SkyBlock on and off with
 * SkyBlock.apply and check that outside SkyBlock the input comes back untouched. Config flags are
 * set within each test and set back afterwards.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** What the chat, name tag and item model mixins call: chat tweaks, damage numbers, item skins. */
class TweaksTest {
    /**
     * The shared Config whose chat and damage flags these tests toggle.
     */
    private static Config CONFIG;

    @BeforeAll
    static void start() {
        // No join here. The skins test joins on its own, since it needs a player inventory.
        Game.start();
        CONFIG = Config.get();
    }

    /** Adds each line as the chat mixin does; returns the chat, oldest first. */
    private static List<String> chat(ChatComponent chat, String... lines) {
        // Each tweak sees the messages already shown, so it can find the line just added. The
        // third argument is an empty callback.
        for (String line : lines) chat.addMessage(Chat.tweak(Component.literal(line), chat.getMessages(), () -> {}));
        List<String> shown = new ArrayList<>();
        // The newest message comes first here, so inserting each one at index 0 yields oldest
        // first.
        chat.getMessages().forEach(m -> shown.add(0, m.content().getString()));
        return shown;
    }

    @Test
    void repeatsStackOnTheLineJustAddedUntilSwitchedOff() {
        ChatComponent chat = new ChatComponent();
        // Two identical lines become one line with a grey "(x2)".
        assertEquals(List.of("Hi §7(x2)"), chat(chat, "Hi", "Hi"));
        assertEquals(List.of("Hi §7(x3)"), chat(chat, "Hi"));
        // "Bye" breaks the run, so the next "Hi" starts a new line.
        assertEquals(List.of("Hi §7(x3)", "Bye", "Hi"), chat(chat, "Bye", "Hi"));
        CONFIG.chatStack = false;
        // With stacking off, the repeat is added as a plain new line.
        assertEquals(List.of("Hi §7(x3)", "Bye", "Hi", "Hi"), chat(chat, "Hi"));
        CONFIG.chatStack = true;
        CONFIG.chatTweaks = false;
        // The master switch off also stops stacking, even with chatStack on.
        assertEquals(List.of("Hi §7(x3)", "Bye", "Hi", "Hi", "Hi"), chat(chat, "Hi"));
        CONFIG.chatTweaks = true;
        assertEquals(List.of("Hi"), chat(new ChatComponent(), "Hi"), "a cleared chat has no line to replace");
    }

    @Test
    void timestampsIn12And24HourForm() {
        CONFIG.chatTimestamps = true;
        for (String pattern : List.of("h:mm", "HH:mm")) {
            CONFIG.chat24h = pattern.equals("HH:mm");
            // The time is read before and after the call, and either is accepted. This keeps the
            // test from failing when the minute changes in between.
            String before = LocalTime.now().format(DateTimeFormatter.ofPattern(pattern));
            String line = Chat.tweak(Component.literal("Tick " + pattern), List.of(), () -> {}).getString();
            String after = LocalTime.now().format(DateTimeFormatter.ofPattern(pattern));
            assertTrue(line.equals("§7[" + before + "] Tick " + pattern) || line.equals("§7[" + after + "] Tick " + pattern), line);
        }
        CONFIG.chatTweaks = false;
        // The master switch off drops the timestamp, even though chatTimestamps is on.
        assertEquals("Plain", Chat.tweak(Component.literal("Plain"), List.of(), () -> {}).getString());
        CONFIG.chatTweaks = true;
        CONFIG.chatTimestamps = CONFIG.chat24h = false;
    }

    @Test
    void damageSplashesCompactOrHideOnlyInSkyBlock() {
        SkyBlock.apply(List.of("SKYBLOCK"));
        // 12,345,678 becomes 12.3M. The symbols and colour codes around it stay.
        assertEquals("§f✧§e12.3M§6✧", Features.damage(Component.literal("§f✧§e12,345,678§6✧")).getString());
        assertEquals("§71.5k", Features.damage(Component.literal("§71,500")).getString());
        Component small = Component.literal("42");
        // Numbers of fewer than three digits come back as the same instance.
        assertSame(small, Features.damage(small), "under three digits: left as it is");
        CONFIG.hideDamage = true;
        assertEquals("", Features.damage(Component.literal("✧987✧")).getString());
        CONFIG.hideDamage = false;
        WeakReference<Component> name = new WeakReference<>(Component.literal("Zealot"));
        Features.damage(name.get());
        // Collects up to 50 times to show Features.damage kept no strong reference to an unchanged
        // name.
        for (int i = 0; i < 50 && name.get() != null; i++) System.gc();
        assertNull(name.get(), "a name left as it is is not held by the cache");
        SkyBlock.apply(List.of("Lobby"));
        Component lobby = Component.literal("12,345");
        // Outside SkyBlock even a damage-like number comes back untouched.
        assertSame(lobby, Features.damage(lobby));
    }

    @Test
    void skinsResolveByIdThenByNameOnlyInSkyBlock() {
        Game.run("join", "item 0 HYPERION 1 §6Necron's Blade", "item 1 AOTE 1 §9Heroic Aspect of the End",
                "item 2 ASPECT_OF_THE_VOID 1 §9Aspect of the Void");
        SkyBlock.apply(List.of("SKYBLOCK"));
        var inventory = Game.MC.player.getInventory();
        // The HYPERION id picks the hyperion skin, even though the name is Necron's Blade.
        assertEquals(Identifier.fromNamespaceAndPath("atoll", "skyblock/hyperion"), Skins.skin(inventory.getItem(0)));
        // Neither the AOTE id nor the full name equals aspect_of_the_end, yet that skin is found.
        // ASPECT_OF_THE_VOID gets no skin.
        assertEquals(Identifier.fromNamespaceAndPath("atoll", "skyblock/aspect_of_the_end"), Skins.skin(inventory.getItem(1)));
        assertNull(Skins.skin(inventory.getItem(2)));
        SkyBlock.apply(List.of("Lobby"));
        assertNull(Skins.skin(inventory.getItem(0)));
    }
}
