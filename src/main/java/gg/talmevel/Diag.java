/*
 * Gathers Atoll's detection state into a readable report. The hooks bump shared atomic counters,
 * and a price fetcher records its last failure in a volatile string. report() reads those counters
 * along with SkyBlock state, the price maps, toggle state and the mod list, and builds one fixed
 * array of colour-coded lines. It writes that array to the log with the codes stripped, then posts
 * it unchanged to chat.
 */
package gg.talmevel;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Diagnostics report: dumps Atoll's live detection state into the log (INFO) and
 * into chat. The counters are bumped by the hooks; a zero means that hook hasn't fired.
 */
public final class Diag {
    /**
     * The counters are AtomicLong so that concurrent increments are not lost; report() only reads
     * them and never resets them.
     */
    public static final AtomicLong ACTION_BAR = new AtomicLong();  // action-bar messages seen
    public static final AtomicLong CHAT = new AtomicLong();        // chat messages seen
    public static final AtomicLong CHAT_HIDDEN = new AtomicLong(); // chat messages hidden
    public static final AtomicLong SLOTS = new AtomicLong();       // rendered slots seen
    public static final AtomicLong FOV = new AtomicLong();         // zoom FOV hook calls
    public static final AtomicLong LIGHTMAP = new AtomicLong();    // fullbright lightmap hook calls
    public static final AtomicLong FIRE = new AtomicLong();        // fire-overlay hook calls
    public static final AtomicLong CLICKS = new AtomicLong();      // clicks seen (CPS counters)
    public static final AtomicLong SCROLLS = new AtomicLong();     // scroll-wheel events seen
    public static final AtomicLong HUD = new AtomicLong();         // HUD render calls
    public static final AtomicLong TOOLTIPS = new AtomicLong();    // item tooltips seen
    /**
     * An empty string means no error, and report() appends it in red only when it is non-empty.
     */
    public static volatile String pricesError = "";                // last price fetch error

    private Diag() {}

    /**
     * The section-sign codes are Minecraft text colours, green for yes and red for no.
     */
    private static String yes(boolean b) { return b ? "\u00a7ayes" : "\u00a7cno"; }
    /**
     * Colours a count by whether its hook has fired: 0 renders as "§c0" (red) and 12 as "§a12"
     * (green).
     */
    private static String n(AtomicLong a) { long v = a.get(); return (v > 0 ? "\u00a7a" : "\u00a7c") + v; }

    /** Builds the report, logs it, and sends it to chat. */
    public static void report() {
        Minecraft mc = Minecraft.getInstance();
        Config c = Config.get();
        List<String> lines = SkyBlock.sidebar();
        // The first sidebar line is shown as the title, so the count below excludes it. Math.max
        // keeps an empty sidebar at 0 lines rather than -1.
        String board = lines.isEmpty() ? "(no sidebar)" : lines.get(0);
        String[] out = {
            "\u00a73\u00a7l[Atoll " + Atoll.VERSION + " diagnostics]",
            "\u00a77In SkyBlock: " + yes(SkyBlock.inSkyBlock) + " \u00a77sidebar title: \u00a7f" + board
                + " \u00a77(" + Math.max(0, lines.size() - 1) + " lines)",
            "\u00a77Island: \u00a7f" + SkyBlock.location + " \u00a77purse: \u00a7f" + SkyBlock.purse
                + " \u00a77bits: \u00a7f" + SkyBlock.bits,
            "\u00a77Stats: \u00a7f" + SkyBlock.health + "/" + SkyBlock.maxHealth + "\u2764 " + SkyBlock.defense
                + "\u2748 " + SkyBlock.mana + "/" + SkyBlock.maxMana + "\u270e"
                + " \u00a77live: " + yes(SkyBlock.hasStats()),
            "\u00a77Last action bar: \u00a7f" + (SkyBlock.lastActionBar.isEmpty() ? "(none yet)" : SkyBlock.lastActionBar),
            "\u00a77Skill: \u00a7f" + (SkyBlock.skill.isEmpty() ? "(none yet)" : SkyBlock.skill + " " + SkyBlock.skillProgress),
            "\u00a77Prices: \u00a7f" + Prices.BAZAAR_PRICES.size() + " bazaar, " + Prices.BIN.size() + " BIN"
                + (pricesError.isEmpty() ? "" : " \u00a7c" + pricesError),
            "\u00a77Hooks: action bar " + n(ACTION_BAR) + "\u00a77, chat " + n(CHAT) + "\u00a77 (hidden "
                + CHAT_HIDDEN.get() + ")\u00a77, slots " + n(SLOTS) + "\u00a77, tooltips " + n(TOOLTIPS),
            "\u00a77Hooks: HUD " + n(HUD) + "\u00a77, zoom/fov " + n(FOV) + "\u00a77, lightmap " + n(LIGHTMAP)
                + "\u00a77, fire " + n(FIRE) + "\u00a77, clicks " + n(CLICKS) + "\u00a77, scrolls " + n(SCROLLS),
            "\u00a77Mods on: \u00a7f" + enabledMods(c),
            "\u00a77Toggle sprint: \u00a7f" + (Mods.sprintToggled ? "sprint ON" : "sprint off")
                + (Mods.sneakToggled ? ", sneak ON" : "")
                + " \u00a77zoom key: \u00a7f" + (Atoll.zoomKey == null ? "?" : Atoll.zoomKey.getTranslatedKeyMessage().getString()),
        };
        // Logging happens immediately on the calling thread, and stripping the codes keeps the log
        // free of formatting characters.
        for (String s : out) Atoll.LOG.info(SkyBlock.strip(s));
        // Chat messages are queued onto the client thread with execute, and they reuse the same
        // out array that was just logged.
        mc.execute(() -> {
            for (String s : out) mc.gui.getChat().addClientSystemMessage(Component.literal(s));
        });
    }

    /**
     * Joins the names of mods that are both toggleable and enabled with commas, or returns
     * "(none)" if no mod qualifies.
     */
    private static String enabledMods(Config c) {
        StringBuilder sb = new StringBuilder();
        for (ModList.Mod m : ModList.all()) {
            if (!m.toggleable() || !m.enabled()) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(m.name);
        }
        return sb.length() == 0 ? "(none)" : sb.toString();
    }
}
