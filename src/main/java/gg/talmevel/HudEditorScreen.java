/*
 * Shows every visible HUD element at its stored position and lets the user drag it, resize it with
 * the scroll wheel, switch it on or off, save and load layouts, and undo changes. Dragging is
 * applied while rendering: each frame turns the cursor position minus the grab offset into a
 * snapped, clamped screen fraction. mouseClicked sets the shared drag state and mouseReleased
 * clears it. Changes to position or scale first push a snapshot that Ctrl+Z pops. clickPanel
 * repeats the pixel layout that panel() draws, so the two must change together.
 */
package gg.talmevel;

import java.util.ArrayDeque;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Drag-and-drop editor for the on-screen HUD elements. Each element's position is stored as a
 * fraction of the screen, so a layout looks the same at any resolution.
 */
public final class HudEditorScreen extends Screen {
    private final Screen parent;
    /**
     * Start time for the opening animations: the fade finishes after 220 ms and the button pop
     * after 300 ms.
     */
    private final long opened = System.currentTimeMillis();
    /**
     * Id of the element being dragged, or null. While it is set, clicks skip the panel and the
     * mods button.
     */
    private String dragging;
    /**
     * Grab offset in pixels between the cursor and the element's clamped top-left corner, so the
     * element does not jump to the cursor.
     */
    private double offX;
    private double offY;
    /**
     * Cleared every frame and set only when centre snap applies. They turn the guide lines cyan
     * and stop grid rounding on that axis.
     */
    private boolean snapX;
    private boolean snapY;
    // An element that is shown here even while it is switched off.
    private final String focus;

    /**
     * Each entry is {id, x, y, scale}, with the floats boxed. keyPressed casts them back in that
     * order.
     */
    private final ArrayDeque<Object[]> undo = new ArrayDeque<>();

    /**
     * Called before a drag starts and before each scroll step, so one wheel notch is one undo
     * entry. push adds to the head, so trimming from the tail drops the oldest entries beyond 50.
     */
    private void remember(String id) {
        var p = Config.get().pos(id);
        undo.push(new Object[]{id, p.x, p.y, p.scale});
        while (undo.size() > 50) undo.removeLast();
    }

    public HudEditorScreen(Screen parent) {
        this(parent, null);
    }

    public HudEditorScreen(Screen parent, String focus) {
        super(Component.literal("Atoll HUD"));
        this.parent = parent;
        this.focus = focus;
        if (parent == null) Fx.open();
    }

    private boolean visible(String id) {
        // With a null focus, id.equals(focus) is false, so only switched-on elements show.
        return Config.get().pos(id).on || id.equals(focus);
    }

    // Centre: the click target for opening the feature browser.
    private int[] modsButton() {
        // Rectangle as {x, y, w, h}, centred on the screen; at 400×300 it is {148, 138, 104, 26}.
        // The same rectangle is used for drawing and for hit-testing.
        return new int[]{width / 2 - 52, height / 2 - 12, 104, 26};
    }

