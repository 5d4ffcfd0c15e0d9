/*
 * Covers how settings reach atoll.json in the temporary config folder that Game.start sets up, and
 * how they are read back, including from partial and unreadable files. It also covers named HUD
 * layouts held in the config and the export and import of every setting as JSON. The reload helper
 * clears the cached singleton so the next Config.get() reads the file again.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;

/** Settings: atoll.json on disk, layouts, export and import. */
class ConfigTest {
    private static Path file;

    @BeforeAll
    static void start() {
        Game.start();
        file = FabricLoader.getInstance().getConfigDir().resolve("atoll.json");
    }

    /** Drops the cached config, as a restart of the game does, and reads it again. */
    private static Config reload() throws Exception {
        // The cache is a private static field, so reflection with setAccessible is needed, and the
        // null target in set addresses the static field.
        Field f = Config.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return Config.get();
    }

    @Test
    void savedSettingsAreReadBackAndABrokenFileGivesDefaults() throws Exception {
        Config c = Config.get();
        c.zoomLevel = 6.5f;
        c.pos("fps").x = 0.5f;
        c.save();
        assertTrue(Files.readString(file).contains("\"zoomLevel\": 6.5"));
        c = reload();
        assertEquals(6.5f, c.zoomLevel);
        assertEquals(0.5f, c.pos("fps").x);

        // Fields present in the file are used. A null hud map is replaced by an empty one, so
        // pos("fps") falls back to its default x of 0.01.
        Files.writeString(file, "{\"zoomLevel\": 3.0, \"hud\": null}");
        c = reload();
        assertEquals(3f, c.zoomLevel);
        assertEquals(0.01f, c.pos("fps").x, "a missing hud map starts empty");

        // Unparsable JSON gives a full set of defaults: zoom level 4 and no HUD entries.
        Files.writeString(file, "{ not json");
        c = reload();
        assertEquals(4f, c.zoomLevel);
        assertTrue(c.hud.isEmpty());
    }

    @Test
    void layoutsSaveLoadAndReset() {
        Config c = Config.get();
        c.pos("fps").x = 0.25f;
        c.saveLayout("Mine");
        c.pos("fps").x = 0.75f;
        // saveLayout stores copies, so later edits to the live positions leave the saved layout
        // untouched.
        assertEquals(0.25f, c.layouts.get("Mine").get("fps").x, "the layout is a copy");
        // Loading an unknown name returns false and leaves the current positions as they were.
        assertFalse(c.loadLayout("Empty"));
        assertEquals(0.75f, c.pos("fps").x);
        assertTrue(c.loadLayout("Mine"));
        assertEquals(0.25f, c.pos("fps").x);
        c.pos("fps").x = 0.6f;
        assertEquals(0.25f, c.layouts.get("Mine").get("fps").x, "loading copies too");
        // Reset returns positions to their defaults but keeps the saved layouts.
        c.resetLayout();
        assertEquals(0.01f, c.pos("fps").x);
        assertTrue(c.layouts.containsKey("Mine"));
    }

    @Test
    void exportThenImportRestoresEverySetting() {
        Config c = Config.get();
        c.accent = 2;
        c.pos("clock").on = true;
        String json = Config.exportJson();
        c.accent = 0;
        // The theme is reapplied with accent 0, so the last check proves that import applies the
        // theme again.
        Ui.applyTheme();
        // A JSON array and an object with a null hud are both refused, and the config stays as it
        // was (accent 0).
        assertFalse(Config.importJson("[1, 2]"));
        assertFalse(Config.importJson("{\"hud\": null}"));
        assertEquals(0, Config.get().accent);
        assertTrue(Config.importJson(json));
        assertEquals(2, Config.get().accent);
        assertTrue(Config.get().pos("clock").on);
        assertEquals(Ui.ACCENTS[2], Ui.ACCENT);
    }
}
