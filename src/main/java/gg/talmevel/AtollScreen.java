/*
 * Draws the Atoll menu as a centred panel and sends mouse, scroll, character and key input to one
 * of two views: a filtered, scrollable grid of mod cards, or an options page for the one mod held
 * in page. Each frame extractRenderState recomputes the panel bounds with layout and then calls
 * grid or options, depending on whether page is null. The click, drag and key handlers call layout
 * again and repeat the same offsets, so hits line up with what was drawn. The grid records the
 * shown list and the visible card boxes while drawing, and mouseClicked reads them back, so each
 * click is tested against the last drawn frame. Setting changes go through ModList setters and are
 * persisted with Config.get().save().
 */
package gg.talmevel;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** The Atoll menu itself, with app icons, category tabs and a sliding settings page. */
public final class AtollScreen extends Screen {

    /**
     * Screen restored by onClose when the menu shuts.
     */
    private final Screen parent;
    /**
     * Time of construction; the 240 ms opening ease in extractRenderState is measured from here.
     */
    private final long opened = System.currentTimeMillis();
    /**
     * Restarted on a tab change, a search edit and on leaving an options page, so the staggered
     * card drop-in in grid replays from this moment.
     */
    private long catChanged = System.currentTimeMillis();
    /**
     * Set by openPage; the options header and rows slide in over 220 ms measured from here.
     */
    private long pageChanged;

    /**
     * Index into ModList.CATS; 0 lets every mod through filtered, and the index is static so the
     * last tab is still selected on the next open.
     */
    private static int cat;            // persists between opens
    /**
     * While non-empty, the search replaces the tab filter entirely; charTyped caps it at 24
     * characters.
     */
    private String query = "";
    /**
     * scroll is the eased grid offset actually drawn; scrollTarget is where mouseScrolled moves
     * it, and grid clamps it to maxScroll every frame.
     */
    private float scroll, scrollTarget;
    /**
     * The same eased pair for the options rows, clamped in options and reset to 0 by openPage.
     */
    private float sScroll, sScrollTarget;

    /**
     * Recomputed by layout from the screen size; every other geometry helper derives from these
     * four values.
     */
    private int px, py, pw, ph;        // the panel

    // options page state: the open mod, and what is being dragged, bound or typed
    private ModList.Mod page;
    /**
     * Slider being dragged; set by a click on its track, moved by mouseDragged and cleared (with a
     * save) by mouseReleased.
     */
    private ModList.Slider dragging;
    /**
     * Key setting waiting for the next key press; keyPressed consumes that press, and any click in
     * the options page cancels the wait.
     */
    private ModList.Key listening;
    /**
     * Text setting receiving typed characters; cleared by any options click or by Escape or Enter,
     * each of which saves the config.
     */
    private ModList.Text editing;
    private ModList.Mod hoverMod;      // grid card under the cursor, for the tooltip
    private long hoverSince;
    /**
     * Rebuilt each frame from the cards actually drawn, so culled cards cannot be clicked;
     * modIndex indexes shown, not ModList.all().
     */
    private final List<int[]> cardBoxes = new ArrayList<>(); // {x, y, modIndex} for hit testing
    /**
     * The filtered list from the last drawn frame; mouseClicked resolves card indices against it.
     */
    private List<ModList.Mod> shown = new ArrayList<>();

    /**
     * Card width, card height and the gap between cards, in GUI pixels.
     */
    private static final int CW = 86, CH = 98, GAP = 8;
    /**
     * ARGB colours of the enabled and disabled pills; toggles mix between them by a tweened
     * amount.
     */
    private static final int ON = 0xFF2DBE6C, OFF = 0xFFD9434B;
    /**
     * Width of slider tracks and choice boxes, shared by row drawing, clickOptions and
     * mouseDragged, so the three stay aligned only if all use this constant.
     */
    private static final int CTRL_W = 116;

    public AtollScreen(Screen parent) {
        super(Component.literal("Atoll"));
        this.parent = parent;
        Fx.open();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running behind the menu.
        return false;
    }

    // ---- state ----

    private List<ModList.Mod> filtered() {
        // With an empty query only the tab filter applies; with any query only the search applies.
        // For example, typing "fps" on the ★ tab still lists every mod whose name or description
        // contains "fps".
        List<ModList.Mod> out = new ArrayList<>();
        String q = query.toLowerCase(Locale.ROOT).trim();
        for (ModList.Mod m : ModList.all()) {
            // Tab 0 accepts every mod; other tabs match the mod's category, and the ★ tab also
            // matches mods whose name is in the favourites list.
            boolean tabOk = cat == 0 || m.cat.equals(ModList.CATS[cat])
                    || (ModList.CATS[cat].equals("★") && Config.get().favorites.contains(m.name));
            // Locale.ROOT keeps lower-casing independent of the player's locale, so the same query
            // matches the same mods everywhere.
            boolean searchOk = m.name.toLowerCase(Locale.ROOT).contains(q)
                    || m.desc.toLowerCase(Locale.ROOT).contains(q);
            if (q.isEmpty() ? tabOk : searchOk) {
                out.add(m);
            }
        }
        return out;
    }

    private void layout() {
        // The panel is capped at 486 by 306 and keeps a 12 px margin on each side when the window
        // is smaller. For example, a 400 by 240 GUI gives pw 376, ph 216, px 12, py 12.
        pw = Math.min(width - 24, 486);
        ph = Math.min(height - 24, 306);
        px = (width - pw) / 2;
        py = (height - ph) / 2;
    }

    /**
     * The grid area starts 10 px inside the panel and 58 px below its top, leaving room for the
     * title, search box and tabs.
     */
    private int gx() {
        return px + 10;
    }

    private int gy() {
        return py + 58;
    }

    private int gw() {
        return pw - 20;
    }

    /**
     * Height left under the 58 px header, minus an 8 px bottom margin; with ph 306 this is 240.
     */
    private int gh() {
        return ph - 58 - 8;
    }