    private static ModList.Mod modFor(String hudId) {
        // Returns null when no entry names this HUD id. Right-click then opens the browser without
        // opening an entry.
        for (ModList.Mod m : ModList.all()) if (hudId.equals(m.hud)) return m;
        return null;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        Fx.frame();
        Config conf = Config.get();
        // Every alpha on this screen is scaled by this value, so the whole editor fades in
        // together.
        float open = Fx.easeOutCubic((System.currentTimeMillis() - opened) / 220f);
        Ui.space(g, width, height, 0.45f * open);

        snapX = snapY = false;
        if (dragging != null) {
            Config.Pos p = conf.pos(dragging);
            int[] b = Hud.size(dragging, true);
            float w = b[0] * p.scale, h = b[1] * p.scale;
            float x = (float) (mouseX - offX);
            float y = (float) (mouseY - offY);
            // Screen-centre snap and a little grid alignment.
            if (Math.abs(x + w / 2 - width / 2f) < 5) {
                x = width / 2f - w / 2f;
                snapX = true;
            }
            if (Math.abs(y + h / 2 - height / 2f) < 5) {
                y = height / 2f - h / 2f;
                snapY = true;
            }
            // Grid rounding to 8 px, skipped on a centre-snapped axis. Example: x 173 → 173/8 =
            // 21.6 → 22 × 8 = 176.
            if (conf.gridSnap && !snapX) x = Math.round(x / 8f) * 8f;
            if (conf.gridSnap && !snapY) y = Math.round(y / 8f) * 8f;
            // Only the top-left corner is stored, as a 0–1 fraction. The pixel clamp to width − w
            // is applied where positions are read back, in at() and mouseClicked.
            p.x = Math.max(0, Math.min(1, x / width));
            p.y = Math.max(0, Math.min(1, y / height));
        }

        // Magnetic grid and centre guides.
        if (conf.gridSnap) {
            int c = Fx.alpha(0x14FFFFFF, open);
            // Draws a dot every 16 px, although snapping uses an 8 px step.
            for (int gx = 0; gx < width; gx += 16)
                for (int gy = 0; gy < height; gy += 16) g.fill(gx, gy, gx + 1, gy + 1, c);
        }
        int ac = Fx.alpha(0x22FFFFFF, open);
        g.fill(width / 2, 0, width / 2 + 1, height, snapX ? Fx.alpha(Ui.CYAN, open) : ac);
        g.fill(0, height / 2, width, height / 2 + 1, snapY ? Fx.alpha(Ui.CYAN, open) : ac);

        // Actual element previews, with glowing hover/drag rings that tween in.
        for (int i = 0; i < Hud.IDS.length; i++) {
            String id = Hud.IDS[i];
            if (!visible(id)) continue;
            Config.Pos p = conf.pos(id);
            // The returned bounds {x, y, w, h} drive the hover test, box, ring and tag, each
            // padded by 3 px on every side.
            int[] b = Hud.draw(g, id, true);
            boolean hover = Ui.inside(mouseX, mouseY, b[0] - 3, b[1] - 3, b[2] + 6, b[3] + 6);
            float a = Fx.tween("ed.h." + id, hover || id.equals(dragging) ? 1 : 0, 14);
            // Switched-off elements, shown only through focus, always get the red ring.
            int ring = !p.on ? 0x66FF6B6B : Fx.mix(0x55FFFFFF, Ui.CYAN, a);
            Ui.round(g, b[0] - 3, b[1] - 3, b[2] + 6, b[3] + 6, 5,
                    Fx.alpha(p.on ? 0x14FFFFFF : 0x33000000, open * (0.5f + a / 2)));
            Ui.ring(g, b[0] - 3, b[1] - 3, b[2] + 6, b[3] + 6, 5, Fx.alpha(ring, open));
            // Example: scale 1.5 gives "Name · 150%". A scale within 0.01 of 1 adds no percentage.
            String tag = Hud.NAMES[i] + (p.on ? "" : " · off")
                    + (Math.abs(p.scale - 1f) > 0.01f ? String.format(Locale.ROOT, " · %.0f%%", p.scale * 100) : "");
            int tw = Ui.width(tag);
            // The tag sits 18 px above the box, or just below it when that would go above the top
            // edge.
            int tx = b[0] - 3, ty = b[1] - 18 < 0 ? b[1] + b[3] + 5 : b[1] - 18;
            Ui.round(g, tx, ty, tw + 10, 13, 6, Fx.alpha(0xCC0A0B1E, open * (0.6f + 0.4f * a)));
            Ui.text(g, tag, tx + 5, ty + 3, Fx.alpha(a > 0.5f ? Ui.WHITE : Ui.MUTED, open));
        }

        // Hero button: the mods browser. Scales and lifts on hover, with a drop shadow.
        int[] mb = modsButton();
        float mh = Fx.tween("ed.mods", Ui.inside(mouseX, mouseY, mb[0], mb[1], mb[2], mb[3]) ? 1 : 0, 14);
        float pop = Fx.easeOutBack((System.currentTimeMillis() - opened) / 300f);
        // Scales about the screen centre: translate, scale, translate back. The factor runs from
        // 0.8 to 1, plus up to 0.03 while hovered.
        g.pose().pushMatrix();
        g.pose().translate(width / 2f, height / 2f);
        g.pose().scale(0.8f + 0.2f * pop + 0.03f * mh, 0.8f + 0.2f * pop + 0.03f * mh);
        g.pose().translate(-width / 2f, -height / 2f);
        Ui.logo(g, width / 2 - 10, mb[1] - 26);
        Ui.round(g, mb[0], mb[1] + 2, mb[2], mb[3], 8, Fx.alpha(0x66000000, open));
        Ui.round(g, mb[0], mb[1] - Math.round(mh), mb[2], mb[3], 8,
                Fx.alpha(Fx.mix(Ui.ACCENT, 0xFFA899FF, mh), open));
        // Nested matrix for the 1.3× label, centred on x. Both matrices must be popped to restore
        // the pose.
        g.pose().pushMatrix();
        g.pose().translate(width / 2f, mb[1] + 9 - mh);
        g.pose().scale(1.3f, 1.3f);
        Ui.bold(g, "MODS", -Ui.width("MODS", true) / 2, 0, Fx.alpha(0xFF0E0B2A, open));
        g.pose().popMatrix();
        g.pose().popMatrix();

        // Bottom hint pill and the elements panel.
        String hint = "Drag to move  ·  Scroll to resize  ·  Right-click for options  ·  Ctrl+Z to undo  ·  Esc to close";
        int tw = Ui.width(hint) + 20;
        // The hint pill slides up 12 px as the screen opens.
        int hy = height - 26 + Math.round((1 - open) * 12);
        Ui.round(g, (width - tw) / 2, hy, tw, 18, 9, Fx.alpha(Ui.GLASS, open));
        Ui.ring(g, (width - tw) / 2, hy, tw, 18, 9, Fx.alpha(Ui.BORDER, open));
        Ui.text(g, hint, (width - tw) / 2 + 10, hy + 5, Fx.alpha(Ui.STARLIGHT, open));
        panel(g, mouseX, mouseY, open);
    }

