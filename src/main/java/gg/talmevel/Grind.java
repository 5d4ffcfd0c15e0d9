/*
 * Counts Zealot kills and Summoning Eyes, tallies loot callouts from chat, turns dungeon sidebar
 * and tab lines into HUD strings, fires timed reminder toasts and draws a pulsing red low-health
 * edge. All state lives in static fields that these methods and their callers share. tick runs the
 * reminder check and a throttled entity scan, which feeds zealotsNearby and so inZealotArea.
 * Callers pass chat lines to onChat, combat XP gains to onCombatGain, and scoreboard lines to
 * dungeonTick.
 */
package gg.talmevel;

import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * Zealot / Summoning Eye farming, drop toasts, the dungeon HUD, event reminders
 * and the low-health warning.
 */
public final class Grind {

    private Grind() {}

    /* ---------------- zealots ---------------- */

    /** Session loot, name → count ("Last Breath", "Summoning Eye", ...). */
    public static final Map<String, Integer> DROPS = new LinkedHashMap<>();
    /**
     * Time in milliseconds of the first counted drop since the last resetDrops; 0 while nothing
     * has dropped.
     */
    public static long dropsStart;

    /**
     * Group 1 is the callout, such as "VERY RARE DROP!" or "PET DROP!". Group 2 is the item,
     * matched lazily with optional parentheses around it and an optional trailing Magic Find bonus
     * kept out of it. For "RARE DROP! Enchanted Book (+120% ✯ Magic Find)", group 1 is "RARE
     * DROP!" and group 2 is "Enchanted Book".
     */
    private static final Pattern DROP = Pattern.compile(
            "^((?:VERY |CRAZY |INSANE |PRAY RNGESUS |RNGESUS )?RARE DROP!|PET DROP!|RARE REWARD!)\\s*"
                    + "\\(?(.+?)\\)?(?:\\s*\\(\\+?[\\d,]+% ✯? ?Magic Find\\))?$");
    /**
     * A second pass that strips a trailing "(+N%...)" from the captured item when DROP's stricter
     * Magic Find form did not take it off.
     */
    private static final Pattern MF = Pattern.compile("\\s*\\(\\+[\\d,]+%.*\\)$");

    /**
     * Raised by onCombatGain only while inZealotArea holds.
     */
    public static int zealotKills;
    public static int eyes;
    public static int specials;

    /** Zealot kills since the last Summoning Eye. */
    public static int sinceEye;
    /**
     * Milliseconds of the last Summoning Eye drop, 0 if none since the last reset.
     */
    public static long lastEyeAt;
    public static long zealotStart;
    /**
     * Result of the last scan; any non-zero value makes inZealotArea true.
     */
    public static int zealotsNearby;

    private static long lastScan;

    public static boolean inZealotArea() {
        // True by location keyword, or whenever the last scan saw a Zealot nametag, so farming
        // outside a named area still counts.
        String l = SkyBlock.location.toLowerCase(Locale.ROOT).replace('’', '\'');
        return l.contains("nest") || l.contains("bruiser") || l.contains("zealot") || zealotsNearby > 0;
    }

    /** Count Zealots around us by their nametag so the farm-rate clock knows we are farming. */
    static void scanZealots(Minecraft mc) {
        long now = System.currentTimeMillis();
        // At most one scan per second; the scan is skipped with no world or player loaded.
        if (now - lastScan < 1000 || mc.level == null || mc.player == null) return;
        lastScan = now;
        int n = 0;
        for (Entity e : mc.level.entitiesForRendering()) {
            // 1024 is a squared distance, so only entities within 32 blocks are counted.
            if (e.distanceToSqr(mc.player) > 1024) continue;
            Component name = e.getCustomName();
            if (name != null && name.getString().contains("Zealot")) n++;
        }
        zealotsNearby = n;
    }

    /** A combat XP gain = most likely a zealot. */
    public static void onCombatGain() {
        if (!inZealotArea()) return;
        // The farm-rate clock starts at the first counted kill, not at reset.
        if (zealotStart == 0) zealotStart = System.currentTimeMillis();
        zealotKills++;
        sinceEye++;
    }

    /**
     * Leaves zealotsNearby and the drop map alone; resetDrops clears those drops separately.
     */
    public static void resetZealots() {
        zealotKills = 0;
        eyes = 0;
        specials = 0;
        sinceEye = 0;
        lastEyeAt = 0;
        zealotStart = 0;
    }

