package gg.talmevel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

/** Starts Atoll in the stand-in game as the game does, then plays the host's actions (see the README). */
final class Game {
    static final Minecraft MC = Minecraft.getInstance();
    private static List<String> started;

    private Game() {}

    /** Once per test class (each runs in its own JVM): a fresh config folder, the entrypoint, the title screen. */
    static List<String> start() {
        // The entrypoint may run only once per JVM; later calls return the lines from the first
        // start.
        if (started != null) return started;
        try {
            // This must be set before Main.start, so that atoll.json is read and written in a
            // fresh temporary folder.
            System.setProperty("fabric.configDir", Files.createTempDirectory("atoll-config").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return started = Main.start();
    }

    /** Plays each action; returns the tagged lines the player saw. */
    static List<String> run(String... actions) {
        List<String> out = new ArrayList<>();
        for (String action : actions) out.addAll(Main.run(action));
        return out;
    }

    /** The text drawn in one frame (the HUD, then the open screen), § codes stripped. */
    static List<String> frame() {
        List<String> texts = new ArrayList<>();
        // super.text keeps the pixels drawn as well as recording the text.
        MC.render(new GuiGraphicsExtractor(640, 360, 1) {
            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
                texts.add(ChatFormatting.stripFormatting(text.getString()));
                super.text(font, text, x, y, color, shadow);
            }
        }, 0, 0);
        return texts;
    }
}
