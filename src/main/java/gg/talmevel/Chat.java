package gg.talmevel;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Chat filters and action bar handling. */
public final class Chat {

    private Chat() {}

    // Hypixel's per-ability hit spam: "Your Hyperion hit 3 enemies for 200.0 damage."
    // (the item name varies, so it's matched structurally, not literally).
    private static final java.util.regex.Pattern ABILITY =
            java.util.regex.Pattern.compile(
                    "^Your .+ hit [\\d,]+ enem(y|ies) for [\\d,.]+ damage\\.?$");

    /** Returns false to suppress a chat message. */
    public static boolean allow(Component message) {
        // Feature scanners run first so they also see messages the filters below swallow.
        try {
            // Scanner exceptions are swallowed, so a failing scanner never blocks filtering or
            // hides a message.
            Tracker.onChat(message);
            Grind.onChat(SkyBlock.strip(message.getString()));
            Features.chat(SkyBlock.strip(message.getString()).trim());
        } catch (Throwable ignored) { }
        String text = SkyBlock.strip(message.getString()).trim();
        Config config = Config.get();
        // The master switch: with chat filters off, nothing is filtered.
        if (!config.chatFilters) return true;
        // Lobby noise filters anywhere.
        if (config.chatLobby && (text.endsWith("joined the lobby!")
                || text.contains("spooked into the lobby") || text.endsWith("slid into the lobby!")))
            return false;
        // Every filter below applies only inside SkyBlock.
        if (!SkyBlock.inSkyBlock) return true;
        if (config.chatProfile && (text.startsWith("You are playing on profile:")
                || text.startsWith("Profile ID:") || text.startsWith("Welcome to Hypixel SkyBlock!")
                || text.startsWith("Latest update:"))) return false;
        // The pattern's ^ and $ anchors make find() match the whole line.
        if (config.chatAbility && (ABILITY.matcher(text).find()
                || text.equals("There are blocks in the way!")
                || text.startsWith("This ability is on cooldown for"))) return false;
        if (config.chatWatchdog && (text.startsWith("[WATCHDOG ANNOUNCEMENT]")
                || text.startsWith("Watchdog has banned") || text.startsWith("Staff have banned")
                || text.startsWith("Blacklisted modifications are a bannable offense"))) return false;
        return true;
    }

    // The last line the chat added, before the tweaks, and how many times in a row it came.
    private static String lastLine;
    private static int repeats;

    /** Chat tweaks for a line the chat adds ({@code lines}: its lines, newest first): a repeat of the
     *  line just added takes that line's place with a grey (xN) count ({@code redraw} runs once it is
     *  taken out), and every line gets a grey time prefix. Returns the line to add. */
    public static Component tweak(Component message, java.util.List<?> lines, Runnable redraw) {
        Config config = Config.get();
        String text = message.getString();
        // Counts up only when stacking is on, the text equals the previous line and the chat still
        // holds that line to replace; otherwise the count resets to 1. lastLine is tracked even
        // while tweaks are off.
        repeats = config.chatTweaks && config.chatStack && text.equals(lastLine) && !lines.isEmpty() ? repeats + 1 : 1;
        lastLine = text;
        // Nothing to add, so the original component is returned as it is.
        if (!config.chatTweaks || (!config.chatTimestamps && repeats == 1)) return message;
        MutableComponent line = Component.empty();
        if (config.chatTimestamps)
            line.append(Component.literal("§7[" + java.time.LocalTime.now().format(
                    java.time.format.DateTimeFormatter.ofPattern(config.chat24h ? "HH:mm" : "h:mm")) + "] "));
        line.append(message);
        if (repeats > 1) {
            // Index 0 is the newest line, the earlier copy of this text.
            lines.remove(0);
            redraw.run();
            line.append(Component.literal(" §7(x" + repeats + ")"));
        }
        return line;
    }

    /** Reads the action bar and, while the stat HUD is on, strips the stat
     *  segments it shows from the bar. */
    public static Component actionBar(Component message) {
        if (message == null) return null;
        Diag.ACTION_BAR.incrementAndGet();
        SkyBlock.readActionBar(SkyBlock.strip(message.getString()));
        Config config = Config.get();
        if (!SkyBlock.inSkyBlock || !config.hideActionBarStats || !config.pos("stats").on)
            return message;
        // Split the bar into (text, style) runs, then drop the stat segments.
        StringBuilder flat = new StringBuilder();
        // One style per character, parallel to flat, so runs can be cut and restyled by index.
        java.util.List<Style> styleAt = new java.util.ArrayList<>();
        message.visit((style, text) -> {
            flat.append(text);
            for (int k = 0; k < text.length(); k++) styleAt.add(style);
            return java.util.Optional.empty();
        }, Style.EMPTY);
        String bar = flat.toString();
        boolean[] keep = new boolean[bar.length()];
        java.util.Arrays.fill(keep, true);
        boolean stripped = false;
        java.util.regex.Matcher spacer = java.util.regex.Pattern.compile(" {3,}").matcher(bar);
        int from = 0;
        java.util.List<int[]> segments = new java.util.ArrayList<>();
        // Each entry is {text start, text end, end of the spacer after it}. For "A   B" this gives
        // {0,1,4} and {4,5,5}, so dropping a segment also drops its spacer.
        while (spacer.find()) { segments.add(new int[]{from, spacer.start(), spacer.end()}); from = spacer.end(); }
        // The last segment has no spacer after it, so its spacer end equals its text end.
        segments.add(new int[]{from, bar.length(), bar.length()});
        for (int[] seg : segments) {
            String part = SkyBlock.strip(bar.substring(seg[0], seg[1]));
            if (SkyBlock.isStatSegment(part)) {
                stripped = true;
                for (int i = seg[0]; i < seg[2]; i++) keep[i] = false;
            }
        }
        if (!stripped) return message;
        // Rebuild with the same styles, trimming the spacing the removed part left.
        MutableComponent rebuilt = Component.empty();
        // Skips removed characters and spaces at both ends. If every segment was stripped, start
        // passes end and an empty component is returned.
        int start = 0, end = bar.length() - 1;
        while (start < bar.length() && (!keep[start] || bar.charAt(start) == ' ')) start++;
        while (end >= 0 && (!keep[end] || bar.charAt(end) == ' ')) end--;
        int i = start;
        while (i <= end) {
            if (!keep[i]) { i++; continue; }
            int j = i;
            while (j <= end && keep[j] && styleAt.get(j).equals(styleAt.get(i))) j++;
            rebuilt.append(Component.literal(bar.substring(i, j)).setStyle(styleAt.get(i)));
            i = j;
        }

        return rebuilt;
    }
}