    public static void resetDrops() {
        DROPS.clear();
        dropsStart = 0;
    }

    /** Feed every chat line: special spawn + loot callout. */
    public static void onChat(String raw) {
        String message = raw.trim();

        if (message.contains("special Zealot has spawned")) {
            specials++;
            if (Config.get().dropToasts)
                Toasts.show("Special Zealot!", "It can drop a Summoning Eye", 0xFFB388FF);
        }

        Matcher m = DROP.matcher(message);
        // DROP is anchored at both ends, so find only succeeds when it matches the whole trimmed
        // line.
        if (!m.find()) return;

        String type = m.group(1);
        // After MF stripping, one leading "(" and one trailing ")" are removed.
        String item = MF.matcher(m.group(2)).replaceAll("").replaceAll("^\\(|\\)$", "").trim();
        if (item.isEmpty()) return;

        if (dropsStart == 0) dropsStart = System.currentTimeMillis();
        // New items start at 1 and keep insertion order for display.
        DROPS.merge(item, 1, Integer::sum);

        // Substring match, so any item whose name contains "Summoning Eye" resets the kill streak.
        if (item.contains("Summoning Eye")) {
            eyes++;
            sinceEye = 0;
            lastEyeAt = System.currentTimeMillis();
        }

        if (Config.get().dropToasts) {
            double v = Prices.value(Prices.idForName(item));
            // Red for CRAZY, INSANE and both RNGESUS tiers ("PRAY RNGESUS" contains "RNGESUS"),
            // purple for VERY, gold for pets, cyan otherwise.
            int color = type.contains("CRAZY") || type.contains("RNGESUS") || type.contains("INSANE")
                    ? 0xFFFF5A5F
                    : type.contains("VERY") ? 0xFFB388FF : type.contains("PET") ? 0xFFFFD166 : Ui.CYAN;
            // The title drops the "!", e.g. "VERY RARE DROP!" becomes "VERY RARE DROP"; the price
            // is appended only when the lookup returns a positive value.
            Toasts.show(type.replace("!", "").trim(), item
                    + (v > 0 ? "  ·  " + SkyBlock.compact(v) + " coins" : ""), color, 6000);
        }
    }

    /* ---------------- the dungeon HUD ---------------- */

    public static String dSecrets = "", dCrypts = "", dDeaths = "", dPuzzles = "", dTime = "", dCleared = "", dFloor = "";

    /**
     * Text after the first occurrence of token, trimmed, or null if absent; after("Cleared: 45%
     * (12)", "Cleared:") gives "45% (12)".
     */
    private static String after(String line, String token) {
        int i = line.indexOf(token);
        return i < 0 ? null : line.substring(i + token.length()).trim();
    }

    /**
     * Floor, cleared and time are blanked every call, but secrets, crypts, deaths and puzzles keep
     * their last values when the tab list no longer shows them.
     */
    static void dungeonTick(List<String> sidebar, List<String> tab) {
        boolean in = false;
        dFloor = "";
        dCleared = "";
        dTime = "";

        for (String line : sidebar) {
            if (line.contains("Catacombs")) {
                in = true;
                // Matches "(F7)", "(M3)" or "(E)" and keeps the code inside.
                Matcher fm = Pattern.compile("\\((F\\d|M\\d|E)\\)").matcher(line);
                if (fm.find()) dFloor = fm.group(1);
            }
            String c = after(line, "Cleared:");
            // "45% (12)" becomes "45%".
            if (c != null) dCleared = c.replaceAll("\\s*\\(.*\\)", "");
            String t = after(line, "Time Elapsed:");
            if (t != null) dTime = t;
        }

        // Fall back to the tab list.
        if (!in)
            for (String s : tab) {
                if (s.contains("Secrets Found") || s.contains("Crypts:")) {
                    in = true;
                    break;
                }
            }

        // Then to the location line ("The Catacombs").
        if (!in && SkyBlock.location.contains("Catacombs")) in = true;

        // Set before the early return so the flag clears as soon as no source reports a dungeon.
        inDungeon = in;
        if (!in) return;

        for (String raw : tab) {
            String s = raw.trim();
            String v;
            // Only the first token found on a line is used; parentheses are removed, so "(2)"
            // becomes "2".
            if ((v = after(s, "Secrets Found:")) != null) dSecrets = v;
            else if ((v = after(s, "Crypts:")) != null) dCrypts = v;
            else if ((v = after(s, "Team Deaths:")) != null || (v = after(s, "Deaths:")) != null)
                dDeaths = v.replace("(", "").replace(")", "");
            else if ((v = after(s, "Puzzles:")) != null) dPuzzles = v.replace("(", "").replace(")", "");
        }
    }

