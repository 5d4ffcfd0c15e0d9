package gg.talmevel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/** Reads the SkyBlock data from the scoreboard sidebar and the action bar. */
public final class SkyBlock {

    public static boolean inSkyBlock;
    public static String location = "";
    public static String purse = "";
    public static String bits = "";
    public static String date = "";
    public static String time = "";

    public static int health;
    public static int maxHealth;
    public static int defense;
    public static int mana;
    public static int maxMana;
    public static int overflow;
    public static long statsAt;

    public static String lastActionBar = "";
    public static long actionBarAt;

    public static String skill = "";
    public static String skillProgress = "";
    public static float skillPercent = -1;
    public static double lastGain;
    /** Raw XP on the progress bar, eg 12000 for 12k/100k. -1 when there's no bar. */
    public static double skillHave = -1;
    public static double skillNeed = -1;
    public static double sessionXp;
    public static long sessionStart;
    public static long skillAt;
    /**
     * Matches a current/max pair such as "1,234/2,000", with optional spaces around the slash.
     */
    private static final java.util.regex.Pattern PAIR =
            java.util.regex.Pattern.compile("([\\d,]+)\\s*/\\s*([\\d,]+)");
    /**
     * Up to three icon characters may sit between the number and the word, but no digit, space or
     * slash.
     */
    private static final java.util.regex.Pattern DEFENSE =
            java.util.regex.Pattern.compile("([\\d,]+)\\s*[^\\d\\s/]{0,3}\\s*Defense");

    // a single number with its own icon right after the mana pair
    private static final java.util.regex.Pattern OVERFLOW =
            java.util.regex.Pattern.compile("^\\s*[^\\d\\s/]{0,3}\\s+([\\d,]+)\\s*[^\\d\\s/,.]{1,3}(\\s|$)");

    // a segment that opens with a stat pair or the defense value
    private static final java.util.regex.Pattern STAT_SEGMENT = java.util.regex.Pattern.compile(
            "^([\\d,]+\\s*/\\s*[\\d,]+|[\\d,]+\\s*[^\\d\\s/]{0,3}\\s*Defense)");
    /**
     * For "+12.5 Farming (152k/500k)", group 1 is the gain, group 2 the skill and group 3 the text
     * inside the parentheses.
     */
    private static final java.util.regex.Pattern SKILL = java.util.regex.Pattern.compile(
            "\\+([\\d,.]+) (Farming|Mining|Combat|Foraging|Fishing|Enchanting|Alchemy|Taming|Carpentry|Runecrafting|Social|Hunting) \\(([^)]+)\\)");

    private static final java.util.regex.Pattern DATE = java.util.regex.Pattern.compile(
            "(Early |Late )?(Spring|Summer|Autumn|Winter) \\d+(st|nd|rd|th)");
    private static final java.util.regex.Pattern TIME = java.util.regex.Pattern.compile("\\d{1,2}:\\d{2}(am|pm)");

    private SkyBlock() {}

    /** Drops every § code. The sidebar rows are colored, and the codes
     *  get in the way of every substring check. */
    public static String strip(String s) {
        String out = ChatFormatting.stripFormatting(s);
        return out == null ? "" : out;
    }

    /** The scoreboard sidebar, one clean line per row, top to bottom. Empty
     *  outside a world. */
    public static List<String> sidebar() {
        java.util.ArrayList<String> lines = new java.util.ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return lines;

        return sidebar(mc.level.getScoreboard());
    }

    /** The given scoreboard's sidebar, one clean line per row, top to bottom. */
    public static List<String> sidebar(Scoreboard board) {
        java.util.ArrayList<String> lines = new java.util.ArrayList<>();
        Objective objective = board.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null) return lines;

        lines.add(strip(objective.getDisplayName().getString()));
        java.util.Collection<PlayerScoreEntry> entries = board.listPlayerScores(objective);
        java.util.List<PlayerScoreEntry> shown = new java.util.ArrayList<>();
        for (PlayerScoreEntry entry : entries) {
            if (!entry.isHidden()) shown.add(entry);
        }
        // highest score is the top row, same as Minecraft draws it
        shown.sort((a, b) -> Integer.compare(b.value(), a.value()));

