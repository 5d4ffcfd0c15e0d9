/*
 * Holds the shared accent palette and fixed panel and text colors, and draws text, rounded panels,
 * bars, icons and an animated menu background on a GuiGraphicsExtractor. Text passes through
 * component, which picks the smooth custom font or vanilla bold from Config, and through tinted,
 * which recolors neutral text by the static hudTint; width caches measured widths keyed by weight
 * and font mode. Shapes are built from one-pixel-row fills, with round and ring sharing the same
 * corner inset formula. ACCENT, hudTint and hudShadow are mutable statics read on each draw, so a
 * change shows on the next frame.
 */
package gg.talmevel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

/** Shared visual toolkit: accent palette plus the space-glass idiom. */
public final class Ui {
    private Ui() {}

    // Available accent colors (Nebula violet stays the default).
    public static final int[] ACCENTS = {
        0xFF8B7BFF, 0xFF5CC8FF, 0xFFFF7EB6, 0xFF5BE38C,
        0xFFFFD166, 0xFFFF6B6B, 0xFF5C8DFF, 0xFFE6E9FF
    };
    /**
     * Index-aligned with ACCENTS, so ACCENT_NAMES[i] labels ACCENTS[i]; both arrays must keep the
     * same length.
     */
    public static final String[] ACCENT_NAMES = {
        "Nebula violet", "Starlight cyan", "Comet pink", "Aurora green",
        "Solar gold", "Mars red", "Deep blue", "Moonlight"
    };
    /**
     * Overwritten by applyTheme; drawing code picks up a changed value on its next frame.
     */
    public static int ACCENT = 0xFF8B7BFF; // active accent

    public static final int GLASS = 0xC20A0B1E;    // deep space panel
    /**
     * The white panel colors have low alpha, so they lighten whatever is behind them rather than
     * cover it.
     */
    public static final int GLASS_HI = 0x26FFFFFF; // lifted / tinted panel
    public static final int CARD = 0x1AFFFFFF;     // setting rows
    public static final int CARD_HOVER = 0x2EFFFFFF;
    public static final int BORDER = 0x33A9A4FF;   // faint violet edge

    public static void applyTheme() {
        // floorMod wraps any stored index into range, so a config value of -1 selects the last
        // entry and 9 selects the second.
        ACCENT = ACCENTS[Math.floorMod(Config.get().accent, ACCENTS.length)];
    }
    public static final int CYAN = 0xFF5CC8FF;     // starlight cyan
    public static final int STARLIGHT = 0xFFE6E9FF; // starlight
    /**
     * WHITE, STARLIGHT and MUTED are the three rgb values tinted() treats as neutral; changing one
     * here without changing tinted() stops that text following the HUD tint.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int MUTED = 0xFF9AA3C7;
    public static final int DIM = 0xFF6A7299;

    public static final int HEALTH = 0xFFFF5A5F;
    public static final int MANA = 0xFF4DA3FF;
    public static final int DEFENSE = 0xFF5BE38C;

    /**
     * Both styles point at font resources in the atoll namespace and are applied only while
     * Config's smoothFont is on.
     */
    private static final Style REG = Style.EMPTY.withFont(new FontDescription.Resource(Identifier.fromNamespaceAndPath("atoll", "ui")));
    private static final Style BOLD = Style.EMPTY.withFont(new FontDescription.Resource(Identifier.fromNamespaceAndPath("atoll", "ui_bold")));
    /**
     * Keys combine weight and font mode with the text, because the same string measures
     * differently under each.
     */
    private static final Map<String, Integer> WIDTHS = new HashMap<>();

    public static Font font() { return Minecraft.getInstance().font; }

    /**
     * Smooth mode swaps the whole font for the regular or bold resource; otherwise the default
     * font is kept and only the bold flag is set, leaving regular text unstyled.
     */
    public static Component component(String s, boolean bold) {
        MutableComponent text = Component.literal(s);
        if (Config.get().smoothFont) text.setStyle(bold ? BOLD : REG);
        else if (bold) text.setStyle(Style.EMPTY.withBold(true));
        return text;
    }

    /** Cached advance width for a string under the current (font, weight);
     *  the cache is cleared once it grows past 3000 entries. */
    public static int width(String s) { return width(s, false); }

    public static int width(String s, boolean bold) {
        // For example, bold "Hub" with smoothFont off becomes the key "bvHub".
        String key = (bold ? "b" : "r") + (Config.get().smoothFont ? "s" : "v") + s;
        Integer w = WIDTHS.get(key);
        if (w == null) {
            // The map is cleared before an insert once it holds more than 3000 entries, so it
            // peaks at 3001 and then restarts nearly empty instead of evicting single keys.
            if (WIDTHS.size() > 3000) WIDTHS.clear();
            w = font().width(component(s, bold));
            WIDTHS.put(key, w);
        }
        return w;
    }

