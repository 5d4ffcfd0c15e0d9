/*
 * Shows a grid of warp destinations over the animated background, and sends a warp command for the
 * tile picked by click or number key, then closes. Layout is recomputed from the screen size on
 * every frame and every click with the same column and origin math, so tiles and hit areas line
 * up; clicks test each tile's resting position, not its animated offset. Fx.open in the
 * constructor and Fx.close in onClose bracket the screen's lifetime.
 */
package gg.talmevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Quick Warp menu: the /warp aliases you actually use, one click away. */
public final class WarpScreen extends Screen {
    /** {name, warp alias, glyph, accent 0xRRGGBB} */
    static final String[][] WARPS = {
        {"Hub", "hub", "⌂", "FFD166"},
        {"Your Island", "home", "✿", "5BE38C"},
        {"Dungeon Hub", "dungeon_hub", "☠", "FF5A5F"},
        {"The End", "end", "◉", "B388FF"},
        {"Dragon's Nest", "drag", "✦", "D46CFF"},
        {"Dwarven Mines", "mines", "⛏", "5CC8FF"},
        {"Deep Caverns", "deep", "▼", "8B7BFF"},
        {"Gold Mine", "gold", "◆", "FFD166"},
        {"Spider's Den", "spider", "✳", "FF8A65"},
        {"The Barn", "barn", "≋", "A5D6A7"},
        {"The Park", "park", "♣", "5BE38C"},
        {"Garden", "garden", "❀", "81C784"},
        {"Crimson Isle", "nether", "♨", "FF6B6B"},
        {"Crystal Hollows", "crystals", "◇", "B388FF"},
        {"The Rift", "rift", "⌬", "D46CFF"},
        {"Museum", "museum", "▣", "E6E9FF"},
    };

    /**
     * Tile width, height and spacing in GUI pixels; cols and origin both derive from them.
     */
    private static final int TW = 92, TH = 44, GAP = 8;
    /**
     * Start time for the open fade and the per-tile stagger.
     */
    private final long opened = System.currentTimeMillis();

    public WarpScreen() {
        super(Component.literal("Quick Warp"));
        Fx.open();
    }

    /**
     * Returning false keeps the game from pausing while the menu is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Fits as many 100-pixel columns as the width minus a 40-pixel margin allows, clamped to 2..4;
     * a width of 480 gives 440 / 100 = 4.
     */
    private int cols() { return Math.max(2, Math.min(4, (this.width - 40) / (TW + GAP))); }

    /**
     * With 4 columns the 16 entries form 4 rows, 392 by 200 pixels, starting at x 44 on a 480-wide
     * screen; the top never goes above 36, so the title drawn 24 pixels higher stays visible.
     */
    private int[] origin() {
        int cols = cols();
        int rows = (WARPS.length + cols - 1) / cols;
        int gw = cols * TW + (cols - 1) * GAP;
        int gh = rows * TH + (rows - 1) * GAP;
        return new int[] {
            (this.width - gw) / 2,
            Math.max(36, (this.height - gh) / 2 + 8),
        };
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        Fx.frame();
        float fade = Fx.easeOutCubic((System.currentTimeMillis() - this.opened) / 220f);
        Ui.space(g, this.width, this.height, fade);
        int[] o = origin();

        String title = "Quick Warp";
        g.pose().pushMatrix();
        g.pose().translate(this.width / 2f, o[1] - 24);
        g.pose().scale(1.4f, 1.4f);
        Ui.bold(g, title, -Ui.width(title, true) / 2, 0, Fx.alpha(Ui.WHITE, fade));
        g.pose().popMatrix();

        int cols = cols();
        for (int i = 0; i < WARPS.length; i++) {
            String[] t = WARPS[i];
            int x = o[0] + (i % cols) * (TW + GAP);
            int y = o[1] + (i / cols) * (TH + GAP);
            // Each tile's entrance starts 20 ms after the previous one and eases over 220 ms,
            // multiplied by the screen fade; tile 5 starts 100 ms after opening.
            float delay = Fx.easeOutCubic(((System.currentTimeMillis() - this.opened) / 1000f - i * 0.02f) / 0.22f)
                * fade;
            boolean hover = Ui.inside(mx, my, x, y, TW, TH);
            // Per-tile hover value keyed by index, eased toward 1 while hovered and toward 0
            // otherwise.
            float h = Fx.tween("warp." + i, hover ? 1f : 0f, 16f);
            int accent = 0xFF000000 | Integer.parseInt(t[3], 16);
            // Tiles slide up 10 pixels as they appear and rise 2 more when hovered.
            int yd = y + Math.round((1 - delay) * 10 - h * 2);

            Ui.round(g, x, yd, TW, TH, 8, Fx.alpha(Fx.mix(Ui.GLASS, 0xE0161436, h), delay));
            Ui.ring(g, x, yd, TW, TH, 8, Fx.alpha(Fx.mix(0x22FFFFFF, accent, h), delay));
            g.pose().pushMatrix();
            g.pose().translate(x + TW / 2f, yd + 15);
            g.pose().scale(1.5f, 1.5f);
            Ui.bold(g, t[2], -Ui.width(t[2], true) / 2, -4, Fx.alpha(accent, delay));
            g.pose().popMatrix();
            Ui.bold(g, t[0], x + (TW - Ui.width(t[0], true)) / 2, yd + 27, Fx.alpha(Ui.WHITE, delay));
            // Only the first nine tiles get number labels, matching the 1-9 keys.
            if (i < 9) Ui.small(g, String.valueOf(i + 1), x + 6, yd + 5, Fx.alpha(Ui.DIM, delay), 0.75f);
        }
        String tip = "Click a place, or press 1-9  ·  Esc to close";
        Ui.text(g, tip, (this.width - Ui.width(tip)) / 2, this.height - 20, Fx.alpha(Ui.MUTED, fade));
    }

    private void warp(int i) {
        var mc = Minecraft.getInstance();
        // The command is sent only while connected; the screen closes either way.
        if (mc.getConnection() != null) mc.getConnection().sendCommand("warp " + WARPS[i][1]);
        Fx.toggle(true);
        onClose();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        int[] o = origin();
        int cols = cols();
        for (int i = 0; i < WARPS.length; i++) {
            int x = o[0] + (i % cols) * (TW + GAP);
            int y = o[1] + (i / cols) * (TH + GAP);
            if (Ui.inside(e.x(), e.y(), x, y, TW, TH)) { warp(i); return true; }
        }
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        if (e.key() >= org.lwjgl.glfw.GLFW.GLFW_KEY_1 && e.key() <= org.lwjgl.glfw.GLFW.GLFW_KEY_9) {
            // Key 1 maps to index 0 and key 9 to index 8; tiles after the ninth are click-only.
            warp(e.key() - org.lwjgl.glfw.GLFW.GLFW_KEY_1);
            return true;
        }
        if (Atoll.warpKey != null && Atoll.warpKey.matches(e)) { onClose(); return true; }
        return super.keyPressed(e);
    }

    /**
     * Pairs with Fx.open in the constructor; setScreen(null) returns to gameplay.
     */
    @Override
    public void onClose() { Fx.close(); Minecraft.getInstance().setScreen(null); }
}