    private int cols() {
        // Each extra column needs CW + GAP, and the last column needs no trailing gap, hence the +
        // GAP. With gw 466: (466 + 8) / 94 = 5 columns. At least one column is kept even when the
        // area is too narrow.
        return Math.max(1, (gw() + GAP) / (CW + GAP));
    }

    private int gridLeft() {
        // Centres the block of columns: with 5 columns, used = 5*86 + 4*8 = 462, so inside a 466
        // px area the grid starts 2 px in.
        int c = cols(), used = c * CW + (c - 1) * GAP;
        return gx() + (gw() - used) / 2;
    }

    private int maxScroll(int items) {
        // Ceiling division gives the row count; the result is content height minus view height
        // plus 4 px. For example, 12 mods in 5 columns make 3 rows, 3*106 - 8 = 310, and with gh
        // 240 the limit is 310 - 240 + 4 = 74. It is 0 when everything fits.
        int rows = (items + cols() - 1) / cols();
        return Math.max(0, rows * (CH + GAP) - GAP - gh() + 4);
    }

    // ---- drawing ----

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Fx.frame();
        // Layout runs every frame, so a window resize takes effect on the next draw.
        layout();
        // Opening progress: elapsed milliseconds over 240 through easeOutCubic; every alpha below
        // is multiplied by it.
        float open = Fx.easeOutCubic((System.currentTimeMillis() - opened) / 240f);
        Ui.space(g, width, height, open);

        // the panel grows out of the centre
        float s = 0.94f + 0.06f * open;
        // Translating the centre to the origin, scaling, then translating back scales the panel
        // about the screen centre; at open 0 it is drawn at 94% size.
        g.pose().pushMatrix();
        g.pose().translate(width / 2f, height / 2f);
        g.pose().scale(s, s);
        g.pose().translate(-width / 2f, -height / 2f);

        Ui.round(g, px, py, pw, ph, 10, Fx.alpha(Ui.GLASS, open));
        Ui.ring(g, px, py, pw, ph, 10, Fx.alpha(Ui.BORDER, open));
        g.fill(px + 10, py + 1, px + pw - 10, py + 2, Fx.alpha(0x14FFFFFF, open));

        // close button
        int cbx = px + pw - 28, cby = py + 8;
        // Same 18 by 18 box that mouseClicked tests before anything else, so the close button
        // works on both views.
        boolean cHot = Ui.inside(mouseX, mouseY, cbx, cby, 18, 18);
        float cAm = Fx.tween("close.hover", cHot ? 1f : 0f, 14);
        Ui.round(g, cbx, cby, 18, 18, 9, Fx.alpha(Fx.mix(0x22FFFFFF, Ui.CYAN, cAm), open));
        Ui.text(g, "✕", cbx + 6, cby + 5, Fx.alpha(Ui.WHITE, open));

        // A non-null page means an options page is open, and it replaces the grid entirely.
        if (page == null) {
            grid(g, mouseX, mouseY, open);
        } else {
            options(g, mouseX, mouseY, open);
        }

