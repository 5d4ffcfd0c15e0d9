/*
 * Draws the configurable overlay elements on top of the game each frame, driven by screen-fraction
 * positions, scale, tint and style stored per element in Config. render walks IDS in order, skips
 * disabled elements, decides from live game and tracker state whether each has something to show,
 * and hands the survivors to draw. draw asks size for the element's natural pixel size, clamps the
 * scaled rectangle onto the screen, pushes a translated and scaled pose, and publishes the
 * element's position, tint and shadow flag in static fields that bg, pill and the text helpers
 * read; these are reset in a finally block. Each element's line or row builder is called both by
 * size and by its drawer, so measured and painted content come from the same data, and preview
 * mode swaps in sample text when live values are missing. speedTick has to run once per client
 * tick to feed the speedometer.
 */
package gg.talmevel;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Renders HUD elements. Positions are stored as screen fractions and edited in
 * {@link HudEditorScreen}.
 */
public final class Hud {
    /** Element ids in draw order; {@link #NAMES} matches them by index. */
    public static final String[] IDS = {"stats", "info", "skills", "fps", "ping", "cps",
            "keys", "coords", "armor", "effects", "clock", "sprint", "custom", "pickups",
            "profit", "slayer", "pet", "timers", "drops", "zealot", "dungeon", "sidebar",
            "speed", "mining", "memory", "defspeed"};
    /**
     * Must stay the same length and order as IDS, because name() looks an id up by its index here.
     */
    public static final String[] NAMES = {"Stat Bars", "Island Info", "Skill Tracker",
            "FPS", "Ping", "CPS", "Keystrokes", "Coordinates", "Armor Status",
            "Potion Effects", "Clock", "Toggle Sprint", "Custom Text",
            "Pickup Log", "Profit Tracker", "Slayer Tracker", "Pet Display",
            "Event Timers", "Rare Drops", "Zealot Tracker", "Dungeon Run", "Sidebar",
            "Speedometer", "Mining Panel", "Memory", "Defense & Speed"};
    /** Tint choices (index 1 = chroma). 0 keeps each element's own colour. */
    public static final int[] COLORS = {0, 1, 0xFFFFFFFF, 0xFF8B7BFF, 0xFF5CC8FF, 0xFFFFD166,
            0xFF5BE38C, 0xFFF48FB1, 0xFFFF5A5F};
    /**
     * Parallel to COLORS: the entry at index i labels the tint stored at COLORS[i].
     */
    public static final String[] COLOR_NAMES = {
            "Default", "Chroma", "White", "Violet", "Cyan", "Gold", "Green", "Pink", "Red"};
    /**
     * Indexed by Config.Pos.style: 0 draws the rounded panel, 1 skips the backing and forces a
     * text shadow, 2 draws a faint fill with a tinted ring.
     */
    public static final String[] STYLES = {"Panel", "Text only", "Outlined"};

    /**
     * Position of the element draw() is currently painting; it is non-null only between draw's
     * setup and its finally block, so helpers called from anywhere else fall back to style 0.
     */
    private static Config.Pos cur;

    /**
     * Linear search over IDS; an id not in the table is returned unchanged instead of failing.
     */
    public static String name(String id) {
        for (int i = 0; i < IDS.length; i++) if (IDS[i].equals(id)) return NAMES[i];
        return id;
    }

    /** Backing colour behind an element (alpha from the opacity setting), or 0 when disabled. */
    static int bgColor() {
        Config c = Config.get();
        // Opacity is scaled into the alpha byte on top of a fixed RGB base, e.g. opacity 0.5 gives
        // round(127.5) = 128, so alpha 0x80; a disabled background yields 0, a fully transparent
        // fill.
        return c.hudBackground ? (Math.round(c.hudOpacity * 255) << 24) | 0xA0B1E : 0;
    }

    /** Rounded backing panel honouring the element's style. */
    static void bg(GuiGraphicsExtractor g, int w, int h) {
        // Outside draw() there is no current element, so the panel style is assumed.
        int st = cur == null ? 0 : cur.style;
        if (st == 1) return; // text only
        if (st == 2) {
            // The ring takes the element's tint, but falls back to the accent colour when there is
            // no tint (0) or the chroma marker, since neither is a usable ARGB value.
            int c = Ui.hudTint == 0 || Ui.hudTint == Ui.CHROMA ? Ui.ACCENT : Ui.hudTint;
            Ui.round(g, 0, 0, w, h, 5, 0x330A0B1E);
            // Keeps only the RGB of the chosen colour and forces alpha 0xCC.
            Ui.ring(g, 0, 0, w, h, 5, 0xCC000000 | (c & 0xFFFFFF));
            return;
        }
        Ui.round(g, 0, 0, w, h, 5, bgColor());
    }

    // ---- text panels ----

    /** Custom HUD text with tags expanded by the tracker. "\n" breaks lines. */
    private static List<String> customLines() {
        // Tags are expanded before splitting, so a tag whose value contains a line break also
        // starts a new line.
        String text = Tracker.expand(Config.get().customText);
        List<String> out = new ArrayList<>();
        // The regex matches either a literal backslash followed by n, as typed into a config
        // field, or a real newline, so "a\nb" typed by hand renders as two lines.
        for (String line : text.split("\\\\n|\\n")) out.add(line);
        return out;
    }

    private static void custom(GuiGraphicsExtractor g, int w, int h) {
        bg(g, w, h);
        // Lines start at y 4 with an 11 px step, the same spacing linesSize assumes when it
        // reports n * 11 + 5.
        int y = 4;
        for (String line : customLines()) {
            Ui.bold(g, line, 7, y, -1);
            y += 11;
        }
    }

    /** Width/height for a body of lines under {@link #bg} padding. */
    private static int[] linesSize(List<String> lines, int extra) {
        // Width starts at 60 px; 14 covers the 7 px left margin used by the drawers plus 7 px on
        // the right.
        int w = 60;
        for (String s : lines) w = Math.max(w, Ui.width(s, true) + 14);
        // Height example: three lines give 3 * 11 + 5 = 38 px, plus any extra padding passed in.
        return new int[]{w, lines.size() * 11 + 5 + extra};
    }

    private static List<String> pickupLines(boolean preview) {
        List<String> out = new ArrayList<>();
        // The configured line count is rounded and never below 1.
        int lines = Math.max(1, Math.round(Config.get().pickupLines));
        // Sample lines only replace an empty log; once real pickups exist the preview shows them
        // instead.
        if (preview && Tracker.PICKS.isEmpty()) {
            out.add("+64 Enchanted Sugar");
            out.add("+12 Wheat");
            out.add("-1 Revive Stone");
            return out;
        }
        for (Tracker.Pick p : Tracker.PICKS) {
            if (out.size() >= lines) break;
            // Positive counts get an explicit "+"; negative counts already carry their minus sign,
            // and zero prints as "0".
            out.add((p.count > 0 ? "+" : "") + p.count + " " + p.name);
        }
        return out;
    }