    // Panel rows compress on short windows.
    private int row() { return height < 380 ? 9 : 11; }
    /**
     * Header 22, element rows, a 6 px gap plus padding, three 14 px action rows, and bottom
     * padding. With 10 elements and a tall window: 22 + 110 + 8 + 42 + 6 = 188.
     */
    private int panelH() { return 22 + Hud.IDS.length * row() + 8 + 3 * 14 + 6; }
    /**
     * The result is 30, or 28 when the window is too short for 30.
     */
    private int panelY() { return Math.max(28, Math.min(30, height - panelH() - 34)); }

    // Collapsible elements panel: a glass tab on the left edge that slides open.
    private void panel(GuiGraphicsExtractor g, int mouseX, int mouseY, float open) {
        boolean tabHover = Ui.inside(mouseX, mouseY, 8, 8, 70, 16);
        Ui.round(g, 8, 8, 70, 16, 6, Fx.alpha(panelOpen || tabHover ? Ui.ACCENT : Ui.GLASS, open));
        Ui.ring(g, 8, 8, 70, 16, 6, Fx.alpha(Ui.BORDER, open));
        Ui.bold(g, panelOpen ? "▾ Elements" : "▸ Elements", 14, 12, Fx.alpha(panelOpen ? 0xFF0E0B2A : Ui.WHITE, open));

        // The panel slides from off-screen (8 − PW − 10) to x = 8 and is not drawn below t = 0.02.
        // clickPanel always uses x = 8.
        float t = Fx.tween("ed.panel", panelOpen ? 1 : 0, 16);
        if (t < 0.02f) return;
        int px = 8 - Math.round((1 - t) * (PW + 10));
        int py = panelY(), ph = panelH();
        Ui.round(g, px, py, PW, ph, 8, Fx.alpha(0xE60A0B1E, open));
        Ui.ring(g, px, py, PW, ph, 8, Fx.alpha(Ui.BORDER, open));
        Ui.small(g, "HUD ELEMENTS", px + 8, py + 7, Fx.alpha(Ui.ACCENT, open), 0.75f);

        // Rows start 20 px below the top, and a 6 px gap comes before the 14 px action rows.
        // clickPanel walks the same offsets.
        int y = py + 20;
        for (int i = 0; i < Hud.IDS.length; i++) {
            String id = Hud.IDS[i];
            boolean on = Config.get().pos(id).on;
            if (Ui.inside(mouseX, mouseY, px + 4, y, PW - 8, row())) Ui.round(g, px + 4, y, PW - 8, row(), 3, Fx.alpha(0x14FFFFFF, open));
            Ui.text(g, Hud.NAMES[i], px + 9, y + (row() - 8) / 2 + 1, Fx.alpha(on ? Ui.WHITE : Ui.DIM, open));
            float a = Fx.tween("ed.sw." + id, on ? 1 : 0, 18);
            int switchX = px + PW - 26;
            Ui.round(g, switchX, y + 2, 16, 8, 4, Fx.alpha(Fx.mix(0x40FFFFFF, Ui.ACCENT, a), open));
            Ui.round(g, switchX + 1 + Math.round(a * 8), y + 3, 6, 6, 3, Fx.alpha(Ui.WHITE, open));
            y += row();
        }

        y += 6;
        String[][] actions = {{"Reset positions", "reset"}, {"Save layout ▸ 1  2  3", "save"}, {"Load layout ▸ 1  2  3", "load"}};
        for (String[] act : actions) {
            Ui.round(g, px + 4, y, PW - 8, 12, 4, Fx.alpha(Ui.inside(mouseX, mouseY, px + 4, y, PW - 8, 12) ? 0x30FFFFFF : 0x18FFFFFF, open));
            if (act[1].equals("reset")) Ui.text(g, act[0], px + 10, y + 2, Fx.alpha(Ui.STARLIGHT, open));
            else {
                Ui.text(g, act[1].equals("save") ? "Save layout" : "Load layout", px + 10, y + 2, Fx.alpha(Ui.STARLIGHT, open));
                for (int i = 1; i <= 3; i++) {
                    // Slot boxes are 12 px wide at px+79, px+94 and px+109 for slots 1 to 3.
                    int sx = px + PW - 8 - (4 - i) * 15;
                    // Slots with a saved layout under "Layout n" are drawn brighter.
                    boolean set = Config.get().layouts.containsKey("Layout " + i);
                    boolean slotHover = Ui.inside(mouseX, mouseY, sx, y + 1, 12, 10);
                    Ui.round(g, sx, y + 1, 12, 10, 3, Fx.alpha(slotHover ? Ui.ACCENT : set ? 0x55FFFFFF : 0x22FFFFFF, open));
                    Ui.bold(g, String.valueOf(i), sx + 4, y + 2, Fx.alpha(slotHover ? 0xFF0E0B2A : Ui.WHITE, open));
                }
            }
            y += 14;
        }
    }

