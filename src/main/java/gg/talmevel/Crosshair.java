package gg.talmevel;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Custom crosshair, drawn on the HUD in first person while the GUI isn't hidden.
 * Styles: plus / dot / circle / t-shape / circle + dot, with an optional centre dot,
 * colour (incl. rainbow), size, gap, thickness and outline.
 */
public final class Crosshair {
    /**
     * Order matches Config.crossStyle indices. The length is also the modulus used to wrap that
     * setting.
     */
    public static final String[] STYLES = {"Cross", "Dot", "Circle", "T-shape", "Circle + dot"};

    private Crosshair() {}

    /** ARGB colour from the setting; rainbow cycles the hue. */
    static int color() {
        int k = Config.get().crossColor;
        // floorMod keeps any index in range, for example -1 picks the last colour.
        int c = Hud.COLORS[Math.floorMod(k, Hud.COLORS.length)];
        // A 0 entry in the palette is drawn as white.
        if (c == 0) return Ui.WHITE;
        // The chroma entry cycles the hue once every 3 seconds. At 1500 ms into a cycle the hue is
        // 0.5.
        if (c == Ui.CHROMA) return 0xFF000000 | Color.HSBtoRGB((System.currentTimeMillis() % 3000L) / 3000f, 0.6f, 1f);
        return c;
    }

    public static void draw(GuiGraphicsExtractor gg) {
        Minecraft mc = Minecraft.getInstance();
        // skip when the HUD is hidden or in third person
        if (mc.options.hideGui || !mc.options.getCameraType().isFirstPerson()) return;
        Config c = Config.get();
        float cx = gg.guiWidth() / 2f, cy = gg.guiHeight() / 2f;
        int color = color();
        // Thickness and length are at least 1 pixel so something is always drawn. The gap may be
        // 0.
        int th = Math.max(1, Math.round(c.crossThickness));
        int len = Math.max(1, Math.round(c.crossSize));
        int gap = Math.max(0, Math.round(c.crossGap));
        // Centre snapped to whole pixels. A GUI width of 427 gives 213.5, which rounds to 214.
        int x = Math.round(cx), y = Math.round(cy);
        switch (Math.floorMod(c.crossStyle, STYLES.length)) {
            case 1 -> {                                  // dot
                rect(gg, x - th, y - th, th * 2, th * 2, color, c.crossOutline);
            }
            case 2 -> circle(gg, x, y, len + gap, th, color, c.crossOutline);
            case 3 -> {                                  // t-shape: lines left/right/down from centre
                rect(gg, x - gap - len, y - th / 2, len, th, color, c.crossOutline);
                rect(gg, x + gap + (th % 2 == 0 ? 0 : 1), y - th / 2, len, th, color, c.crossOutline);
                // The T has no upward arm. The down arm starts just below the centre gap, like the
                // plus.
                rect(gg, x - th / 2, y + gap + 1, th, len, color, c.crossOutline);
            }
            case 4 -> { circle(gg, x, y, len + gap, th, color, c.crossOutline); rect(gg, x - 1, y - 1, 2, 2, color, c.crossOutline); }
            default -> {                                 // plus
                rect(gg, x - gap - len, y - th / 2, len, th, color, c.crossOutline);
                // The +1 keeps the right and down arms symmetric around the centre pixel. With gap
                // 2, columns x-2 to x+2 stay empty, a 5-pixel hole.
                rect(gg, x + gap + 1, y - th / 2, len, th, color, c.crossOutline);
                rect(gg, x - th / 2, y - gap - len, th, len, color, c.crossOutline);
                rect(gg, x - th / 2, y + gap + 1, th, len, color, c.crossOutline);
            }
        }
        // optional centre dot on the styles that don't already have one
        if (c.crossDot && c.crossStyle != 1 && c.crossStyle != 4) {
            rect(gg, x - th / 2, y - th / 2, Math.max(1, th), Math.max(1, th), color, c.crossOutline);
        }
    }

    private static void rect(GuiGraphicsExtractor gg, int x, int y, int w, int h, int color, boolean outline) {
        // The outline is 1 pixel larger on each side and is filled first. The colour fill then
        // covers its middle, leaving a dark 1-pixel rim.
        if (outline) gg.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xAA000000);
        gg.fill(x, y, x + w, y + h, color);
    }

    private static void circle(GuiGraphicsExtractor gg, int cx, int cy, int radius, int th, int color, boolean outline) {
        // More samples for larger circles keep the points adjacent. Radius 7 gives 56 samples, and
        // small radii never drop below 24.
        int steps = Math.max(24, radius * 8);
        // Pass 0 draws the dark outline and pass 1 draws the colour over it. Without an outline,
        // drawing starts at pass 1.
        for (int pass = outline ? 0 : 1; pass < 2; pass++) {
            int c = pass == 0 ? 0xAA000000 : color;
            int g = pass == 0 ? 1 : 0;
            for (int i = 0; i < steps; i++) {
                double a = i * Math.PI * 2 / steps;
                int x = (int) Math.round(cx + Math.cos(a) * radius), y = (int) Math.round(cy + Math.sin(a) * radius);
                // Each sample is a th-sized square extending right and down from the point. The
                // outline pass grows it by g = 1 on every side.
                gg.fill(x - g, y - g, x + th + g, y + th + g, c);
            }
        }
    }
}