        // Pops the matrix pushed above, so the scale does not leak into later drawing.
        g.pose().popMatrix();
    }

    private void grid(GuiGraphicsExtractor g, int mouseX, int mouseY, float open) {
        // logo + title
        Ui.logo(g, px + 10, py + 7);
        g.pose().pushMatrix();
        g.pose().translate(px + 36, py + 11);
        g.pose().scale(1.3f, 1.3f);
        Ui.bold(g, "ATOLL", 0, 0, Fx.alpha(Ui.WHITE, open));
        g.pose().popMatrix();
        // The tag sits after the title, whose width is multiplied by 1.3 to match the scaled
        // title, plus 5 px.
        String tag = "v" + Atoll.VERSION;
        Ui.small(g, tag, px + 36 + Math.round(Ui.width("ATOLL", true) * 1.3f) + 5, py + 15,
                Fx.alpha(Ui.DIM, open), 0.75f);

        // search
        int sw = Math.min(140, pw / 3), six = px + pw - 34 - sw, siy = py + 8;
        // The fill darkens while the box is hovered or holds text.
        Ui.round(g, six, siy, sw, 18, 9, Fx.alpha(Ui.inside(mouseX, mouseY, six, siy, sw, 18) || !query.isEmpty() ? 0x40000000 : 0x2A000000, open));
        Ui.ring(g, six, siy, sw, 18, 9, Fx.alpha(query.isEmpty() ? 0x14FFFFFF : 0x668B7BFF, open));
        Ui.text(g, "⌕", six + 7, siy + 5, Fx.alpha(Ui.MUTED, open));
        // Blinks the caret: shown for 500 ms, hidden for the next 500 ms.
        boolean cursor = System.currentTimeMillis() / 500 % 2 == 0;
        if (query.isEmpty()) {
            Ui.text(g, "Search mods...", six + 19, siy + 5, Fx.alpha(Ui.DIM, open));
        } else {
            Ui.text(g, query + (cursor ? "|" : ""), six + 19, siy + 5, Fx.alpha(Ui.WHITE, open));
        }

        // category tabs - plain text, accent marker sliding under the active one
        int tx = px + 12, ty = py + 36;
        float activeX = 0, activeW = 0;
        for (int i = 0; i < ModList.CATS.length; i++) {
            String label = ModList.CATS[i].toUpperCase(Locale.ROOT);
            int w = Ui.width(label, true);
            // With a search typed, no tab is drawn as active, and the underline below is hidden.
            boolean active = i == cat && query.isEmpty();
            float h = Fx.tween("tab.h" + i, Ui.inside(mouseX, mouseY, tx - 4, ty - 4, w + 8, 16) ? 1f : 0f, 14);
            int col = active ? Ui.WHITE : Fx.mix(Ui.DIM, Ui.STARLIGHT, h);
            Ui.bold(g, label, tx, ty, Fx.alpha(col, open));
            // Recorded even during a search, so the underline is already in place when the query
            // is cleared.
            if (i == cat) {
                activeX = tx;
                activeW = w;
            }
            tx += w + 14;
        }
        // Position and width are tweened separately, so the underline slides and resizes between
        // tabs.
        float ux = Fx.tween("tab.ux", activeX, 16), uw = Fx.tween("tab.uw", activeW, 16);
        if (query.isEmpty()) {
            Ui.round(g, Math.round(ux), ty + 11, Math.round(uw), 2, 1, Fx.alpha(Ui.ACCENT, open));
        }
        g.fill(px + 10, py + 52, px + pw - 10, py + 53, Fx.alpha(0x14FFFFFF, open));

        // ---- the grid ----
        shown = filtered();
        // Clamping here pulls the grid back up when the list shrinks below the current scroll.
        scrollTarget = Math.max(0, Math.min(maxScroll(shown.size()), scrollTarget));
        scroll = Fx.tween("scroll", scrollTarget, 14);

        cardBoxes.clear();
        ModList.Mod under = null;
        // Clips cards to the grid area, with 2 px of slack above for the hover lift.
        g.enableScissor(gx(), gy() - 2, gx() + gw(), gy() + gh());
        int cols = cols(), left = gridLeft();
        // Seconds since the last category, search or page change; this drives the drop-in below.
        float catAge = (System.currentTimeMillis() - catChanged) / 1000f;
        boolean inGrid = Ui.inside(mouseX, mouseY, gx(), gy(), gw(), gh());
        for (int i = 0; i < shown.size(); i++) {
            ModList.Mod m = shown.get(i);
            // Index i maps to column i % cols and row i / cols. For example, i = 7 with 5 columns
            // gives column 2, row 1: cx = left + 188 and cy = gy() + 2 + 106 - scroll.
            int cx = left + (i % cols) * (CW + GAP);
            int cy = gy() + 2 + (i / cols) * (CH + GAP) - Math.round(scroll);
            // Cards entirely outside the view are skipped and never enter cardBoxes.
            if (cy > gy() + gh() || cy + CH < gy()) {
                continue; // off screen
            }
            cardBoxes.add(new int[]{cx, cy, i});
            // Requiring inGrid keeps a card that is clipped under the header from turning hot.
            boolean cardHot = inGrid && Ui.inside(mouseX, mouseY, cx, cy, CW, CH);
            if (cardHot) {
                under = m;
            }

            // cards drop in one after another as the category changes
            float cAlpha = Fx.easeOutCubic((catAge - i * 0.025f) / 0.25f) * open;
            float am = Fx.tween("card.h." + m.name, cardHot ? 1f : 0f, 14);
            card(g, m, cx, cy + Math.round((1f - cAlpha) * 8) - Math.round(am * 1.5f), am, cAlpha, mouseX, mouseY, inGrid);
        }
        g.disableScissor();

        if (hoverMod != under) { // hover moved on - restart the tooltip timer
            hoverMod = under;
            hoverSince = System.currentTimeMillis();
        }

        // An empty favourites tab explains how to add favourites; any other empty result shows the
        // query in the message.
        if (shown.isEmpty() && ModList.CATS[cat].equals("★") && query.isEmpty()) {
            String none = "No favourites yet. Click the star on a mod to add it here.";
            Ui.text(g, none, gx() + (gw() - Ui.width(none)) / 2, gy() + 40, Fx.alpha(Ui.MUTED, open));
        } else if (shown.isEmpty()) {
            String none = "No mods match \"" + query + "\"";
            Ui.text(g, none, gx() + (gw() - Ui.width(none)) / 2, gy() + 40, Fx.alpha(Ui.MUTED, open));
        }

        // tooltip - a moment after the cursor settles on a card
        if (hoverMod != null && Config.get().cardTooltips && System.currentTimeMillis() - hoverSince > 450) {
            float t = Fx.easeOutCubic((System.currentTimeMillis() - hoverSince - 450) / 180f) * open;
            int tw = Ui.width(hoverMod.desc) + 14;
            // Kept at least 6 px inside the panel's right edge, and flipped above the cursor when
            // it would run past the panel bottom.
            int tx2 = Math.min(mouseX + 10, px + pw - tw - 6), ty2 = mouseY + 14;
            if (ty2 + 18 > py + ph) ty2 = mouseY - 22;
            Ui.round(g, tx2, ty2, tw, 17, 5, Fx.alpha(0xF00A0B1E, t));
            Ui.ring(g, tx2, ty2, tw, 17, 5, Fx.alpha(0x88000000 | (Ui.ACCENT & 0xFFFFFF), t));
            Ui.text(g, hoverMod.desc, tx2 + 7, ty2 + 5, Fx.alpha(Ui.STARLIGHT, t));
        }

        // scroll bar
        int maxS = maxScroll(shown.size());
        if (maxS > 0) {
            // The thumb is proportional to view over view plus range, and at least 20 px. With
            // barH 240 and maxS 74: 57600 / 314 = 183 px.
            int barH = gh(), thumb = Math.max(20, barH * barH / (barH + maxS));
            // The thumb travels the free track length in proportion to scroll / maxS.
            int thumbY = gy() + Math.round((barH - thumb) * (scroll / maxS));
            Ui.round(g, px + pw - 7, thumbY, 3, thumb, 1, Fx.alpha(0x40FFFFFF, open));
        }
    }

    /**
     * Removes characters from the end until the text plus "…" fits, but keeps at least one
     * character; text that already fits is returned unchanged.
     */
    private static String fit(String s, int width, boolean bold) {
        if (Ui.width(s, bold) <= width) {
            return s;
        }
        while (s.length() > 1 && Ui.width(s + "…", bold) > width) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "…";
    }

    /**
     * am is the card's hover amount from 0 to 1; open is the combined fade, already including the
     * drop-in.
     */
    private void card(GuiGraphicsExtractor g, ModList.Mod m, int x, int y, float am, float open, int mx, int my, boolean inGrid) {
        boolean on = m.enabled();
        Ui.round(g, x, y, CW, CH, 7, Fx.alpha(Fx.mix(0x1CFFFFFF, Ui.CARD_HOVER, am), open));
        Ui.ring(g, x, y, CW, CH, 7, Fx.alpha(Fx.mix(0x12FFFFFF, 0x3AFFFFFF, am), open));

        // the app's own icon in a tinted square
        Ui.round(g, x + CW / 2 - 14, y + 8, 28, 28, 9, Fx.alpha((m.color & 0xFFFFFF) | 0x26000000, open));
        // The icon is skipped while the card is almost transparent.
        if (open > 0.02f) {
            // The icon grows by up to 8% on hover, staying centred on y + 22.
            float size = 22 * (1f + am * 0.08f);
            Ui.icon(g, m.icon, x + CW / 2f - size / 2f, y + 22 - size / 2f, size, open);
        }

        // favourite star - always shown on favourites, on hover otherwise
        boolean fav = Config.get().favorites.contains(m.name);
        // Same 12 by 12 box that mouseClicked tests first, so the star wins over the pill and the
        // page.
        boolean starHot = inGrid && Ui.inside(mx, my, x + CW - 15, y + 3, 12, 12);
        if (fav || am > 0.05f) {
            Ui.bold(g, fav ? "★" : "☆", x + CW - 13, y + 5,
                    Fx.alpha(fav ? 0xFFFFD166 : (starHot ? Ui.WHITE : 0x88FFFFFF), open * (fav ? 1f : am)));
        }

        String name = fit(m.name, CW - 8, true); // truncated with an ellipsis
        Ui.bold(g, name, x + (CW - Ui.width(name, true)) / 2, y + 43, Fx.alpha(Ui.WHITE, open));
        String catLabel = m.cat.toUpperCase(Locale.ROOT);
        // The category is drawn at 0.7 scale, so it is centred using its width times 0.7.
        Ui.small(g, catLabel, x + (CW - Math.round(Ui.width(catLabel) * 0.7f)) / 2, y + 54, Fx.alpha(Ui.DIM, open), 0.7f);

        // options button - cards with settings
        if (!m.settings.isEmpty()) {
            // mouseClicked has no separate test for this button; a click on it falls into the
            // card's general branch, which opens the page.
            int oy = y + CH - 34;
            boolean oh = inGrid && Ui.inside(mx, my, x + 4, oy, CW - 8, 14);
            float oa = Fx.tween("card.o." + m.name, oh ? 1f : 0f, 16);
            Ui.round(g, x + 4, oy, CW - 8, 14, 4, Fx.alpha(Fx.mix(0x14FFFFFF, 0x33FFFFFF, oa), open));
            String options = "⚙ OPTIONS";
            Ui.small(g, options, x + (CW - Math.round(Ui.width(options) * 0.75f)) / 2, oy + 4,
                    Fx.alpha(Fx.mix(Ui.MUTED, Ui.WHITE, oa), open), 0.75f);
        }

        // status pill at the bottom - a toggle, a fixed badge, or a settings page
        int pillY = y + CH - 17;
        int bg;
        String label;
        if (m.status == null) {
            bg = Fx.mix(OFF, ON, Fx.tween("card.on." + m.name, on ? 1f : 0f, 12));
            label = on ? "ENABLED" : "DISABLED";
        } else if ("CLIENT".equals(m.status)) {
            bg = 0xFF5B4FD6;
            label = "SETTINGS";
        } else {
            bg = on ? 0xFF5B4FD6 : 0x44FFFFFF;
            label = m.status;
        }
        // Only null-status pills brighten on hover.
        boolean statusHot = inGrid && m.status == null && Ui.inside(mx, my, x + 4, pillY, CW - 8, 13);
        if (statusHot) {
            bg = Fx.mix(bg, Ui.WHITE, 0.15f);
        }
        Ui.round(g, x + 4, pillY, CW - 8, 13, 4, Fx.alpha(bg, open));
        Ui.small(g, label, x + (CW - Math.round(Ui.width(label, true) * 0.75f)) / 2, pillY + 4,
                Fx.alpha(Ui.WHITE, open), 0.75f);
    }

    // ---- the options page ----

    /** One drawn row of the page - y is where it sits in scroll space, 0-based from the top. */
    private record Row(ModList.Setting setting, int y, int h) {
    }

    /**
     * The rows area is inset 18 px and starts 44 px below the panel top, under the page header and
     * its divider.
     */
    private int rx() {
        return px + 18;
    }

    private int rw() {
        return pw - 36;
    }

    private int ry() {
        return py + 44;
    }

    private int rh() {
        // Height left after the 44 px header and a 10 px bottom margin.
        return ph - 44 - 10;
    }

    private List<Row> rows() {
        // Stacks rows top to bottom: headers are 20 px, notes 16 px and every other setting 22 px.
        // For example, Header, Bool, Slider gives y = 0, 20, 42 and a total of 64. page must be
        // non-null.
        List<Row> out = new ArrayList<>();
        int y = 0;
        for (ModList.Setting s : page.settings) {
            int h = s instanceof ModList.Header ? 20 : s instanceof ModList.Note ? 16 : 22;
            out.add(new Row(s, y, h));
            y += h;
        }
        return out;
    }

    private int rowsHeight() {
        // Rebuilds the row list and sums the heights; options uses this for the scroll limit.
        int h = 0;
        for (Row r : rows()) {
            h += r.h;
        }
        return h;
    }

    private void options(GuiGraphicsExtractor g, int mouseX, int mouseY, float open) {
        // Slide progress over 220 ms since the page opened; off shifts text right by up to 16 px
        // while it eases in.
        float slide = Fx.easeOutCubic((System.currentTimeMillis() - pageChanged) / 220f) * open;
        int off = Math.round((1f - slide) * 16);

        // back button
        int bx = px + 10, by = py + 8;
        // Same 18 by 18 box that clickOptions treats as back.
        boolean bh = Ui.inside(mouseX, mouseY, bx, by, 18, 18);
        float ba = Fx.tween("back.h", bh ? 1f : 0f, 14);
        Ui.round(g, bx, by, 18, 18, 9, Fx.alpha(Fx.mix(0x22FFFFFF, 0x55FFFFFF, ba), open));
        Ui.bold(g, "‹", bx + 7, by + 5, Fx.alpha(Ui.WHITE, open));

        // the app, in full
        Ui.round(g, px + 34, py + 7, 20, 20, 6, Fx.alpha((page.color & 0xFFFFFF) | 0x26000000, slide));
        Ui.icon(g, page.icon, px + 36, py + 9, 16, slide);
        Ui.bold(g, page.name, px + 60 + off, py + 8, Fx.alpha(Ui.WHITE, slide));
        Ui.small(g, page.desc, px + 60 + off, py + 19, Fx.alpha(Ui.MUTED, slide), 0.75f);

        // master switch + reset, top right
        int rx = px + pw - 34;
        if (page.toggleable()) {
            boolean on = page.enabled();
            float s = Fx.tween("page.on", on ? 1f : 0f, 12);
            int sw = rx - 62;
            boolean sh = Ui.inside(mouseX, mouseY, sw, py + 9, 62, 16);
            int fill = Fx.mix(OFF, ON, s);
            Ui.round(g, sw, py + 9, 62, 16, 5, Fx.alpha(sh ? Fx.mix(fill, Ui.WHITE, 0.15f) : fill, open));
            String label = on ? "ENABLED" : "DISABLED";
            Ui.small(g, label, sw + (62 - Math.round(Ui.width(label, true) * 0.75f)) / 2, py + 14,
                    Fx.alpha(Ui.WHITE, open), 0.75f);
            rx = sw - 6;
        }
        if (!page.settings.isEmpty()) {
            int rwd = rx - 44;
            boolean rh = Ui.inside(mouseX, mouseY, rwd, py + 9, 44, 16);
            Ui.round(g, rwd, py + 9, 44, 16, 5, Fx.alpha(rh ? 0x40FFFFFF : 0x22FFFFFF, open));
            Ui.small(g, "RESET", rwd + (44 - Math.round(Ui.width("RESET", true) * 0.75f)) / 2, py + 14,
                    Fx.alpha(Ui.STARLIGHT, open), 0.75f);
        }

        g.fill(px + 10, py + 34, px + pw - 10, py + 35, Fx.alpha(0x14FFFFFF, open));

        // the rows
        int max = Math.max(0, rowsHeight() - rh());
        sScrollTarget = Math.max(0, Math.min(max, sScrollTarget));
        sScroll = Fx.tween("sscroll", sScrollTarget, 14);

        // Pages with no settings show a message chosen by status and return before the clipped
        // list is drawn.
        if (page.settings.isEmpty()) {
            String none = page.status != null && !"CLIENT".equals(page.status)
                    ? "Bundled with Atoll. Nothing to set up."
                    : "This mod has no options. Use the switch above.";
            Ui.text(g, none, px + (pw - Ui.width(none)) / 2, ry() + 30, Fx.alpha(Ui.MUTED, slide));
            return;
        }

        // Clips rows to the list area, 8 px inside the panel.
        g.enableScissor(px + 8, ry() - 2, px + pw - 8, ry() + rh());
        int rx2 = rx() + off, rw = rw();
        boolean inList = Ui.inside(mouseX, mouseY, px + 8, ry(), pw - 16, rh());
        for (Row r : rows()) {
            // Converts the row's scroll-space y to screen space.
            int y = ry() + r.y - Math.round(sScroll);
            // Rows entirely outside the view are skipped.
            if (y > ry() + rh() || y + r.h < ry()) {
                continue;
            }
            row(g, r, rx2, y, rw, mouseX, mouseY, inList, slide);
        }
        g.disableScissor();

        // Same thumb arithmetic as the grid's scroll bar, using the rows' range.
        if (max > 0) {
            int barH = rh(), thumb = Math.max(20, barH * barH / (barH + max));
            int thumbY = ry() + Math.round((barH - thumb) * (sScroll / max));
            Ui.round(g, px + pw - 7, thumbY, 3, thumb, 1, Fx.alpha(0x40FFFFFF, open));
        }
    }

    private void row(GuiGraphicsExtractor g, Row r, int x, int y, int w, int mx, int my, boolean inList, float open) {
        ModList.Setting s = r.setting;
        // Headers and notes are labels only; they get no hover and no control.
        if (s instanceof ModList.Header) {
            Ui.small(g, s.label.toUpperCase(Locale.ROOT), x, y + 9, Fx.alpha(Ui.ACCENT, open), 0.75f);
            // The rule starts 6 px after the 0.75-scaled label and runs to the row's right edge.
            g.fill(x + Math.round(Ui.width(s.label.toUpperCase(Locale.ROOT)) * 0.75f) + 6, y + 12,
                    x + w, y + 13, Fx.alpha(0x14FFFFFF, open));
            return;
        }
        if (s instanceof ModList.Note) {
            Ui.small(g, s.label, x, y + 4, Fx.alpha(Ui.DIM, open), 0.75f);
            return;
        }

        boolean rowHot = inList && Ui.inside(mx, my, x - 6, y, w + 12, r.h - 2);
        // The tween key joins the page name and the label, so each labelled row on each page keeps
        // its own hover amount.
        float hover = Fx.tween("row.h." + page.name + s.label, rowHot ? 1f : 0f, 14);
        if (hover > 0.01f) {
            Ui.round(g, x - 6, y, w + 12, r.h - 2, 5, Fx.alpha(0x10FFFFFF, open * hover));
        }
        // Buttons and actions draw their label inside the button instead.
        if (!(s instanceof ModList.Button) && !(s instanceof ModList.Action)) {
            Ui.text(g, s.label, x, y + 6, Fx.alpha(Ui.WHITE, open));
        }
        // Controls are right-aligned to right and vertically centred on the row, less the 2 px gap
        // at its bottom.
        int right = x + w, cy = y + (r.h - 2) / 2;

        if (s instanceof ModList.Bool b) {
            toggle(g, "sw." + page.name + s.label, b.get(), right - 24, cy - 6, open);
        } else if (s instanceof ModList.LBool b) {
            toggle(g, "sw." + page.name + s.label, b.get(), right - 24, cy - 6, open);
        } else if (s instanceof ModList.LChoice c) {
            int cw = CTRL_W, cxx = right - cw;
            Ui.round(g, cxx, cy - 7, cw, 14, 4, Fx.alpha(0x22FFFFFF, open));
            Ui.bold(g, "‹", cxx + 5, cy - 4, Fx.alpha(Ui.MUTED, open));
            Ui.bold(g, "›", cxx + cw - 9, cy - 4, Fx.alpha(Ui.MUTED, open));
            // The current index selects the displayed option text.
            String v = c.options[c.get()];
            Ui.text(g, v, cxx + (cw - Ui.width(v)) / 2, cy - 4, Fx.alpha(Ui.WHITE, open));
        } else if (s instanceof ModList.Text t) {
            boolean focused = editing == t;
            // The field is at most 220 px wide but always leaves room for the label plus 16 px.
            int tw = Math.min(220, w - Ui.width(s.label) - 16), tx = right - tw;
            Ui.round(g, tx, cy - 7, tw, 14, 4, Fx.alpha(focused ? 0x40000000 : 0x22FFFFFF, open));
            Ui.ring(g, tx, cy - 7, tw, 14, 4, Fx.alpha(focused ? Ui.ACCENT : 0x14FFFFFF, open));
            boolean caret = focused && System.currentTimeMillis() / 500 % 2 == 0;
            String shown = t.get();
            // keep the end of the text in view so you can see what you typed
            while (Ui.width(shown + "|") > tw - 10 && shown.length() > 1) {
                shown = shown.substring(1);
            }
            Ui.text(g, shown + (caret ? "|" : ""), tx + 5, cy - 4, Fx.alpha(Ui.WHITE, open));
        } else if (s instanceof ModList.HudSwitch sw) {
            toggle(g, "sw." + page.name + s.label, Config.get().pos(sw.hud).on, right - 24, cy - 6, open);
        } else if (s instanceof ModList.Slider sl) {
            String v = sl.text();
            Ui.bold(g, v, right - Ui.width(v, true), cy - 4, Fx.alpha(Ui.STARLIGHT, open));
            // The track ends 36 px before the right edge, leaving room for the value text;
            // clickOptions and mouseDragged use the same rx() + rw() - 36 - CTRL_W.
            int sw = CTRL_W, tx = right - 36 - sw;
            float fill = Fx.tween("sl." + page.name + s.label, sl.frac(), 20);
            Ui.round(g, tx, cy - 2, sw, 4, 2, Fx.alpha(0x33FFFFFF, open));
            // The filled part is at least 4 px, and the 8 px knob is centred on the end of the
            // fill.
            Ui.round(g, tx, cy - 2, Math.max(4, Math.round(sw * fill)), 4, 2, Fx.alpha(Ui.ACCENT, open));
            Ui.round(g, tx + Math.round(sw * fill) - 4, cy - 4, 8, 8, 4, Fx.alpha(sl == dragging ? Ui.STARLIGHT : Ui.WHITE, open));
        } else if (s instanceof ModList.Choice c) {
            int cw = CTRL_W, cx = right - cw;
            Ui.round(g, cx, cy - 7, cw, 14, 4, Fx.alpha(0x22FFFFFF, open));
            Ui.bold(g, "‹", cx + 5, cy - 4, Fx.alpha(Ui.MUTED, open));
            Ui.bold(g, "›", cx + cw - 9, cy - 4, Fx.alpha(Ui.MUTED, open));
            String v = c.options[c.get()];
            Ui.text(g, v, cx + (cw - Ui.width(v)) / 2, cy - 4, Fx.alpha(Ui.WHITE, open));
        } else if (s instanceof ModList.Key k) {
            KeyMapping km = k.key.get();
            boolean listen = listening == k;
            // Shows a prompt while waiting for a key, "?" when the setting has no mapping, and
            // otherwise the bound key's name.
            String name = listen ? "> press a key <" : km == null ? "?" : km.getTranslatedKeyMessage().getString();
            int kw = 90, kx = right - kw;
            Ui.round(g, kx, cy - 7, kw, 14, 4, Fx.alpha(listen ? 0x558B7BFF : 0x22FFFFFF, open));
            Ui.ring(g, kx, cy - 7, kw, 14, 4, Fx.alpha(listen ? Ui.ACCENT : 0x14FFFFFF, open));
            Ui.bold(g, name, kx + (kw - Ui.width(name, true)) / 2, cy - 4, Fx.alpha(listen ? Ui.WHITE : Ui.STARLIGHT, open));
        } else if (s instanceof ModList.Button || s instanceof ModList.Action) {
            // Button width is the bold label plus 24 px of padding; clickOptions tests the same
            // box.
            int bw = Ui.width(s.label, true) + 24;
            boolean bh = inList && Ui.inside(mx, my, x, cy - 8, bw, 16);
            Ui.round(g, x, cy - 8, bw, 16, 5, Fx.alpha(bh ? 0xFFA899FF : Ui.ACCENT, open));
            Ui.bold(g, s.label, x + 12, cy - 4, Fx.alpha(0xFF0E0B2A, open));
        }
    }

    /**
     * mem names the tween, so each switch animates on its own; the 10 px knob slides 12 px across
     * the 24 px track.
     */
    private static void toggle(GuiGraphicsExtractor g, String mem, boolean on, int x, int y, float open) {
        float a = Fx.tween(mem, on ? 1f : 0f, 16);
        Ui.round(g, x, y, 24, 12, 6, Fx.alpha(Fx.mix(0x40FFFFFF, Ui.ACCENT, a), open));
        Ui.round(g, x + 1 + Math.round(a * 12), y + 1, 10, 10, 5, Fx.alpha(Ui.WHITE, open));
    }

    // ---- navigation ----

    public void open(ModList.Mod m) {
        openPage(m);
    }

    /**
     * Switches to the mod's page, restarting the slide-in, jumping the list to the top and
     * cancelling any key wait.
     */
    private void openPage(ModList.Mod m) {
        page = m;
        pageChanged = System.currentTimeMillis();
        sScrollTarget = 0;
        sScroll = 0;
        Fx.set("sscroll", 0); // reset the eased value too, so the new page starts at the top
        listening = null;
        Fx.tab();
    }

    /**
     * Returns to the grid, clearing all input state, replaying the card drop-in through catChanged
     * and saving the config.
     */
    private void closePage() {
        page = null;
        editing = null;
        listening = null;
        dragging = null;
        catChanged = System.currentTimeMillis();
        Config.get().save();
        Fx.tab();
    }

    // ---- input ----

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        // Recomputes the panel first, so hit tests match the current window size.
        layout();
        double x = e.x(), y = e.y();

        // the close button works everywhere
        if (Ui.inside(x, y, px + pw - 28, py + 8, 18, 18)) {
            onClose();
            return true;
        }

        // While a page is open, every click other than close is handled by clickOptions.
        if (page != null) {
            return clickOptions(x, y, e.button());
        }

        // category tabs
        int tx = px + 12, ty = py + 36;
        for (int i = 0; i < ModList.CATS.length; i++) {
            int w = Ui.width(ModList.CATS[i].toUpperCase(Locale.ROOT), true);
            if (Ui.inside(x, y, tx - 4, ty - 4, w + 8, 16)) {
                // Any tab click clears the search; only a real change resets the scroll and
                // replays the drop-in. Clicking the active tab just consumes the click.
                if (cat != i || !query.isEmpty()) {
                    cat = i;
                    query = "";
                    scrollTarget = 0;
                    catChanged = System.currentTimeMillis();
                    Fx.tab();
                }
                return true;
            }
            tx += w + 14;
        }

        // Clicks outside the grid area go to the default Screen handling.
        if (!Ui.inside(x, y, gx(), gy(), gw(), gh())) {
            return super.mouseClicked(e, dbl);
        }
        for (int[] b : cardBoxes) {
            int cx = b[0], cy = b[1];
            // Skips boxes the click misses and any box whose index no longer fits shown.
            if (!Ui.inside(x, y, cx, cy, CW, CH) || b[2] >= shown.size()) {
                continue;
            }
            ModList.Mod m = shown.get(b[2]);

            // the favourite star
            if (Ui.inside(x, y, cx + CW - 15, cy + 3, 12, 12)) {
                // Favourites are stored by mod name, so the star test and the ★ tab both compare
                // names.
                List<String> favs = Config.get().favorites;
                if (favs.contains(m.name)) {
                    favs.remove(m.name);
                } else {
                    favs.add(m.name);
                }
                Config.get().save();
                Fx.toggle(favs.contains(m.name));
                return true;
            }

            // the status pill toggles the mod; anything else opens options
            if ((Ui.inside(x, y, cx + 4, cy + CH - 17, CW - 8, 13) || m.settings.isEmpty() || e.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) && m.toggleable()) {
                boolean to = !m.enabled();
                m.setEnabled(to);
                Config.get().save();
                Fx.toggle(to);
            } else if (!m.settings.isEmpty()) {
                Fx.click();
                openPage(m);
            } else {
                Fx.click(); // nothing to open or toggle
            }
            return true;
        }
        return super.mouseClicked(e, dbl);
    }

    /**
     * Returns true for every click, so while a page is open clicks never reach the default Screen
     * handling.
     */
    private boolean clickOptions(double x, double y, int button) {
        // Any click ends text editing and saves before the click is handled further.
        if (editing != null) {
            editing = null;
            Config.get().save();
        }
        if (listening != null) {
            // a click anywhere cancels waiting for a key
            listening = null;
            return true;
        }

        // back
        if (Ui.inside(x, y, px + 10, py + 8, 18, 18)) {
            closePage();
            return true;
        }

        // switch + reset
        int rx = px + pw - 34;
        if (page.toggleable()) {
            int sw = rx - 62;
            if (Ui.inside(x, y, sw, py + 9, 62, 16)) {
                boolean to = !page.enabled();
                page.setEnabled(to);
                Config.get().save();
                Fx.toggle(to);
                return true;
            }
            rx = sw - 6;
        }
        // RESET is only drawn and clickable when the page has settings.
        if (!page.settings.isEmpty() && Ui.inside(x, y, rx - 44, py + 9, 44, 16)) {
            page.reset();
            Config.get().save();
            Fx.drop();
            return true;
        }

        // Clicks elsewhere in the panel are consumed and do nothing.
        if (!Ui.inside(x, y, px + 8, ry(), pw - 16, rh())) {
            return true;
        }
        int rx2 = rx(), rx3 = rx2 + rw();
        for (Row r : rows()) {
            int y2 = ry() + r.y - Math.round(sScroll);
            // A row is chosen by y alone; each control then checks x where it needs to.
            if (y < y2 || y >= y2 + r.h) {
                continue;
            }
            int cy = y2 + (r.h - 2) / 2;
            ModList.Setting s = r.setting;

            if (s instanceof ModList.Bool b) {
                b.set(!b.get());
                Fx.toggle(b.get());
            } else if (s instanceof ModList.LBool b) {
                b.set(!b.get());
                Fx.toggle(b.get());
            } else if (s instanceof ModList.LChoice c) {
                int cw = CTRL_W, cxx = rx3 - cw;
                if (x >= cxx) {
                    // The left half of the box or a right-click steps back, the right half steps
                    // forward. With a 116 px box, the first 58 px step by -1.
                    c.step(x < cxx + cw / 2.0 || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? -1 : 1);
                    Fx.tab();
                }
            } else if (s instanceof ModList.Text t) {
                editing = t;
                Fx.click();
            } else if (s instanceof ModList.HudSwitch sw) {
                Config.Pos pos = Config.get().pos(sw.hud);
                pos.on = !pos.on;
                Fx.toggle(pos.on);
            } else if (s instanceof ModList.Slider sl) {
                int sw = CTRL_W, cxx = rx3 - 36 - sw;
                // The track accepts 6 px of slack on each side, and x is mapped linearly onto
                // min..max. For example, with min 0 and max 10, a click 29 px into a 116 px track
                // sets 2.5.
                if (x >= cxx - 6 && x <= cxx + sw + 6) {
                    dragging = sl;
                    sl.set(sl.min + (float) ((x - cxx) / sw) * (sl.max - sl.min));
                    Fx.click();
                }
            } else if (s instanceof ModList.Choice c) {
                int cw = CTRL_W, cxx = rx3 - cw;
                if (x >= cxx) {
                    c.step(x < cxx + cw / 2.0 || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? -1 : 1);
                    Fx.tab();
                }
            } else if (s instanceof ModList.Key k) {
                listening = k;
                Fx.click();
            } else if (s instanceof ModList.Action a) {
                if (Ui.inside(x, y, rx2, cy - 8, Ui.width(s.label, true) + 24, 16)) {
                    Fx.click();
                    Config.get().save();
                    // When the action closes the menu, the screen is dismissed before the action
                    // runs.
                    if (a.close) {
                        Minecraft.getInstance().setScreen(null);
                    }
                    a.run.run();
                    return true;
                }
            } else if (s instanceof ModList.Button b) {
                if (Ui.inside(x, y, rx2, cy - 8, Ui.width(s.label, true) + 24, 16)) {
                    Config.get().save();
                    Fx.click();
                    // The HUD editor gets this screen as its parent.
                    Minecraft.getInstance().setScreen(new HudEditorScreen(this, b.hud));
                }
            }
            // Any click on a row saves, even when it missed the row's control.
            Config.get().save();
            return true;
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        // Uses the same track position as row drawing, without the slide offset, and clamps the
        // fraction to 0..1 so dragging past either end pins the value.
        if (dragging != null && page != null) {
            layout();
            int tx = rx() + rw() - 36 - CTRL_W;
            double f = Math.max(0, Math.min(1, (e.x() - tx) / CTRL_W));
            dragging.set(dragging.min + (float) f * (dragging.max - dragging.min));
            return true;
        }
        return super.mouseDragged(e, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        // Releasing ends the drag and saves once, rather than on every drag step.
        if (dragging != null) {
            dragging = null;
            Config.get().save();
            Fx.drop();
            return true;
        }
        return super.mouseReleased(e);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double sx, double sy) {
        // Each scroll notch moves 24 px on a page and 30 px in the grid; the next frame clamps the
        // target.
        if (page != null) {
            sScrollTarget -= (float) sy * 24;
        } else {
            scrollTarget -= (float) sy * 30;
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        if (editing != null) {
            // While editing, every accepted character goes to the field, up to 200 characters, and
            // the grid's search never sees it.
            if (e.isAllowedChatCharacter() && editing.get().length() < 200) {
                editing.set(editing.get() + e.codepointAsString());
            }
            return true;
        }
        // In the grid, typing starts or extends the search, resets the scroll and replays the
        // drop-in.
        if (page == null && listening == null && e.isAllowedChatCharacter() && query.length() < 24) {
            query += e.codepointAsString();
            scrollTarget = 0;
            catChanged = System.currentTimeMillis();
            return true;
        }
        // Returning false leaves the character to other handlers.
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // While editing, Backspace deletes the last character, Escape or Enter finishes and saves,
        // and Ctrl+V appends the clipboard with newlines turned into spaces, cut to 200
        // characters.
        if (editing != null) {
            String value = editing.get();
            if (e.key() == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
                editing.set(value.substring(0, value.length() - 1));
            } else if (e.key() == GLFW.GLFW_KEY_ESCAPE || e.key() == GLFW.GLFW_KEY_ENTER || e.key() == GLFW.GLFW_KEY_KP_ENTER) {
                editing = null;
                Config.get().save();
            } else if (e.key() == GLFW.GLFW_KEY_V && (e.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0) { // ctrl+v pastes
                String clip = Minecraft.getInstance().keyboardHandler.getClipboard().replace("\n", " ");
                editing.set((value + clip).substring(0, Math.min(200, (value + clip).length())));
            }
            return true; // the grid's shortcuts must not fire while typing
        }
        if (listening != null) {
            KeyMapping km = listening.key.get();
            if (km != null && e.key() != GLFW.GLFW_KEY_ESCAPE) { // escape cancels
                // Backspace or Delete unbinds the key; any other key (except Escape) becomes the
                // new binding. Then the key lookup is rebuilt and the game options are saved.
                km.setKey(e.key() == GLFW.GLFW_KEY_BACKSPACE || e.key() == GLFW.GLFW_KEY_DELETE ? InputConstants.UNKNOWN : InputConstants.getKey(e));
                KeyMapping.resetMapping();
                Minecraft.getInstance().options.save();
                Fx.toggle(true);
            }
            // The wait ends after one press, whether or not a key was bound.
            listening = null;
            return true;
        }

        // In the grid, Backspace edits the search and replays the drop-in.
        if (page == null && e.key() == GLFW.GLFW_KEY_BACKSPACE && !query.isEmpty()) {
            query = query.substring(0, query.length() - 1);
            catChanged = System.currentTimeMillis();
            return true;
        }
        // Escape on a page goes back to the grid; in the grid, Escape falls through to
        // super.keyPressed.
        if (e.key() == GLFW.GLFW_KEY_ESCAPE && page != null) {
            closePage();
            return true;
        }
        // the menu hotkey closes the menu again while no search is typed
        if (Atoll.menuKey != null && Atoll.menuKey.matches(e) && query.isEmpty()) {
            onClose();
            return true;
        }
        return super.keyPressed(e);
    }

    @Override
    public void onClose() {
        // Saves the config, then returns to the screen that opened the menu.
        Config.get().save();
        Fx.close();
        Minecraft.getInstance().setScreen(parent);
    }
}