    /** HUD color override: 0 = off, 1 = rainbow shifting across x, else a 0xRRGGBB
     *  applied to the neutral text colors only (real colors survive). */
    public static int hudTint = 0;
    /** Whether HUD text draws with its drop shadow. */
    public static boolean hudShadow = false;
    public static final int CHROMA = 1;

    /**
     * Returns color unchanged when hudTint is 0 or the rgb isn't one of the neutral values, so
     * colored stats keep their hue; otherwise it keeps the alpha and swaps the rgb for the tint.
     */
    static int tinted(int color, int x) {
        if (hudTint == 0) return color;
        int rgb = color & 0x00FFFFFF;
        boolean neutral = rgb == 0x00FFFFFF || rgb == 0x00E6E9FF || rgb == 0x009AA3C7;
        if (!neutral) return color;
        int tint;
        if (hudTint == CHROMA) {
            // Hue cycles once every 4 s and shifts a full turn per 300 px of x, so text sweeps a
            // rainbow sideways; phase 0.25 at x 150 gives -0.25, which the next line wraps to
            // 0.75.
            float h = (float) (System.currentTimeMillis() % 4000L / 4000.0 - x / 300.0);
            h -= (float) Math.floor(h);
            tint = Color.HSBtoRGB(h, 0.55f, 1.0f) & 0x00FFFFFF;
        } else {
            // Any value other than 0 and CHROMA is read as 0xRRGGBB, with its top byte ignored.
            tint = hudTint & 0x00FFFFFF;
        }
        int a = color >>> 24;
        // For example, opaque MUTED alpha 255 becomes 191, keeping muted text fainter than white
        // under the same tint.
        if (rgb == 0x009AA3C7) a = a * 3 / 4; // keep that channel's dim contrast
        return (a << 24) | tint;
    }

    public static void text(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        // text and bold follow hudShadow, while shadow() below forces the shadow on.
        g.text(font(), component(s, false), x, y, tinted(color, x), hudShadow);
    }

    public static void bold(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        g.text(font(), component(s, true), x, y, tinted(color, x), hudShadow);
    }

    public static void shadow(GuiGraphicsExtractor g, String s, int x, int y, int color, boolean bold) {
        g.text(font(), component(s, bold), x, y, tinted(color, x), true);
    }

    /** Scaled text: `scale` multiplies the usual font size around (x, y). */
    public static void small(GuiGraphicsExtractor g, String s, int x, int y, int color, float scale) {
        g.pose().pushMatrix();
        // Translating before scaling keeps (x, y) fixed and only resizes the glyphs; the tint
        // still uses the unscaled x.
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(font(), component(s, false), 0, 0, tinted(color, x), hudShadow);
        g.pose().popMatrix();
    }

    /** Filled rounded rect: solid middle plus stepped circular corner rows. */
    public static void round(GuiGraphicsExtractor g, int x, int y, int w, int h, int rad, int color) {
        // Nothing is drawn for a fully transparent color or an empty size; rad is capped at half
        // the shorter side so opposite corners can't overlap.
        if ((color >>> 24) == 0 || w <= 0 || h <= 0) return;
        rad = Math.max(0, Math.min(rad, Math.min(w, h) / 2));
        if (rad == 0) { g.fill(x, y, x + w, y + h, color); return; }
        g.fill(x, y + rad, x + w, y + h - rad, color);
        // Corner row i is inset by rad minus the circle's half-width at the row's centre; for rad
        // 4 the rows from the edge inward get insets 2, 1, 0, 0, mirrored at the bottom.
        for (int i = 0; i < rad; i++) {
            double yy = rad - i - 0.5;
            int inset = (int) Math.round(rad - Math.sqrt(rad * rad - yy * yy));
            g.fill(x + inset, y + i, x + w - inset, y + i + 1, color);
            g.fill(x + inset, y + h - 1 - i, x + w - inset, y + h - i, color);
        }
    }

