/*
 * Keeps a newest-first list of notices and draws it every frame. show hands the insert to
 * Minecraft.execute, so the list is changed on the client thread, the same one render uses. It
 * does nothing when the toasts setting is off, keeps four entries and calls Fx.toggle(true).
 * render goes down the list, drops any toast older than its life plus 400 ms, and uses each
 * toast's age to set its fade, slide and timer bar.
 */
package gg.talmevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The top-right notice pile. Newest on top, at most four, slides and
 *  fades in and out, never blocks input. */
public final class Toasts {

    private Toasts() {}

    private static final class Toast {
        final String title, body;
        final int color;
        /**
         * at is set when the toast is built on the client thread, so age counts from then and not
         * from the show call.
         */
        final long at = System.currentTimeMillis(), life;
        Toast(String title, String body, int color, long life) {
            this.title = title; this.body = body; this.color = color; this.life = life;
        }
    }

    private static final List<Toast> TOASTS = new ArrayList<>();

    public static void show(String title, String body, int color) {
        show(title, body, color, 5_000);
    }

    public static void show(String title, String body, int color, long life) {
        if (!Config.get().toasts) return;
        Minecraft.getInstance().execute(() -> {
            // Inserting at index 0 puts the newest on top, and the loop below trims the oldest
            // past four.
            TOASTS.add(0, new Toast(title, body, color, life));
            while (TOASTS.size() > 4) TOASTS.remove(TOASTS.size() - 1);
            Fx.toggle(true);
        });
    }

    static void render(GuiGraphicsExtractor g) {
        if (TOASTS.isEmpty()) return;
        long now = System.currentTimeMillis();
        int y = 8;
        int sw = g.guiWidth();
        Iterator<Toast> it = TOASTS.iterator();
        while (it.hasNext()) {
            Toast t = it.next();
            long age = now - t.at;
            if (age > t.life + 400) { it.remove(); continue; }
            // slide in from the right, hold, dissolve
            float in = Fx.easeOutCubic(age / 300f);
            // After life ends, out falls from 1 to 0 over 400 ms; with life 5000 and age 5200, out
            // is 0.5.
            float out = age > t.life ? 1 - (age - t.life) / 400f : 1;
            float a = Math.max(0, Math.min(in, out));
            int w = Math.max(Ui.width(t.title, true), Ui.width(t.body)) + 34;
            w = Math.max(w, 120);
            int h = t.body.isEmpty() ? 20 : 30;
            // At a = 0 the slide is w + 10, so x = sw + 2, just past the right edge.
            int slide = Math.round((1 - a) * (w + 10));
            int x = sw - 8 - w + slide;
            Ui.round(g, x, y, w, h, 7, Fx.alpha(0xE60A0B1E, a));
            Ui.ring(g, x, y, w, h, 7, Fx.alpha((t.color & 0x00FFFFFF) | 0x88000000, a));
            Ui.round(g, x + 6, y + 6, 4, h - 12, 2, Fx.alpha(t.color, a));
            Ui.bold(g, t.title, x + 16, y + 6, Fx.alpha(Ui.WHITE, a));
            if (!t.body.isEmpty()) Ui.text(g, t.body, x + 16, y + 17, Fx.alpha(Ui.MUTED, a));
            // the bar drains over the toast's life
            int barW = w - 16;
            // The bar width is barW * (1 - frac); at age 2500 of 5000 it is half of w - 16.
            float frac = Math.min(1, age / (float) t.life);
            g.fill(x + 8, y + h - 2,
                x + 8 + Math.round(barW * (1 - frac)), y + h - 1, Fx.alpha((t.color & 0x00FFFFFF) | 0x66000000, a));
            y += h + 5;
        }
    }
}