    private boolean panelOpen;
    private static final int PW = 132;

    /**
     * Returns true when the click is consumed. When the panel is open, every click inside its
     * rectangle is consumed, even on gaps, so elements behind it cannot be grabbed.
     */
    private boolean clickPanel(double mx, double my) {
        if (Ui.inside(mx, my, 8, 8, 70, 16)) {
            panelOpen = !panelOpen;
            Fx.tab();
            return true;
        }
        if (!panelOpen) return false;
        int px = 8, py = panelY();
        if (!Ui.inside(mx, my, px, py, PW, panelH())) return false;
        int y = py + 20;
        for (String id : Hud.IDS) {
            if (Ui.inside(mx, my, px + 4, y, PW - 8, row())) {
                Config.Pos p = Config.get().pos(id);
                p.on = !p.on;
                Config.get().save();
                Fx.toggle(p.on);
                return true;
            }
            y += row();
        }
        y += 6;
        var c = Config.get();
        if (Ui.inside(mx, my, px + 4, y, PW - 8, 12)) {
            c.resetLayout();
            Fx.drop();
            Toasts.show("Layout reset", "Every element is back in its starting spot", Ui.ACCENT);
            return true;
        }
        y += 14;
        // Row 0 holds the save slots and row 1 the load slots, matching the second and third
        // action rows.
        for (int row = 0; row < 2; row++) {
            for (int i = 1; i <= 3; i++) {
                int sx = px + PW - 8 - (4 - i) * 15;
                if (Ui.inside(mx, my, sx, y + 1, 12, 10)) {
                    if (row == 0) {
                        c.saveLayout("Layout " + i);
                        Toasts.show("Layout " + i + " saved", "Load it any time from this panel", Ui.ACCENT);
                    } else if (c.loadLayout("Layout " + i)) {
                        Toasts.show("Layout " + i + " loaded", "", Ui.ACCENT);
                    } else Toasts.show("Layout " + i + " is empty", "Save a layout to it first", 0xFFFF6B6B);
                    Fx.toggle(true);
                    return true;
                }
            }
            y += 14;
        }
        return true;
    }