    /** Rounded OUTLINE: walls + corner arcs one pixel wide. */
    public static void ring(GuiGraphicsExtractor g, int x, int y, int w, int h, int rad, int color) {
        if ((color >>> 24) == 0 || w <= 0 || h <= 0) return;
        rad = Math.max(0, Math.min(rad, Math.min(w, h) / 2));
        g.fill(x + rad, y, x + w - rad, y + 1, color);          // top
        g.fill(x + rad, y + h - 1, x + w - rad, y + h, color);  // bottom
        g.fill(x, y + rad, x + 1, y + h - rad, color);          // left
        g.fill(x + w - 1, y + rad, x + w, y + h - rad, color);  // right
        int prevInset = rad;
        for (int i = 0; i < rad; i++) {
            double yy = rad - i - 0.5;
            int inset = (int) Math.round(rad - Math.sqrt(rad * rad - yy * yy));
            // Each arc row spans from its own inset to the previous row's inset, at least one
            // pixel, so steep parts stay joined; for rad 4 the top-left rows cover x+2..x+4
            // (reaching the top wall), x+1..x+2, then x..x+1 twice, meeting the left wall at y+4.
            int top = Math.max(inset + 1, prevInset);
            g.fill(x + inset, y + i, x + top, y + i + 1, color);
            g.fill(x + w - top, y + i, x + w - inset, y + i + 1, color);
            g.fill(x + inset, y + h - 1 - i, x + top, y + h - i, color);
            g.fill(x + w - top, y + h - 1 - i, x + w - inset, y + h - i, color);
            prevInset = inset;
        }
    }