    public static boolean inDungeon;

    /* ---------------- reminders ---------------- */

    private static int lastDaMinute = -1;
    /**
     * Remembers the last minute already toasted, because this check runs many times within one
     * minute.
     */
    private static int lastJacobMinute = -1;
    /**
     * Allows one cookie warning per low-time stretch; it re-arms once the time text no longer
     * starts with minutes or seconds.
     */
    private static boolean cookieWarned;

    /** Timed toasts for the things you do not want to discover on a death screen. */
    static void reminderTick() {
        Config c = Config.get();
        if (!c.reminders || !SkyBlock.inSkyBlock) return;

        // Uses the local clock's minute only, so the reminders repeat every hour.
        int min = LocalTime.now().getMinute();

        // Dark Auction opens at :55.
        if (c.timerDarkAuction && (min == 50 || min == 54) && lastDaMinute != min) {
            lastDaMinute = min;
            Toasts.show("Dark Auction", "Starts in " + (55 - min) + " min", 0xFFB388FF, 8000);
        }
        if (c.timerJacob && (min == 10 || min == 14) && lastJacobMinute != min) {
            lastJacobMinute = min;
            Toasts.show("Jacob's Contest", "Starts in " + (15 - min) + " min", 0xFF5BE38C, 8000);
        }

        String l = Tracker.cookie;
        // True for text such as "45m 10s" or "30s"; text that starts with hours or days does not
        // match.
        boolean cookie = l.matches("^\\d+m.*") || l.matches("^\\d+s.*");
        if (c.timerCookie && cookie && !cookieWarned) {
            cookieWarned = true;
            Toasts.show("Cookie Buff running out", l + " left", 0xFFFFD166, 10000);
        } else if (!cookie) {
            cookieWarned = false;
        }
    }

    /** How full the warning should be: 0 at healthy, 1 near death. */
    public static float lowHealth() {
        if (!Config.get().lowHealthWarn || !SkyBlock.hasStats() || SkyBlock.maxHealth <= 0)
            return 0f;
        float pct = (float) SkyBlock.health / SkyBlock.maxHealth;
        float watch = Config.get().lowHealthAt;
        if (pct >= watch) return 0f;
        // Once below the threshold the level jumps to at least 0.35. With watch 0.5 and pct 0.4:
        // 0.1 / 0.5 + 0.35 = 0.55; at pct 0 it caps at 1. The 0.05 floor keeps a tiny threshold
        // from inflating the ratio.
        return Math.min(1f, (watch - pct) / Math.max(0.05f, watch) + 0.35f);
    }

    /** The red edge vignette. */
    static void renderLowHealth(GuiGraphicsExtractor g) {
        // Smoothed toward the target, so the vignette fades rather than snapping on or off.
        float a = Fx.tween("lowhp", lowHealth(), 6);
        if (a < 0.01f) return;
        // A slow pulse.
        float pulse = 0.65f + 0.35f * (float) Math.sin(System.currentTimeMillis() / 180.0);
        int alpha = Math.round(150f * a * pulse);
        int w = g.guiWidth(), h = g.guiHeight();
        // At least 12 px, otherwise a ninth of the shorter side; for 480×270 that is 30.
        int thick = Math.max(12, Math.min(w, h) / 9);
        for (int i = 0; i < thick; i++) {
            float f = (float) i / thick;
            // Quadratic falloff from full alpha at the edge to near zero inward; alpha goes in the
            // top byte over the fixed red.
            int color = Math.round(alpha * (1f - f) * (1f - f)) << 24 | 0xE0242E;
            g.fill(0, i, w, i + 1, color);
            g.fill(0, h - 1 - i, w, h - i, color);
            g.fill(i, 0, i + 1, h, color);
            g.fill(w - 1 - i, 0, w - i, h, color);
        }
    }

    static void tick(Minecraft mc) {
        reminderTick();
        // Anything thrown by the entity scan is swallowed; the reminder check has already run.
        try {
            scanZealots(mc);
        } catch (Throwable ignored) {
        }
    }
}