    private static void pickups(GuiGraphicsExtractor g, boolean preview, int w, int h) {
        bg(g, w, h);
        int y = 4;
        long now = System.currentTimeMillis();
        int idx = 0;
        for (String line : pickupLines(preview)) {
            // Entries older than 6 seconds fade out over the next 2, down to 15% alpha.
            float alpha = 1f;
            // idx walks PICKS in step with the lines, which works because pickupLines takes
            // entries from the start of PICKS in order; in preview the sample lines skip the fade
            // and stay opaque.
            if (!preview && idx < Tracker.PICKS.size()) {
                long age = now - Tracker.PICKS.get(idx).at;
                // Example: at 7000 ms the alpha is 1 - 1000 / 2000 = 0.5; from 7700 ms on the 0.15
                // floor holds.
                if (age > 6000) alpha = Math.max(0.15f, 1f - (age - 6000) / 2000f);
            }
            // Lines beginning with "-" (items lost) are red, all others green.
            Ui.bold(g, line, 7, y, Fx.alpha(line.startsWith("-") ? 0xFFFF7A7F : 0xFF7CF2A6, alpha));
            y += 11;
            idx++;
        }
    }

    private static List<String> profitLines(boolean preview) {
        List<String> out = new ArrayList<>();
        // In preview, and only while no profit session has started (profitStart 0), a sample
        // figure is shown.
        out.add("Profit  " + SkyBlock.compact(
                preview && Tracker.profitStart == 0 ? 1_234_567 : Tracker.profit));
        if (Config.get().profitPerHour)
            out.add(SkyBlock.compact(preview && Tracker.profitStart == 0 ? 4_200_000 : Tracker.profitPerHour()) + " / hour");
        return out;
    }

    private static void profit(GuiGraphicsExtractor g, boolean preview, int w, int h) {
        bg(g, w, h);
        List<String> out = profitLines(preview);
        // The first line is always present; the per-hour line exists only when profitPerHour is
        // on.
        Ui.bold(g, out.get(0), 7, 4, 0xFFFFD166);
        if (out.size() > 1) Ui.text(g, out.get(1), 7, 15, Ui.MUTED);
    }

    private static List<String> slayerLines(boolean preview) {
        List<String> out = new ArrayList<>();
        // Sample lines appear only when no boss is tracked; a live boss with empty progress yields
        // a single line.
        if (preview && Tracker.slayerBoss.isEmpty()) {
            out.add("Revenant Horror IV");
            out.add("(1,240/2,400) Combat XP");
            return out;
        }
        out.add(Tracker.slayerBoss);
        if (!Tracker.slayerProgress.isEmpty()) out.add(Tracker.slayerProgress);
        return out;
    }

    private static void slayer(GuiGraphicsExtractor g, boolean preview, int w, int h) {
        bg(g, w, h);
        // A 2 px red strip at x 3 runs the panel height minus 8; text starts at x 9, which is why
        // size() adds 2 px to the slayer width.
        Ui.round(g, 3, 4, 2, h - 8, 1, 0xFFFF5A5F);
        List<String> out = slayerLines(preview);
        Ui.bold(g, out.get(0), 9, 4, -1);
        if (out.size() > 1) {
            String line2 = out.get(1);
            // Progress lines containing either boss phrase are highlighted red, others stay muted.
            int col = line2.contains("Slay the boss") || line2.contains("Boss slain") ? 0xFFFF5A5F : Ui.MUTED;
            Ui.text(g, line2, 9, 15, col);
        }
    }

    private static List<String> petLines(boolean preview) {
        List<String> out = new ArrayList<>();
        if (preview && Tracker.pet.isEmpty()) {
            out.add("[Lvl 87] Golden Dragon");
            out.add("1.2M/3.4M XP (35%)");
            return out;
        }
        out.add(Tracker.pet);
        // The XP line is added only when petLevel is enabled and XP text is known.
        if (Config.get().petLevel && !Tracker.petXp.isEmpty()) out.add(Tracker.petXp);
        return out;
    }

    private static void pet(GuiGraphicsExtractor g, boolean preview, int w, int h) {
        bg(g, w, h);
        List<String> out = petLines(preview);
        Ui.bold(g, out.get(0), 7, 4, 0xFFFFD166);
        if (out.size() > 1) Ui.text(g, out.get(1), 7, 15, Ui.MUTED);
    }

    private static void timers(GuiGraphicsExtractor g, int w, int h) {
        bg(g, w, h);
        int y = 4;
        // Each timer row is a {label, value} pair; the label is drawn muted on the left and the
        // value bold and right-aligned.
        for (String[] row : Tracker.timers()) {
            Ui.text(g, row[0], 7, y, Ui.MUTED);
            // Values equal to "NOW" or ending in "left" are green, the rest white.
            int col = row[1].equals("NOW") || row[1].endsWith("left") ? 0xFF5BE38C : -1;
            Ui.bold(g, row[1], w - 7 - Ui.width(row[1], true), y, col);
            y += 11;
        }
    }

    // ---- shared accent-card row layout ----

    /** Rare Drops: most recent first, at most eight entries. */
    private static List<String[]> dropRows(boolean preview) {
        // Row 0 is the card title with an empty value, which rows() leaves blank.
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Rare Drops", ""});
        if (preview && Grind.DROPS.isEmpty()) {
            rows.add(new String[]{"Summoning Eye", "x2"});
            rows.add(new String[]{"Ender Necklace", "x1"});
            return rows;
        }
        int n = 0;
        // Entries are copied into a list and reversed so the map's later entries come first.
        List<java.util.Map.Entry<String, Integer>> entries = new ArrayList<>(Grind.DROPS.entrySet());
        Collections.reverse(entries);
        for (var e : entries) {
            // n counts rows already added, so at most eight drop rows follow the title.
            if (n++ >= 8) break;
            rows.add(new String[]{e.getKey(), "x" + e.getValue()});
        }
        return rows;
    }