    /** Slim rounded progress bar: dark track, rounded fill in the given
     *  color, and a faint highlight line along the top of the fill. */
    public static void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, float frac, int fill) {
        round(g, x, y, w, h, h / 2, 0x66000000);
        // frac is clamped to 0..1 first, so out-of-range values fill nothing or the whole track.
        int fw = Math.round(w * Math.max(0f, Math.min(1f, frac)));
        if (fw > 0) {
            // The fill is at least h wide so its rounded ends fit; w 100, h 6 and frac 0.02 give
            // fw 2 but a 6-pixel pill, and the highlight from x+3 to x+3 is then empty.
            round(g, x, y, Math.max(fw, h), h, h / 2, fill);
            g.fill(x + h / 2, y, x + Math.max(fw, h) - h / 2, y + 1, 0x33FFFFFF);
        }
    }

    /**
     * Right and bottom edges count as outside, matching fill's exclusive end coordinates.
     */
    public static boolean inside(double mx, double my, int x, int y, int w, int h) { return mx >= x && my >= y && mx < x + w && my < y + h; }

    /** Header brand mark: a crescent with a small star glint on a dark
     *  rounded plate. */
    public static void logo(GuiGraphicsExtractor g, int x, int y) {
        round(g, x, y, 20, 20, 6, 0xFF14123A);
        g.fillGradient(x + 2, y + 2, x + 18, y + 18, 0x00000000, 0x408B7BFF);
        int cx = 9, cy = 10, r = 6;
        // Keeps pixels inside a radius-6 disc centred at (9, 10) but outside a radius-5 disc
        // centred 3 right and 2 up, leaving a crescent.
        for (int py = -r; py <= r; py++) for (int px = -r; px <= r; px++) {
            if (px * px + py * py > r * r) continue;
            if ((px - 3) * (px - 3) + (py + 2) * (py + 2) <= 5 * 5) continue; // crescent bite
            g.fill(x + cx + px, y + cy + py, x + cx + px + 1, y + cy + py + 1, STARLIGHT);
        }
        g.fill(x + 15, y + 4, x + 16, y + 5, WHITE); // tiny star glint
        g.fill(x + 14, y + 4, x + 17, y + 5, 0x99FFFFFF);
        g.fill(x + 15, y + 3, x + 16, y + 6, 0x99FFFFFF);
        g.fill(x + 16, y + 14, x + 17, y + 15, 0xCC5CC8FF); // faint second star
    }

    public static void icon(GuiGraphicsExtractor g, Identifier id, float x, float y, float size) {
        icon(g, id, x, y, size, 1f);
    }

    public static void icon(GuiGraphicsExtractor g, Identifier id, float x, float y, float size, float a) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        // The 64x64 texture region is scaled by size/64, so size is the on-screen edge length; a
        // sets the alpha of the white tint.
        g.pose().scale(size / 64f, size / 64f);
        g.blit(RenderPipelines.GUI_TEXTURED, id, 0, 0, 0f, 0f, 64, 64, 64, 64, alpha(WHITE, a));
        g.pose().popMatrix();
    }

    // Starfield: fixed seeded positions, slow drift + twinkle, a wandering
    // meteor, and three faint nebula washes.
    private static final int STARS = 140;
    /**
     * Depth (0.2..1) sets drift speed, brightness and twinkle rate; phase spans 0..2π; about 12%
     * of stars get size 2 and are drawn larger and bluish.
     */
    private static final float[][] STAR = new float[STARS][5]; // x,y,depth,phase,size (2 = tinted)

    static {
        // A fixed seed gives the same star layout on each launch; positions are screen fractions,
        // so they stretch to any size.
        Random r = new Random(684049);
        for (float[] s : STAR) {
            s[0] = r.nextFloat();
            s[1] = r.nextFloat();
            s[2] = 0.2f + r.nextFloat() * 0.8f;
            s[3] = r.nextFloat() * 6.283f;
            s[4] = r.nextFloat() < 0.12f ? 2f : 1f;
        }
    }

    /** Paints the selected menu background: space (default) / gradient / none. */
    public static void space(GuiGraphicsExtractor g, int w, int h, float a) {
        // Mode 2 draws nothing, 1 a plain gradient and any other value the starfield; a scales
        // every alpha, so 0 draws fully transparent.
        int mode = Config.get().menuBackground;
        if (mode == 2) return; // none
        if (mode == 1) { // gradient
            g.fillGradient(0, 0, w, h, alpha(0x90060614, a), alpha(0xB0120A2E, a));
            return;
        }
        double t = System.nanoTime() / 1e9; // seconds
        g.fillGradient(0, 0, w, h, alpha(0xB0060614, a), alpha(0xC8120A2E, a)); // deep space
        nebula(g, w * 0.18f, h * 0.30f, Math.max(w, h) * 0.35f, 0x008B7BFF, a * 0.20f);
        nebula(g, w * 0.82f, h * 0.72f, Math.max(w, h) * 0.30f, 0x005CC8FF, a * 0.14f);
        nebula(g, w * 0.60f, h * 0.15f, Math.max(w, h) * 0.22f, 0x00D46CFF, a * 0.10f);
        for (float[] s : STAR) {
            // Stars drift right at 4 × depth pixels per second and wrap at the right edge.
            float sx = (float) ((s[0] * w + t * 4.0 * s[2]) % w);
            float sy = s[1] * h;
            // Twinkle swings between 0.1 and 1.0, so a depth-1 star at a = 1 ranges from alpha 26
            // to 255.
            float tw = 0.55f + 0.45f * (float) Math.sin(t * (1.2 + s[2] * 2) + s[3]);
            int ca = Math.round(255 * a * s[2] * tw);
            int col = s[4] > 1 ? 0x00D9E2FF : 0x00FFFFFF;
            int size = (int) s[4];
            g.fill(Math.round(sx), Math.round(sy), Math.round(sx) + size, Math.round(sy) + size, (ca << 24) | col);
        }
        // In each 7-second window the meteor shows for the first 0.9 s; seed numbers the window so
        // each pass starts elsewhere.
        double meteor = t % 7.0; // one meteor every ~7s
        if (meteor < 0.9) {
            float p = (float) (meteor / 0.9);
            int seed = (int) (t / 7.0);
            // Fractional parts of seed × 0.37 and seed × 0.61 place the start between 10% and 80%
            // of the width and in the top 40% of the height.
            float sx = (float) ((seed * 0.37 % 1.0) * w * 0.7 + w * 0.1);
            float sy = (float) ((seed * 0.61 % 1.0) * h * 0.4);
            float mx = sx + p * w * 0.35f, my = sy + p * h * 0.22f;
            float fade = (float) Math.sin(p * Math.PI) * a;
            // 18 trail pixels step back from the head by up to 40 × 25 pixels, each fainter than
            // the last; sin(p·π) above peaks halfway through the pass.
            for (int tl = 0; tl < 18; tl++) {
                float f = tl / 18f;
                int ta = Math.round(220 * fade * (1 - f));
                g.fill(Math.round(mx - f * 40), Math.round(my - f * 25),
                    Math.round(mx - f * 40) + 1, Math.round(my - f * 25) + 1, (ta << 24) | 0xFFFFFF);
            }
        }
    }

    /**
     * Builds a soft ellipse from six round rects, largest first, each 2·rr wide and 1.2·rr tall,
     * centred on (cx, cy).
     */
    private static void nebula(GuiGraphicsExtractor g, float cx, float cy, float r, int rgb, float a) {
        if (a <= 0.003f) return; // nearly invisible, skip
        for (int i = 6; i >= 1; i--) { // stacked rounded washes = soft blob
            float rr = r * i / 6f;
            int ca = Math.round(255 * a / 6f); // same alpha per layer; overlaps make the centre heavier
            int rad = Math.round(rr);
            round(g, Math.round(cx - rr), Math.round(cy - rr * 0.6f),
                rad * 2, Math.round(rr * 1.2f), Math.max(1, rad / 2), (ca << 24) | rgb);
        }
    }

    private static int alpha(int argb, float a) {
        // Scales the color's own alpha by a clamped to 0..1 and keeps its rgb; 0xB0 (176) with a
        // 0.5 becomes 88.
        int ca = Math.round(((argb >>> 24) & 0xFF) * Math.max(0, Math.min(1, a)));
        return (ca << 24) | (argb & 0x00FFFFFF);
    }
}