        for (PlayerScoreEntry entry : shown) {
            Component line = entry.display();
            // Rows with no display text fall back to the owner name, wrapped in that owner's team
            // prefix and suffix.
            if (line == null) {
                PlayerTeam team = board.getPlayersTeam(entry.owner());
                line = PlayerTeam.formatNameForTeam(team, Component.literal(entry.owner()));
            }
            String text = strip(line.getString());
            // surrogate characters left in a row would make the read patterns fail
            lines.add(clean(text));
        }
        return lines;
    }

    /** The sidebar as the server set it up. The colors are the point, the
     *  clean lines above have already thrown them away. Use this to render. */
    public static List<Component> sidebarComponents() {
        java.util.ArrayList<Component> lines = new java.util.ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return lines;

        Scoreboard board = mc.level.getScoreboard();
        Objective objective = board.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null) return lines;

        lines.add(objective.getDisplayName());
        java.util.List<PlayerScoreEntry> shown = new java.util.ArrayList<>();
        for (PlayerScoreEntry entry : board.listPlayerScores(objective)) {
            if (!entry.isHidden()) shown.add(entry);
        }
        shown.sort((a, b) -> Integer.compare(b.value(), a.value()));

        for (PlayerScoreEntry entry : shown) {
            Component line = entry.display();
            if (line == null) {
                PlayerTeam team = board.getPlayersTeam(entry.owner());
                line = PlayerTeam.formatNameForTeam(team, Component.literal(entry.owner()));
            }
            lines.add(line);
        }
        return lines;
    }

    /** Drops every surrogate character (emoji and the like) and trims. */
    private static String clean(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Both halves of a pair are skipped, so a whole supplementary character goes, and so
            // does any lone surrogate.
            if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) continue;
            out.append(c);
        }
        return out.toString().trim();
    }

    public static void update() {
        apply(sidebar());
    }

    public static void apply(List<String> lines) {
        // the objective title names SkyBlock
        boolean title = !lines.isEmpty() && (lines.get(0).toUpperCase().contains("SKYBLOCK")
                || lines.get(0).toUpperCase().contains("SKIBLOCK"));
        boolean money = false;
        for (String line : lines) {
            if (line.startsWith("Purse: ") || line.startsWith("Piggy: ") || line.contains("⏣") || line.startsWith("Bits: ")) {
                money = true;
            }
        }
        // Fresh action bar stats count even when the sidebar shows nothing to go on.
        inSkyBlock = title || money || hasStats();
        // Outside SkyBlock every field keeps its last value. Nothing is cleared here.
        if (!inSkyBlock) return;

        boolean nextIsLocation = false;
        for (String line : lines) {
            // the area line is the first non-blank line after the clock
            if (nextIsLocation && !line.isBlank()) {
                nextIsLocation = false;
                // drop any leading symbols
                String trimmed = line.replaceFirst("^[^\\p{L}\\p{N}]+", "").trim();
                if (!trimmed.isEmpty() && !trimmed.contains(":")) {
                    location = trimmed;
                    // Skips the checks below, so an area row is never also read as money or a
                    // date.
                    continue;
                }
            }
            if (line.startsWith("Purse: ") || line.startsWith("Piggy: ")) {
                // "Purse: " and "Piggy: " are both 7 characters long. firstWord drops anything
                // after the amount, so "Purse: 1,234 (+50)" gives "1,234".
                purse = firstWord(line.substring(7));
            } else if (line.startsWith("Bits: ")) {
                bits = firstWord(line.substring(6));
            } else if (line.contains("⏣") || line.contains("ф")) {
                // keep what follows the location symbol
                location = line.substring(Math.max(line.indexOf('⏣'), line.indexOf('ф')) + 1).trim();
            } else if (DATE.matcher(line).find()) {
                date = line.trim();
            } else if (TIME.matcher(line).find()) {
                // keep only letters, digits, ':' and spaces
                time = line.replaceAll("[^\\p{L}\\p{N}: ]", "").trim();
                nextIsLocation = true;
            }
        }
    }

    public static boolean hasStats() {
        // Stats count as current only for 5 seconds after the last action bar that carried a pair
        // or defense.
        return maxHealth > 0 && System.currentTimeMillis() - statsAt < 5_000;
    }

    private static String firstWord(String s) {
        String t = s.trim();
        int space = t.indexOf(' ');
        return space < 0 ? t : t.substring(0, space);
    }

    private static int num(String s) {
        try {
            // "1,234" gives 1234. Text that is not a number, or is past the int range, gives 0.
            return Integer.parseInt(s.replace(",", ""));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** The action bar is the only feed that carries health and mana. */
    public static void readActionBar(String text) {
        lastActionBar = text;
        actionBarAt = System.currentTimeMillis();
        boolean changed = false;

        // the first pair is health, the second mana; a pair right after '('
        // is the skill progress and is skipped
        java.util.regex.Matcher hit = PAIR.matcher(text);
        int taken = 0;
        // Mana is left unchanged when the bar holds only one counted pair.
        while (hit.find() && taken < 2) {
            // The skipped pair does not count toward the two taken.
            if (hit.start() > 0 && text.charAt(hit.start() - 1) == '(') continue;
            if (taken == 0) {
                health = num(hit.group(1));
                maxHealth = num(hit.group(2));
            } else {
                mana = num(hit.group(1));
                maxMana = num(hit.group(2));
                // overflow mana follows the mana pair
                java.util.regex.Matcher over = OVERFLOW.matcher(text.substring(hit.end()));
                overflow = over.find() ? num(over.group(1)) : 0;
            }
            taken++;
            changed = true;
        }
        hit = DEFENSE.matcher(text);
        if (hit.find()) {
            defense = num(hit.group(1));
            changed = true;
        }
        // The clock moves only when something was parsed, so hasStats runs out 5 seconds after the
        // last bar that had stats.
        if (changed) statsAt = System.currentTimeMillis();

        hit = SKILL.matcher(text);
        if (hit.find()) {
            double gain = Double.parseDouble(hit.group(1).replace(",", ""));
            String name = hit.group(2);
            long now = System.currentTimeMillis();
            // a changed skill or a gap starts a fresh session
            if (!name.equals(skill) || now - skillAt > 5 * 60_000L) {
                skill = name;
                sessionXp = 0;
                sessionStart = now;
            }
            String progress = hit.group(3);
            // count a gain only when the bar changed, the same text repeats
            if (!progress.equals(skillProgress) || gain != lastGain) {
                sessionXp += gain;
                if (name.equals("Combat")) Grind.onCombatGain();
            }
            // "152k/500k", or already a percent
            int slash = progress.indexOf('/');
            // slash > 0 needs text before the slash. A percent form like "42.5%" has no slash, so
            // have and need become -1.
            if (slash > 0) {
                try {
                    skillHave = parseShort(progress.substring(0, slash));
                    skillNeed = parseShort(progress.substring(slash + 1));
                } catch (RuntimeException ex) {
                    skillHave = skillNeed = -1;
                }
            } else {
                skillHave = skillNeed = -1;
            }
            lastGain = gain;
            skillAt = now;
            skillProgress = progress;
            // "152k/500k" gives 152000 * 100 / 500000 = 30.4, and "42.5%" gives 42.5.
            skillPercent = percent(skillProgress);
        }
    }

    private static float percent(String progress) {
        try {
            if (progress.endsWith("%")) {
                return Float.parseFloat(progress.substring(0, progress.length() - 1).replace(",", ""));
            }
            int slash = progress.indexOf('/');
            if (slash <= 0) return -1;
            double cur = parseShort(progress.substring(0, slash));
            double max = parseShort(progress.substring(slash + 1));
            // A zero max gives -1 instead of dividing by zero.
            return max > 0 ? (float) (cur * 100 / max) : -1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /** "152k" to 152000, "2m" to 2000000. */
    private static double parseShort(String s) {
        String t = s.replace(",", "").trim();
        double mult = 1;
        char last = Character.toLowerCase(t.charAt(t.length() - 1));
        if (last == 'k') mult = 1e3;
        else if (last == 'm') mult = 1e6;
        else if (last == 'b') mult = 1e9;
        if (mult != 1) t = t.substring(0, t.length() - 1);
        return Double.parseDouble(t) * mult;
    }

    /** True for an action bar segment that opens with a health/mana pair or
     *  the defense value and holds no parenthesis. */
    public static boolean isStatSegment(String segment) {
        String s = segment.trim();
        // A parenthesis marks the skill progress part, so a segment holding one is not a stat
        // segment even if it opens with a pair.
        return STAT_SEGMENT.matcher(s).find() && !s.contains("(");
    }

    /** 1234 to 1.2k, 1500000 to 1.5M. */
    public static String compact(double n) {
        double v = Math.abs(n);
        // 123456 gives "123k", since trim drops the decimal at 100 and above.
        if (v >= 1e9) return trim(n / 1e9) + "B";
        if (v >= 1e6) return trim(n / 1e6) + "M";
        if (v >= 1e3) return trim(n / 1e3) + "k";
        return trim(n);
    }

    private static String trim(double d) {
        // Locale.ROOT keeps '.' as the decimal mark, which the ".0" check depends on. 2.0 gives
        // "2" and 2.5 gives "2.5".
        String s = String.format(java.util.Locale.ROOT, d >= 100 ? "%.0f" : "%.1f", d);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}