    private String at(double mx, double my) {
        // Searches in reverse draw order, so the element drawn on top wins where elements overlap.
        for (int i = Hud.IDS.length - 1; i >= 0; i--) {
            String id = Hud.IDS[i];
            if (!visible(id)) continue;
            Config.Pos p = Config.get().pos(id);
            int[] b = Hud.size(id, true);
            int w = Math.round(b[0] * p.scale), h = Math.round(b[1] * p.scale);
            // Uses Hud.size with the stored fraction, clamped to keep the element on screen, plus
            // the same 3 px padding as the rings.
            if (Ui.inside(mx, my, Math.round(Math.max(0, Math.min(width - w, p.x * width))) - 3, Math.round(Math.max(0, Math.min(height - h, p.y * height))) - 3, w + 6, h + 6)) return id;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        // Click order: panel, then mods button, then elements. Anything else falls through to
        // Screen.
        if (dragging == null && clickPanel(e.x(), e.y())) return true;
        int[] mb = modsButton();
        if (dragging == null && Ui.inside(e.x(), e.y(), mb[0], mb[1], mb[2], mb[3])) {
            Fx.click();
            Config.get().save();
            // Saves before switching so the browser sees current settings. Passing this screen as
            // parent returns here when the browser closes.
            Minecraft.getInstance().setScreen(new AtollScreen(this));
            return true;
        }
        String id = at(e.x(), e.y());
        if (id == null) return super.mouseClicked(e, dbl);
        Config.Pos p = Config.get().pos(id);
        if (e.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) { // module options
            Fx.click();
            Config.get().save();
            var panel = new AtollScreen(this);
            ModList.Mod m = modFor(id);
            if (m != null) panel.open(m);
            Minecraft.getInstance().setScreen(panel);
            return true;
        }
        // The snapshot is taken before the drag, so Ctrl+Z restores the pre-drag spot. Example:
        // width 400, p.x 0.5, w 60 gives left 200, and a click at 210 gives offX 10.
        remember(id);
        dragging = id;
        int[] b = Hud.size(id, true);
        int w = Math.round(b[0] * p.scale), h = Math.round(b[1] * p.scale);
        offX = e.x() - Math.max(0, Math.min(width - w, p.x * width));
        offY = e.y() - Math.max(0, Math.min(height - h, p.y * height));
        Fx.click();
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        if (dragging != null) {
            dragging = null;
            // Saves once when the drag ends, not on every dragged frame.
            Config.get().save();
            Fx.drop();
        }
        return super.mouseReleased(e);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sh, double sv) {
        String id = at(mx, my);
        if (id == null) return false;
        Config.Pos p = Config.get().pos(id);
        remember(id);
        // Each notch adds 0.1, clamped to 0.5–2.5. Rounding to one decimal keeps repeated steps
        // exact: 1.2 + 0.1 → 1.3.
        p.scale = Math.max(0.5f, Math.min(2.5f, p.scale + (float) sv * 0.1f));
        p.scale = Math.round(p.scale * 10) / 10f;
        Config.get().save();
        Fx.tab();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Ctrl+Z only acts when there is an entry; otherwise the key falls through.
        if (e.key() == GLFW.GLFW_KEY_Z && (e.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0 && !undo.isEmpty()) {
            Object[] last = undo.pop();
            Config.Pos p = Config.get().pos((String) last[0]);
            p.x = (float) last[1];
            p.y = (float) last[2];
            p.scale = (float) last[3];
            Config.get().save();
            Fx.tab();
            return true;
        }
        // The mod's menu key closes the editor, the same as Esc.
        if (Atoll.menuKey != null && Atoll.menuKey.matches(e)) {
            onClose();
            return true;
        }
        return super.keyPressed(e);
    }

    @Override
    public void onClose() {
        // Saves, then returns to the parent, which is null when the editor was opened without one.
        Config.get().save();
        Fx.close();
        Minecraft.getInstance().setScreen(parent);
    }
}