    /** Zealot session: kills, rate, eyes, and how long since the last eye. */
    private static List<String[]> zealotRows(boolean preview) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Zealots", ""});
        // Sample numbers appear only in preview while no zealot has been killed.
        boolean demo = preview && Grind.zealotKills == 0;
        int kills = demo ? 412 : Grind.zealotKills;
        rows.add(new String[]{"Kills", String.format(Locale.ROOT, "%,d", kills)});
        if (Config.get().zealotRate) {
            // Elapsed session hours; 0 when no session start has been recorded.
            double hours = Grind.zealotStart == 0 ? 0
                    : (System.currentTimeMillis() - Grind.zealotStart) / 3_600_000.0;
            // The rate needs more than 0.01 h (36 s) of session, e.g. 100 kills over 0.5 h gives
            // 200/h; otherwise "-" is shown.
            String rate = demo ? "1,180/h"
                    : hours > 0.01 ? String.format(Locale.ROOT, "%,d/h", Math.round(kills / hours)) : "-";
            rows.add(new String[]{"Rate", rate});
        }
        rows.add(new String[]{"Summoning Eyes", String.valueOf(demo ? 2 : Grind.eyes)});
        rows.add(new String[]{"Since last eye",
                String.format(Locale.ROOT, "%,d", demo ? 87 : Grind.sinceEye)});
        rows.add(new String[]{"Special Zealots", String.valueOf(demo ? 3 : Grind.specials)});
        return rows;
    }

    /** Dungeon run scoreboard, live elements only. */
    private static List<String[]> dungeonRows(boolean preview) {
        List<String[]> rows = new ArrayList<>();
        // Outside a dungeon the preview shows a sample run instead of empty fields.
        boolean demo = preview && !Grind.inDungeon;
        rows.add(new String[]{"Catacombs " + (demo ? "F1" : Grind.dFloor), demo ? "04m 12s" : Grind.dTime});
        rows.add(new String[]{"Cleared", demo ? "62%" : Grind.dCleared});
        rows.add(new String[]{"Secrets", demo ? "9" : Grind.dSecrets});
        rows.add(new String[]{"Crypts", demo ? "3" : Grind.dCrypts});
        rows.add(new String[]{"Puzzles", demo ? "1/2" : Grind.dPuzzles});
        rows.add(new String[]{"Deaths", demo ? "0" : Grind.dDeaths});
        // Drops any row whose value is null and every non-title row whose value is empty; the
        // identity check against rows.get(0) keeps the title even when the run time is still an
        // empty string.
        rows.removeIf(r -> r[1] == null || (r != rows.get(0) && r[1].isEmpty()));
        return rows;
    }

    private static List<Component> sidebarLines() {
        List<Component> lines = SkyBlock.sidebarComponents();
        // With footer hiding on, lines whose colour-stripped, lower-cased text mentions
        // "hypixel.net" are removed from the list returned by sidebarComponents.
        if (Config.get().sidebarHideFooter && !lines.isEmpty())
            lines.removeIf(component -> SkyBlock.strip(component.getString()).toLowerCase(Locale.ROOT).contains("hypixel.net"));
        return lines;
    }

    private static List<Component> sidebarPreview() {
        List<Component> lines = sidebarLines();
        // More than one line means a title plus content, the same threshold render uses before
        // showing the sidebar; anything less is replaced by sample lines.
        if (lines.size() > 1) return lines;
        List<Component> demo = new ArrayList<>();
        demo.add(Component.literal("§e§lSKYBLOCK"));
        demo.add(Component.literal("§7Spring 7th"));
        demo.add(Component.literal("§74:40am"));
        demo.add(Component.literal("§7⏣ §bYour Island"));
        demo.add(Component.literal(""));
        demo.add(Component.literal("Purse: §66,386.6"));
        return demo;
    }

    private static int[] sidebarSize(boolean preview) {
        Font font = Minecraft.getInstance().font;
        List<Component> lines = preview ? sidebarPreview() : sidebarLines();
        int width = 80;
        // At least 80 px wide; 16 px adds an 8 px margin on each side of the widest line.
        for (Component line : lines) width = Math.max(width, font.width(line) + 16);
        // 10 px per line plus 8 px padding, counting at least one line so an empty sidebar still
        // gets a box.
        return new int[]{width, Math.max(1, lines.size()) * 10 + 8};
    }

    private static void sidebar(GuiGraphicsExtractor g, boolean preview, int w, int h) {
        Font font = Minecraft.getInstance().font;
        List<Component> lines = preview ? sidebarPreview() : sidebarLines();
        bg(g, w, h);
        // An empty list still leaves the backing panel drawn.
        if (lines.isEmpty()) return;
        int y = 5;
        Component title = lines.get(0);
        // A centred title sits at (w - title width) / 2; otherwise it shares the 8 px left margin
        // with the other lines.
        int titleX = Config.get().sidebarCentreTitle ? (w - font.width(title)) / 2 : 8;
        g.text(font, title, titleX, y, -1, true);
        y += 12;
        // A 1 px divider under the title, in the accent colour at alpha 0x55.
        Ui.round(g, 8, y - 3, w - 16, 1, 0, 0x55000000 | (Ui.ACCENT & 0xFFFFFF));
        for (int i = 1; i < lines.size(); i++) {
            // Body lines get a shadow when the element asked for one, when drawn outside draw(),
            // or when the style is not the plain panel.
            g.text(font, lines.get(i), 8, y, -1, Ui.hudShadow || cur == null || cur.style != 0);
            y += 10;
        }
    }

    private static List<String[]> miningRows(boolean preview) {
        List<String[]> rows = new ArrayList<>();
        // Rows are whatever Features.section reports under each heading.
        List<String[]> commissions = Features.section("Commissions:");
        List<String[]> powders = Features.section("Powders:");
        if (preview && commissions.isEmpty() && powders.isEmpty()) {
            rows.add(new String[]{"Commissions", ""});
            rows.add(new String[]{"Goblin Slayer", "45%"});
            rows.add(new String[]{"Mithril Miner", "DONE"});
            rows.add(new String[]{"Mithril", "12,345"});
            return rows;
        }
        // Live data with neither section yields an empty list; render also hides the panel when
        // only a title would remain.
        if (commissions.isEmpty() && powders.isEmpty()) return rows;
        // The title row is added even when only the powders section has rows.
        rows.add(new String[]{"Commissions", ""});
        rows.addAll(commissions);
        rows.addAll(powders);
        return rows;
    }

    /**
     * NaN in lastX means there is no previous sample, so the first tick after a gap records a
     * position without computing a speed.
     */
    private static double lastX = Double.NaN, lastZ;
    private static double speed;
    private static long lastSpeedTick;

    /** Called once per client tick; keeps a smoothed horizontal speed. */
    static void speedTick(Minecraft minecraft) {
        if (minecraft.player == null) {
            // Clearing the sample when the player is gone keeps a respawn or world change from
            // counting as one huge step.
            lastX = Double.NaN;
            return;
        }
        double x = minecraft.player.getX();
        double z = minecraft.player.getZ();
        // One tick is 50ms, so horizontal distance * 20 is blocks/second.
        if (!Double.isNaN(lastX)) {
            double instant = Math.hypot(x - lastX, z - lastZ) * 20;
            // Exponential smoothing with factor 0.3: from 0 at a steady 10 m/s, speed reads 3,
            // then 5.1, then 6.57, and so on.
            speed += (instant - speed) * 0.3;
        }
        lastX = x;
        lastZ = z;
    }

    private static String speedText() {
        return String.format(Locale.ROOT, "%.1f m/s", speed);
    }

    /** Key/value rows in one accent card (title row 0 stays bright). */
    private static int[] rowsSize(List<String[]> rows) {
        int w = 100;
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            // The title is measured bold (i == 0) and values always bold, as rows() draws them; 26
            // px covers the 9 px left inset, 7 px right margin and a 10 px gap.
            w = Math.max(w, Ui.width(r[0], i == 0) + Ui.width(r[1], true) + 26);
        }
        // Example: three rows give 3 * 11 + 7 = 40 px; the title's 13 px step uses 2 px of that
        // padding.
        return new int[]{w, rows.size() * 11 + 7};
    }

    private static void rows(GuiGraphicsExtractor g, List<String[]> rows, int w, int h, int accent) {
        bg(g, w, h);
        Ui.round(g, 3, 4, 2, h - 8, 1, accent);
        int y = 4;
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            if (i == 0) {
                Ui.bold(g, r[0], 9, y, -1);
                // A non-empty title value is right-aligned in the card's accent colour.
                if (!r[1].isEmpty()) Ui.bold(g, r[1], w - 7 - Ui.width(r[1], true), y, accent);
                y += 13;
            } else {
                Ui.text(g, r[0], 9, y, Ui.MUTED);
                Ui.bold(g, r[1], w - 7 - Ui.width(r[1], true), y, -1);
                y += 11;
            }
        }
    }

    private static int[] timersSize() {
        int w = 90;
        List<String[]> rows = Tracker.timers();
        // Labels are measured plain and values bold, matching timers(); the width never drops
        // below 90.
        for (String[] row : rows) w = Math.max(w, Ui.width(row[0]) + Ui.width(row[1], true) + 24);
        // At least one row of height, so an empty timer list still has a box.
        return new int[]{w, Math.max(1, rows.size()) * 11 + 5};
    }

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private Hud() {
    }

    /** Draws every enabled element that currently has something to show. */
    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while the GUI is hidden or while the HUD editor screen is open.
        if (mc.options.hideGui || mc.screen instanceof HudEditorScreen) return;
        // Counts one increment per frame that reaches the element loop.
        Diag.HUD.incrementAndGet();
        // Called once per frame ahead of the element drawers, which animate through Fx tweens.
        Fx.frame();
        Config cfg = Config.get();
        for (String id : IDS) {
            // Disabled elements are skipped before any visibility condition is evaluated.
            if (!cfg.pos(id).on) continue;
            boolean show = switch (id) {
                case "stats" -> SkyBlock.hasStats();
                // Skills stay visible for skillTimeout seconds after the last skill gain; skillAt
                // 0 means no gain yet.
                case "skills" -> SkyBlock.skillAt > 0
                        && System.currentTimeMillis() - SkyBlock.skillAt < cfg.skillTimeout * 1000;
                case "fps", "keys", "coords", "clock", "cps" -> mc.player != null;
                case "ping" -> mc.player != null && ping() > 0;
                case "sprint" -> cfg.toggleSprint && !Mods.sprintText().isEmpty();
                case "armor" -> mc.player != null && (armorCount() > 0
                        || (cfg.armorHand && !mc.player.getMainHandItem().isEmpty()));
                case "effects" -> mc.player != null && !mc.player.getActiveEffects().isEmpty();
                case "custom" -> mc.player != null && !cfg.customText.isBlank();
                case "pickups" -> !Tracker.PICKS.isEmpty();
                case "profit" -> Tracker.profitStart > 0;
                case "slayer" -> !Tracker.slayerBoss.isEmpty();
                case "pet" -> !Tracker.pet.isEmpty();
                case "timers" -> SkyBlock.inSkyBlock && !Tracker.timers().isEmpty();
                case "drops" -> !Grind.DROPS.isEmpty();
                // Shown inside the zealot area, or for two minutes after SkyBlock.skillAt while
                // the kill count is above zero.
                case "zealot" -> Grind.inZealotArea() || (Grind.zealotKills > 0 && System.currentTimeMillis() - SkyBlock.skillAt < 120_000);
                case "dungeon" -> Grind.inDungeon;
                case "sidebar" -> cfg.sidebar && sidebarLines().size() > 1;
                case "speed" -> mc.player != null;
                // Needs the title plus at least one row, the same rows miningRows would draw.
                case "mining" -> !miningRows(false).isEmpty() && miningRows(false).size() > 1;
                case "memory" -> true;
                case "defspeed" -> SkyBlock.hasStats();
                // Among the listed ids only "info" reaches this branch, so the island panel shows
                // only inside SkyBlock.
                default -> SkyBlock.inSkyBlock;
            };
            // Live drawing passes preview false, so sample data never appears here.
            if (show) draw(g, id, false);
        }
    }

    /** Pixel size {w,h} of an element's content at its current style. */
    static int[] size(String id, boolean preview) {
        // Natural, unscaled size; draw() uses it both to clamp the scaled rectangle and as the
        // width and height handed to the drawer, so it must match what the drawer paints.
        return switch (id) {
            // The fancy style is 12 px per bar row, 24 with the XP bar; the classic style is
            // always 24.
            case "stats" -> Config.get().statStyle == 1
                    ? new int[]{182, Config.get().statXpBar ? 24 : 12}
                    : new int[]{182, 24};
            case "defspeed" -> new int[]{136, 10};
            // Wide enough for the second skill line plus 16 px of margins, never below 150.
            case "skills" -> new int[]{Math.max(150, Ui.width(skillLine2(preview)) + 16), 38};
            case "fps" -> new int[]{Ui.width(fpsText(), true) + 14, 16};
            case "ping" -> new int[]{Ui.width(ping() + " ms", true) + 14, 16};
            case "cps" -> new int[]{Ui.width(cpsText(), true) + 14, 16};
            case "sprint" -> new int[]{Ui.width(Mods.sprintText().isEmpty()
                    ? "Sprinting (Toggled)" : Mods.sprintText(), true) + 14, 16};
            case "keys" -> new int[]{64, keysHeight()};
            case "custom" -> linesSize(customLines(), 0);
            case "pickups" -> linesSize(pickupLines(preview), 0);
            case "profit" -> linesSize(profitLines(preview), 0);
            // Two extra pixels make room for the red strip that shifts slayer text to x 9.
            case "slayer" -> { int[] s = linesSize(slayerLines(preview), 0); s[0] += 2; yield s; }
            case "pet" -> linesSize(petLines(preview), 0);
            case "timers" -> timersSize();
            case "drops" -> rowsSize(dropRows(preview));
            case "zealot" -> rowsSize(zealotRows(preview));
            case "dungeon" -> rowsSize(dungeonRows(preview));
            case "sidebar" -> sidebarSize(preview);
            case "speed" -> new int[]{Ui.width(speedText(), true) + 14, 16};
            case "mining" -> rowsSize(miningRows(preview));
            case "memory" -> new int[]{Ui.width(Features.memory(), true) + 14, 16};
            case "coords" -> new int[]{Math.max(90, Ui.width(coordLine(), true) + 14), coordsHeight()};
            // 18 px per slot plus 8 px padding, at least one slot; 6 extra px of height for
            // durability labels.
            case "armor" -> new int[]{Math.max(1, armorSlots(preview)) * 18 + 8, Config.get().armorDurability ? 30 : 24};
            case "effects" -> new int[]{Math.max(90, effectsWidth(preview)),
                    Math.max(1, effectLines(preview).size()) * 12 + 8};
            case "clock" -> new int[]{Ui.width(clockText(), true) + 14, 16};
            // Only "info" reaches the default; 18 px covers the 10 px left inset plus 8 px, and
            // the height matches info()'s n * 11 + 10.
            default -> { String[] l = infoLines(preview); int w = 0;
                  for (String s : l) w = Math.max(w, Ui.width(s));
                  yield new int[]{w + 18, l.length * 11 + 10}; }
        };
    }

    /**
     * Draws element {@code id} at its saved position, scale and tint. In preview
     * mode sample data stands in for missing live values. Returns the on-screen
     * rect {x, y, w, h}.
     */
    public static int[] draw(GuiGraphicsExtractor g, String id, boolean preview) {
        Config.Pos p = Config.get().pos(id);
        // Example: a natural 100 x 16 element at scale 1.5 covers 150 x 24 on screen.
        int[] natural = size(id, preview);
        int sw = g.guiWidth(), sh = g.guiHeight();
        int w = Math.round(natural[0] * p.scale), h = Math.round(natural[1] * p.scale);
        // Drawing scales up from the top-left corner, so the on-screen rect is
        // (tx, ty, w, h) and every clamp bounds that same rect.
        int tx = Math.round(Math.max(0, Math.min(sw - w, p.x * sw)));
        // Example: y fraction 0.95 on a 240 px high screen with h 24 gives min(216, 228) = 216,
        // keeping the bottom edge on screen.
        int ty = Math.round(Math.max(0, Math.min(sh - h, p.y * sh)));

        g.pose().pushMatrix();
        g.pose().translate(tx, ty);
        g.pose().scale(p.scale, p.scale);
        // Shared state for bg, pill, sidebar and the Ui text helpers; it is cleared in the finally
        // block so a drawer that throws cannot leave its tint or style on the next element.
        cur = p;
        // floorMod maps any stored colour index into range, including negatives, e.g. -1 becomes
        // 8.
        Ui.hudTint = COLORS[Math.floorMod(p.color, COLORS.length)];
        // The text-only style always gets a shadow, because it has no backing to contrast against.
        Ui.hudShadow = p.shadow || p.style == 1;
        try {
            switch (id) {
                case "stats" -> stats(g, preview);
                // Drawers get natural sizes, because the pose scale already stretches them to the
                // on-screen size.
                case "skills" -> skills(g, preview, natural[0]);
                case "fps" -> fps(g, natural[0]);
                case "keys" -> keys(g);
                case "ping" -> pill(g, ping() + " ms", natural[0], pingColor());
                case "cps" -> pill(g, cpsText(), natural[0], -1);
                case "sprint" -> pill(g, preview && Mods.sprintText().isEmpty()
                        ? "Sprinting (Toggled)" : Mods.sprintText(), natural[0], Ui.STARLIGHT);
                case "coords" -> coords(g, natural[0]);
                case "armor" -> armor(g, preview);
                case "effects" -> effects(g, preview, natural[0]);
                case "clock" -> clock(g, natural[0]);
                case "custom" -> custom(g, natural[0], natural[1]);
                case "pickups" -> pickups(g, preview, natural[0], natural[1]);
                case "profit" -> profit(g, preview, natural[0], natural[1]);
                case "slayer" -> slayer(g, preview, natural[0], natural[1]);
                case "pet" -> pet(g, preview, natural[0], natural[1]);
                case "timers" -> timers(g, natural[0], natural[1]);
                case "drops" -> rows(g, dropRows(preview), natural[0], natural[1], Ui.CYAN);
                case "zealot" -> rows(g, zealotRows(preview), natural[0], natural[1], 0xFFB388FF);
                case "dungeon" -> rows(g, dungeonRows(preview), natural[0], natural[1], 0xFFFF5A5F);
                case "sidebar" -> sidebar(g, preview, natural[0], natural[1]);
                case "speed" -> pill(g, speedText(), natural[0], -1);
                case "memory" -> pill(g, Features.memory(), natural[0], -1);
                case "mining" -> rows(g, miningRows(preview), natural[0], natural[1], Ui.CYAN);
                case "defspeed" -> defSpeed(g, preview);
                default -> info(g, preview, natural[0]);
            }
        } finally {
            Ui.hudTint = 0;
            Ui.hudShadow = false;
            cur = null;
        }
        g.pose().popMatrix();
        // Returns the scaled on-screen rectangle, not the natural size.
        return new int[]{tx, ty, w, h};
    }

    private static void stats(GuiGraphicsExtractor g, boolean preview) {
        // Style 1 switches to icon bars; every other value uses the classic layout below.
        if (Config.get().statStyle == 1) { fancyStats(g, preview); return; }
        // Preview shows sample stats only while no max health has been read.
        boolean demo = preview && SkyBlock.maxHealth == 0;
        int hp = demo ? 860 : SkyBlock.health;
        int hpMax = demo ? 1000 : SkyBlock.maxHealth;
        int mana = demo ? 210 : SkyBlock.mana;
        int manaMax = demo ? 300 : SkyBlock.maxMana;
        int def = demo ? 250 : SkyBlock.defense;

        // Health is capped at 1 so overhealth cannot overfill the bar; a zero maximum gives an
        // empty bar rather than dividing by zero.
        float hpFrac = Fx.tween("hud.hp", hpMax > 0 ? Math.min(1f, (float) hp / hpMax) : 0f, 10);
        float mpFrac = Fx.tween("hud.mana", manaMax > 0 ? (float) mana / manaMax : 0f, 10);

        // Health above its maximum turns the health text and bar gold.
        boolean over = hp > hpMax;
        String hpText = fmt(hp) + "/" + fmt(hpMax) + " \u2764";
        // Overflow mana, when present, is prefixed to the mana figure.
        String mpText = (SkyBlock.overflow > 0 ? "\u02ac " + fmt(SkyBlock.overflow) + "  " : "")
                + fmt(mana) + "/" + fmt(manaMax) + " \u270e";
        String defText = fmt(def) + " \u2748";
        Config c = Config.get();
        if (c.statNumbers) {
            Ui.shadow(g, hpText, 0, 0, over ? 0xFFFFC14D : Ui.HEALTH, true);
            // Mana text is right-aligned against the 182 px bar width.
            Ui.shadow(g, mpText, 182 - Ui.width(mpText, true), 0, Ui.MANA, true);
        }
        // Defense is centred on x 91, half of the 182 px width.
        if (c.statDefense) Ui.shadow(g, defText, 91 - Ui.width(defText, true) / 2, 0, Ui.DEFENSE, true);

        Ui.bar(g, 0, 12, 182, 5, hpFrac, over ? 0xFFFFC14D : Ui.HEALTH);
        if (c.statManaBar) Ui.bar(g, 0, 19, 182, 5, mpFrac, Ui.MANA);
    }

    /** Icon bars with centred numbers for health, mana and the vanilla XP level. */
    private static void fancyStats(GuiGraphicsExtractor g, boolean preview) {
        String heartIcon = "\u2764", manaIcon = "\u270e", xpIcon = "\u25ce";
        boolean demo = preview && SkyBlock.maxHealth == 0;
        int hp = demo ? 127 : SkyBlock.health;
        int hpMax = demo ? 200 : SkyBlock.maxHealth;
        int mana = demo ? 103 : SkyBlock.mana;
        int manaMax = demo ? 130 : SkyBlock.maxMana;
        Config c = Config.get();
        // Overhealth uses the same gold as the classic layout.
        int hpCol = hp > hpMax ? 0xFFFFC14D : 0xFFE0303A;
        if (c.statManaBar) {
            // Split row: health left, mana right; overflow mana is appended to the figure.
            fancyBar(g, 0, 0, 89, heartIcon, hpCol,
                    Fx.tween("hud.hp", hpMax > 0 ? Math.min(1f, (float) hp / hpMax) : 0f, 10), fmt(hp), 0xFFFF6B6B);
            // Overflow mana is appended as "+n" after the current mana.
            String manaText = SkyBlock.overflow > 0 ? fmt(mana) + " +" + fmt(SkyBlock.overflow) : fmt(mana);
            // The mana bar starts at 93, leaving a 4 px gap after the 89 px health bar.
            fancyBar(g, 93, 0, 89, manaIcon, 0xFF27D3E8,
                    Fx.tween("hud.mana", manaMax > 0 ? Math.min(1f, (float) mana / manaMax) : 0f, 10),
                    manaText, 0xFF7BEFFF);
        } else {
            fancyBar(g, 0, 0, 182, heartIcon, hpCol,
                    Fx.tween("hud.hp", hpMax > 0 ? Math.min(1f, (float) hp / hpMax) : 0f, 10), fmt(hp), 0xFFFF6B6B);
        }
        if (c.statXpBar) {
            var p = Minecraft.getInstance().player;
            // Without a player the XP bar shows sample level 16 at 60% progress.
            int lv = p == null ? 16 : p.experienceLevel;
            fancyBar(g, 0, 12, 182, xpIcon, 0xFF5BD43A,
                    Fx.tween("hud.xp", p == null ? 0.6f : p.experienceProgress, 10), String.valueOf(lv), 0xFF9CFF6E);
        }
    }

    /** Icon, rounded track and optional centred number. */
    private static void fancyBar(GuiGraphicsExtractor g, int x, int y, int w, String icon, int col,
                                 float frac, String text, int numCol) {
        Ui.shadow(g, icon, x, y + 2, col, false);
        // The track starts 11 px right of the icon and loses that width.
        int bx = x + 11, bw = w - 11;
        Ui.round(g, bx, y + 3, bw, 6, 3, 0xCC101018); // track
        // The fraction is clamped to 0..1 first, e.g. bw 171 at 0.5 gives round(85.5) = 86 px.
        int fill = Math.round(bw * Math.max(0, Math.min(1, frac)));
        if (fill > 0) {
            // The fill is at least 6 px wide so its radius-3 rounding has room; a 1 px light line
            // marks its top edge.
            Ui.round(g, bx, y + 3, Math.max(fill, 6), 6, 3, col);
            g.fill(bx + 3, y + 3, bx + Math.max(fill, 6) - 3, y + 4, 0x40FFFFFF);
        }
        if (Config.get().statNumbers) {
            // Stamped straight onto the bar: dark halo + coloured text, no panel.
            int tx = bx + bw / 2 - Ui.width(text) / 2, ty = y - 1;
            // Four one-pixel offsets in black draw a halo behind the number before the coloured
            // text goes on top.
            for (int[] o : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}})
                Ui.text(g, text, tx + o[0], ty + o[1], 0xFF000000);
            Ui.text(g, text, tx, ty, numCol);
        }
    }

    /** Compact defense and speed bars. */
    private static void defSpeed(GuiGraphicsExtractor g, boolean preview) {
        boolean demo = preview && SkyBlock.maxHealth == 0;
        int def = demo ? 77 : SkyBlock.defense;
        int spd = demo ? 100 : speedStat();
        // Defense fills as def / (def + 100); speed fills up to 400.
        fancyBar(g, 0, 1, 66, "\u2748", 0xFFE8E8F0, Fx.tween("hud.def", def / (def + 100f), 10), fmt(def), Ui.WHITE);
        // Speed fills linearly and is full at 400; defense, using def / (def + 100), approaches
        // but never reaches full, e.g. 77 gives about 0.435.
        fancyBar(g, 70, 1, 66, "\u2726", 0xFFE8E8F0,
                Fx.tween("hud.spd", Math.min(1f, spd / 400f), 10), fmt(spd), Ui.WHITE);
    }

    /** Walking speed ability times 1000; 100 when there is no player. */
    public static int speedStat() {
        var p = Minecraft.getInstance().player;
        if (p == null) return 100;
        // The walking speed ability is scaled by 1000, so the default 0.1 reads as 100.
        return Math.round(p.getAbilities().getWalkingSpeed() * 1000);
    }

    private static String fmt(int n) {
        // Locale.ROOT keeps the grouping separator a comma, e.g. 1234567 becomes "1,234,567".
        return String.format(Locale.ROOT, "%,d", n);
    }

    private static String[] infoLines(boolean preview) {
        // Sample island info appears only in preview while the location is unknown.
        if (preview && SkyBlock.location.isEmpty())
            return new String[]{"\u23e3 The Hub", "Purse  12.4M", "Bits  3,450", "Late Spring 14th \u00b7 2:40pm"};
        Config c = Config.get();
        List<String> lines = new ArrayList<>();
        if (c.infoLocation && !SkyBlock.location.isEmpty()) lines.add("\u23e3 " + SkyBlock.location);
        if (c.infoPurse && !SkyBlock.purse.isEmpty()) lines.add("Purse  " + compactNumber(SkyBlock.purse));
        if (c.infoBits && !SkyBlock.bits.isEmpty()) lines.add("Bits  " + SkyBlock.bits);
        // Trimming handles a missing date or time; the " · " joiner appears only when a time
        // exists.
        String time = (SkyBlock.date + (SkyBlock.time.isEmpty() ? "" : " \u00b7 " + SkyBlock.time)).trim();
        if (c.infoTime && !time.isEmpty()) lines.add(time);
        // A fallback line keeps the panel from being empty when every part is off or unknown.
        if (lines.isEmpty()) lines.add("SkyBlock");
        return lines.toArray(new String[0]);
    }

    private static String compactNumber(String raw) {
        try {
            // Commas are removed before parsing, e.g. "12,400,000" is compacted from 12400000;
            // text that does not parse is shown as it came.
            return SkyBlock.compact(Double.parseDouble(raw.replace(",", "")));
        } catch (NumberFormatException ignored) {
            return raw;
        }
    }

    private static void info(GuiGraphicsExtractor g, boolean preview, int w) {
        String[] lines = infoLines(preview);
        // Recomputes the height the same way size() does, so the backing matches the reported
        // rect.
        int h = lines.length * 11 + 10;
        bg(g, w, h);
        Ui.round(g, 3, 4, 2, h - 8, 1, Ui.ACCENT);
        int y = 6;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Purse and Bits lines are split back into a muted label and a coloured value, relying
            // on the prefixes infoLines wrote.
            if (line.startsWith("Purse")) {
                Ui.text(g, "Purse", 10, y, Ui.MUTED);
                Ui.bold(g, line.substring(5).trim(), 10 + Ui.width("Purse  "), y, 0xFFFFD166);
            } else if (line.startsWith("Bits")) {
                Ui.text(g, "Bits", 10, y, Ui.MUTED);
                Ui.bold(g, line.substring(4).trim(), 10 + Ui.width("Bits  "), y, 0xFF7FDBFF);
            } else if (i == 0) {
                Ui.bold(g, line, 10, y, -1);
            } else {
                Ui.text(g, line, 10, y, Ui.MUTED);
            }
            y += 11;
        }
    }

    private static String skillLine2(boolean preview) {
        if (preview && SkyBlock.skill.isEmpty()) return "+12.5 XP \u00b7 34.5k XP/h";
        // Clamped to at least 1 ms so the rate division below never divides by zero.
        long elapsed = Math.max(1, System.currentTimeMillis() - SkyBlock.sessionStart);
        // The rate stays 0 for the first 15 s of a session; e.g. 5,000 XP over 30 minutes gives
        // 10,000 XP/h.
        double xpHour = elapsed < 15_000 ? 0 : SkyBlock.sessionXp * 3_600_000d / elapsed;
        String eta = "";
        if (Config.get().skillEta && xpHour > 0 && SkyBlock.skillNeed > 0 && SkyBlock.skillHave >= 0) {
            // Seconds to level are remaining XP over the hourly rate times 3600, e.g. 500 XP left
            // at 10,000 XP/h gives 180 s; negatives clamp to 0.
            long secs = Math.max(0, Math.round((SkyBlock.skillNeed - SkyBlock.skillHave) / xpHour * 3600));
            eta = " \u00b7 lvl in " + Tracker.fmt(secs);
        }
        return "+" + SkyBlock.compact(SkyBlock.lastGain) + " XP"
                + (xpHour > 0 && Config.get().skillRate ? " \u00b7 " + SkyBlock.compact(xpHour) + " XP/h" : "") + eta;
    }

    private static void skills(GuiGraphicsExtractor g, boolean preview, int w) {
        boolean demo = preview && SkyBlock.skill.isEmpty();
        String skill = demo ? "Farming" : SkyBlock.skill;
        float pct = demo ? 45.2f : SkyBlock.skillPercent;
        bg(g, w, 38);
        Ui.bold(g, skill, 8, 6, -1);
        // A negative percent means none is known, so the raw progress text is shown instead.
        String right = (pct >= 0 ? String.format(Locale.ROOT, "%.1f%%", pct) : demo ? "" : SkyBlock.skillProgress);
        Ui.bold(g, right, w - 8 - Ui.width(right, true), 6, Ui.CYAN);
        // Without a known percent the bar is tweened toward empty.
        Ui.bar(g, 8, 17, w - 16, 4, Fx.tween("hud.skill", pct >= 0 ? pct / 100f : 0, 8), Ui.CYAN);
        Ui.text(g, skillLine2(preview), 8, 25, Ui.MUTED);
    }

    private static String fpsText() {
        return Minecraft.getInstance().getFps() + " FPS";
    }

    private static void fps(GuiGraphicsExtractor g, int width) {
        pill(g, fpsText(), width, -1);
    }

    /** Ping from Mods when it has one, otherwise the tab-list latency. */
    static int ping() {
        // A positive value from Mods wins; otherwise the tab-list latency of the player's own
        // entry is used, and 0 means unknown, which hides the ping element.
        int observed = Mods.ping();
        if (observed > 0) return observed;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.getConnection() == null) return 0;
        PlayerInfo entry = minecraft.getConnection().getPlayerInfo(minecraft.player.getUUID());
        return entry == null ? 0 : Math.max(0, entry.getLatency());
    }

    private static int pingColor() {
        int ping = ping();
        // Below 80 ms green, below 160 ms gold, otherwise red.
        return ping < 80 ? 0xFF5BE38C : ping < 160 ? 0xFFFFD166 : 0xFFFF5A5F;
    }

    private static String cpsText() {
        int left = Mods.cps(true);
        // With cpsRight on the text reads "L | R CPS", otherwise only the left-click rate.
        return Config.get().cpsRight ? left + " | " + Mods.cps(false) + " CPS" : left + " CPS";
    }

    private static void pill(GuiGraphicsExtractor g, String text, int width, int color) {
        // Every pill is 16 px tall, matching the height size() reports for single-text elements.
        bg(g, width, 16);
        // With a background the text is drawn bold; without one it gets a
        // shadow so it stays legible over the world.
        if (Config.get().hudBackground) Ui.bold(g, text, 7, 4, color);
        else Ui.shadow(g, text, 7, 4, color, true);
    }

    private static void key(GuiGraphicsExtractor g, String id, String label, boolean down, int x, int y, int w, int h) {
        // Each key eases between 0 and 1 under its own tween id, so keys animate independently.
        float t = Fx.tween("keys." + id, down ? 1f : 0f, 22);
        // With the background disabled a translucent black fill keeps keys visible; pressing
        // blends it toward a light fill while the label darkens.
        Ui.round(g, x, y, w, h, 4, Fx.mix(bgColor() == 0 ? 0x40000000 : bgColor(), 0xE6E6E9FF, t));
        int tc = Fx.mix(-1, 0xFF0A0B1E, t);
        Ui.bold(g, label, x + (w - Ui.width(label, true)) / 2, y + (h - 8) / 2, tc);
    }

    private static void keys(GuiGraphicsExtractor g) {
        Options o = Minecraft.getInstance().options;
        // 20 px keys with 2 px gaps: W centred on the top row, A S D below, 64 px in total.
        key(g, "w", "W", o.keyUp.isDown(), 22, 0, 20, 20);
        key(g, "a", "A", o.keyLeft.isDown(), 0, 22, 20, 20);
        key(g, "s", "S", o.keyDown.isDown(), 22, 22, 20, 20);
        key(g, "d", "D", o.keyRight.isDown(), 44, 22, 20, 20);
        Config c = Config.get();
        int y = 44;
        if (c.keysMouse) {
            int l = Mods.cps(true), r = Mods.cps(false);
            // With keysCps on, the label switches to the click rate once it is above zero.
            key(g, "lmb", c.keysCps && l > 0 ? l + " CPS" : "LMB", o.keyAttack.isDown(), 0, y, 31, 20);
            key(g, "rmb", c.keysCps && r > 0 ? r + " CPS" : "RMB", o.keyUse.isDown(), 33, y, 31, 20);
            y += 22;
        }
        if (c.keysSpace) {
            // The space bar is a 10 px strip with a short line across its middle, animated like
            // the keys.
            float t = Fx.tween("keys.space", o.keyJump.isDown() ? 1f : 0f, 22);
            Ui.round(g, 0, y, 64, 10, 4, Fx.mix(bgColor() == 0 ? 0x40000000 : bgColor(), 0xE6E6E9FF, t));
            g.fill(20, y + 4, 44, y + 5, Fx.mix(-1, 0xFF0A0B1E, t));
        }
    }

    private static int keysHeight() {
        Config c = Config.get();
        // Two 20 px key rows plus a 2 px gap make 42; the mouse row adds 22 and the space bar 12,
        // matching keys()'s layout.
        return 42 + (c.keysMouse ? 22 : 0) + (c.keysSpace ? 12 : 0);
    }

    private static String coordLine() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player, sample coordinates keep the element measurable in the editor.
        return mc.player == null ? "X 0  Y 64  Z 0"
                : String.format(Locale.ROOT, "X %d  Y %d  Z %d",
                mc.player.blockPosition().getX(), mc.player.blockPosition().getY(),
                mc.player.blockPosition().getZ());
    }

    private static void coords(GuiGraphicsExtractor g, int width) {
        Minecraft mc = Minecraft.getInstance();
        Config c = Config.get();
        bg(g, width, coordsHeight());
        Ui.bold(g, coordLine(), 7, 4, -1);
        int y = 15;
        // The biome line comes before facing; coordsHeight adds 11 px for each enabled line in the
        // same way.
        if (c.coordsBiome) { Ui.text(g, biome(), 7, y, Ui.MUTED); y += 11; }
        if (!c.coordsFacing) return;
        String facing = "North";
        if (mc.player != null) {
            String raw = mc.player.getDirection().getName();
            // The direction name is capitalised and the yaw normalised into 0..360, e.g. -90
            // becomes 270.
            facing = Character.toUpperCase(raw.charAt(0)) + raw.substring(1)
                    + String.format(Locale.ROOT, "  %.0f\u00b0",
                    ((mc.player.getYRot() % 360) + 360) % 360);
        }
        Ui.text(g, "Facing " + facing, 7, y, Ui.MUTED);
    }

    static int coordsHeight() {
        Config c = Config.get();
        return 16 + (c.coordsFacing ? 11 : 0) + (c.coordsBiome ? 11 : 0);
    }

    /** Current biome's pretty name, read straight from the world. */
    private static String biome() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return "Plains";
        try {
            // The biome key path is title-cased word by word, e.g. "dark_forest" becomes "Dark
            // Forest"; any error while reading it yields an empty line.
            String path = mc.level.getBiome(mc.player.blockPosition()).unwrapKey()
                    .map(key -> key.identifier().getPath()).orElse("unknown");
            StringBuilder sb = new StringBuilder();
            for (String part : path.split("_"))
                if (!part.isEmpty())
                    sb.append(sb.length() > 0 ? " " : "")
                            .append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            return sb.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Head to feet, which is also the left-to-right order of the icons.
     */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private static int armorCount() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return 0;
        int n = 0;
        for (EquipmentSlot s : ARMOR) if (!mc.player.getItemBySlot(s).isEmpty()) n++;
        return n;
    }

    private static java.util.List<net.minecraft.world.item.ItemStack> armorStacks() {
        java.util.List<net.minecraft.world.item.ItemStack> list = new java.util.ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return list;
        for (EquipmentSlot s : ARMOR) {
            var st = mc.player.getItemBySlot(s);
            if (!st.isEmpty()) list.add(st);
        }
        // The main-hand item, when enabled and not empty, is appended after the armor.
        if (Config.get().armorHand && !mc.player.getMainHandItem().isEmpty()) list.add(mc.player.getMainHandItem());
        return list;
    }

    private static int armorSlots(boolean preview) {
        int n = armorStacks().size();
        // Preview reserves four slots while nothing is worn so the element has a usable size.
        return preview && n == 0 ? 4 : n;
    }

    private static void armor(GuiGraphicsExtractor g, boolean preview) {
        Minecraft mc = Minecraft.getInstance();
        java.util.List<net.minecraft.world.item.ItemStack> gear = armorStacks();
        int count = gear.size();
        int w = Math.max(1, armorSlots(preview)) * 18 + 8, h = Config.get().armorDurability ? 30 : 24;
        bg(g, w, h);
        int x = 5;
        // With no player or no gear, four empty slot outlines are drawn instead of items.
        if (mc.player == null || count == 0) {
            for (int i = 0; i < 4; i++) {
                Ui.round(g, x + 1, 5, 16, 16, 3, 0x22FFFFFF);
                x += 18;
            }
            return;
        }
        for (var s : gear) {
            g.item(s, x + 1, 3);
            if (Config.get().armorDurability && s.isDamageableItem()) {
                int left = s.getMaxDamage() - s.getDamageValue();
                // Durability above 999 is shortened to whole thousands, e.g. 1561 left becomes
                // "1k".
                String durability = left >= 1000 ? (left / 1000) + "k" : String.valueOf(left);
                float frac = left / (float) Math.max(1, s.getMaxDamage());
                // Above 50% durability green, above 20% gold, otherwise red.
                int col = frac > 0.5f ? 0xFF5BE38C : frac > 0.2f ? 0xFFFFD166 : 0xFFFF5A5F;
                // Text at 0.75 scale is centred on x + 9, the middle of the 16 px icon.
                Ui.small(g, durability, x + 9 - Math.round(Ui.width(durability) * 0.75f) / 2, 21, col, 0.75f);
            }
            x += 18;
        }
    }

    private static List<String> effectLines(boolean preview) {
        List<String> lines = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            for (MobEffectInstance e : mc.player.getActiveEffects()) {
                String name = e.getEffect().value().getDisplayName().getString();
                if (e.getAmplifier() > 0) name += " " + roman(e.getAmplifier() + 1);
                // Durations are ticks at 20 per second, e.g. 1800 ticks becomes "1:30".
                String time = e.isInfiniteDuration()
                        ? "\u221e"
                        : String.format(Locale.ROOT, "%d:%02d",
                        e.getDuration() / 20 / 60, e.getDuration() / 20 % 60);
                // A tab separates name from time so effectsWidth and effects can split the two
                // cells.
                lines.add(name + "\t" + time);
            }
        }
        if (lines.isEmpty() && preview) {
            lines.add("Speed II\t1:30");
            lines.add("Strength\t0:45");
        }
        return lines;
    }

    private static String roman(int n) {
        String[] r = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Numerals cover 0 to 10; larger or negative values fall back to digits.
        return n >= 0 && n < r.length ? r[n] : String.valueOf(n);
    }

    private static int effectsWidth(boolean preview) {
        int w = 0;
        for (String line : effectLines(preview)) {
            String[] cells = line.split("\t");
            // 30 px covers the 15 px text inset after the dot, the 7 px right margin and an 8 px
            // gap.
            w = Math.max(w, Ui.width(cells[0]) + Ui.width(cells[1], true) + 30);
        }
        return w;
    }

    private static void effects(GuiGraphicsExtractor g, boolean preview, int w) {
        List<String> lines = effectLines(preview);
        // Same height formula as size(), at least one row, so the backing matches the reported
        // rect.
        int h = Math.max(1, lines.size()) * 12 + 8;
        bg(g, w, h);
        int y = 5;
        for (String line : lines) {
            String[] cells = line.split("\t");
            Ui.round(g, 6, y + 1, 5, 5, 2, Ui.ACCENT);
            Ui.text(g, cells[0], 15, y, -1);
            Ui.bold(g, cells[1], w - 7 - Ui.width(cells[1], true), y, Ui.MUTED);
            y += 12;
        }
    }

    private static String clockText() {
        Config c = Config.get();
        // Builds patterns such as "h:mm a" or "HH:mm:ss"; the AM/PM marker is added only in
        // 12-hour mode.
        String pattern = (c.clock24 ? "HH:mm" : "h:mm") + (c.clockSeconds ? ":ss" : "") + (c.clock24 ? "" : " a");
        // Locale.ROOT fixes the AM/PM text regardless of the system locale.
        return LocalTime.now().format(DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
    }

    private static void clock(GuiGraphicsExtractor g, int width) {
        pill(g, clockText(), width, -1);
    }
}
