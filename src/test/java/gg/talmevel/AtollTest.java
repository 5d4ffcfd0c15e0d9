/*
 * Starts the game once and checks what the entrypoint set up: the default labels of the four key
 * bindings, in order menu, zoom, lock, warp. Entering a world and ticking writes the current
 * version into atoll.json, and the update notice then appears exactly once in the drawn frame,
 * however many further ticks pass.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;

/** Loading: the entrypoint registers the keys, and the first tick in a world announces the update once. */
class AtollTest {
    @Test
    void entrypointRegistersKeysAndAnnouncesTheUpdateOnce() throws Exception {
        Game.start();
        assertEquals(List.of("Right Shift", "C", "L", "G"), List.of(Atoll.menuKey, Atoll.zoomKey, Atoll.lockKey,
                Atoll.warpKey).stream().map(k -> k.getTranslatedKeyMessage().getString()).toList());

        Game.run("join", "tick");
        Path saved = FabricLoader.getInstance().getConfigDir().resolve("atoll.json");
        // The saved file is read as text, so this also pins the pretty-printed "key": value
        // layout.
        assertTrue(Files.readString(saved).contains("\"lastVersion\": \"2.1.0\""));
        Game.run("tick");
        assertEquals(1, Game.frame().stream().filter("Atoll updated to 2.1.0"::equals).count());
        // Five more ticks must not repeat the notice; the count stays at one.
        Game.run("tick 5");
        assertEquals(1, Game.frame().stream().filter("Atoll updated to 2.1.0"::equals).count());
    }
}
