package gg.talmevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;

/** Tracks what the player picks up, reading the inventory directly.
 *
 * <p>We keep a snapshot of the inventory (item keys mapped to counts) and diff it each tick;
 * anything that went up is a pickup, anything that went down is a loss. Sack pickups come from
 * chat hovers. The tab list, sidebar, timers and widget placeholders are handled here as well. */
public final class Tracker {
    private Tracker() {}

    public static final class Pick {
        public final String name;
        public final String id;     // id used for pricing
        public int count;
        public long at;
        Pick(String name, String id, int count) { this.name = name; this.id = id; this.count = count; this.at = System.currentTimeMillis(); }
    }

    /** Newest first, so the most recent pickup is at the top. */
    public static final LinkedList<Pick> PICKS = new LinkedList<>();

    /** Previous inventory: item key -> total count. Null until we have a baseline. */
    private static Map<String, Integer> lastInv = null;
    /** item key -> display name, so rows show the name even when keyed by id. */
    private static final Map<String, String> NAME_OF = new HashMap<>();
    /** A short settle window after a menu closes, so swaps there don't read as pickups. */
    private static int settle = 0;

    private static void add(String name, String id, int delta) {
        long now = System.currentTimeMillis();
        for (Pick p : PICKS) {
            // Rows merge only when the name matches, the sign matches and the row changed under 4
            // seconds ago, so a gain never cancels into a recent loss.
            if (p.name.equals(name) && Integer.signum(p.count) == Integer.signum(delta) && now - p.at < 4000) {
                p.count += delta;
                p.at = now;
                // The method returns right after this remove, so the for-each loop never advances
                // over the changed list.
                PICKS.remove(p);
                PICKS.addFirst(p);
                countProfit(id, delta);
                return;
            }
        }
        PICKS.addFirst(new Pick(name, id, delta));
        while (PICKS.size() > 20) PICKS.removeLast();
        countProfit(id, delta);
    }

    // ===== profit this session =====

    public static double profit = 0;
    public static long profitStart = 0;   // when real pickups began, not idle session time
    public static long lastPickupAt = 0;  // last pickup, so an idle session can end on its own

    /** Count positive pickup value; losses and priceless items do nothing. After ten minutes
     * without a pickup the count starts over. */
    private static void countProfit(String id, int count) {
        if (count <= 0) return;
        double v = Prices.value(id) * count;
        if (v <= 0) return;
        long now = System.currentTimeMillis();
        // The first valued pickup, or one after more than ten idle minutes, restarts both the
        // clock and the total before this value is added.
        if (profitStart == 0 || now - lastPickupAt > 600_000) { profitStart = now; profit = 0; }
        profit += v;
        lastPickupAt = now;
    }

    public static void resetProfit() { profit = 0; profitStart = 0; lastPickupAt = 0; }

    /** Profit per hour from the first pickup until now. */
    public static double profitPerHour() {
        if (profitStart == 0) return 0;
        // Elapsed time is floored at one minute so an early pickup doesn't blow up the rate. For
        // example, 500 coins 10 seconds in gives 500 / (1/60) = 30,000 per hour, not 180,000.
        double hours = Math.max(1.0 / 60, (System.currentTimeMillis() - profitStart) / 3_600_000.0);
        return profit / hours;
    }

    /** Snapshot main inventory (hotbar + storage, not armor) as key -> total count. */
    private static Map<String, Integer> snapshot(Minecraft mc) {
        Map<String, Integer> map = new HashMap<>();
        var inv = mc.player.getInventory();
        // Slots 0 to 35 are the hotbar and main storage; armor and offhand sit above that range.
        for (int i = 0; i < 36; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) continue;
            String name = SkyBlock.strip(s.getHoverName().getString());
            if (name.contains("SkyBlock Menu")) continue;   // the menu item stays on the hotbar; it's not a pickup
            String id = Items.id(s);
            // Items without an id are keyed by stripped display name, so idOf later has to tell
            // the two kinds of key apart.
            if (id.isEmpty()) id = name;
            NAME_OF.put(id, name);
            map.merge(id, s.getCount(), Integer::sum);
        }
        return map;
    }

    private static void pickupTick(Minecraft mc) {
        if (mc.player == null || !SkyBlock.inSkyBlock) { lastInv = null; return; }
        // Inventories change under any open container, so pause and drop the baseline.
        if (mc.screen != null) { settle = 10; lastInv = null; return; }
        // After a menu closes this path runs for 10 ticks, re-taking the baseline each time.
        // Diffing resumes only on the tick after settle reaches 0.
        if (settle > 0 || lastInv == null) {   // first tick or just closed: reset the baseline, count nothing
            settle = Math.max(0, settle - 1);
            lastInv = snapshot(mc);
            // let it settle for a few passes before diffing, so a swap isn't read as a pickup
            return;
        }
        Map<String, Integer> now = snapshot(mc);
        for (var e : now.entrySet()) {
            int before = lastInv.getOrDefault(e.getKey(), 0);
            int d = e.getValue() - before;
            if (d != 0) {
                add(NAME_OF.getOrDefault(e.getKey(), e.getKey()), idOf(e.getKey()), d);
            }
        }
        // Keys still present were already diffed above. Only keys that vanished entirely are
        // handled here, as a loss of their whole previous count.
        for (var e : lastInv.entrySet()) {   // removals (negative deltas)
            if (!now.containsKey(e.getKey())) add(NAME_OF.getOrDefault(e.getKey(), e.getKey()), idOf(e.getKey()), -e.getValue());
        }
        lastInv = now;
    }

    private static String idOf(String key) {
        // An all-uppercase key made of id characters, like "ENCHANTED_COAL", is used as the id as
        // is. Anything else is a display name and is resolved through Prices.
        return key.equals(key.toUpperCase(java.util.Locale.ROOT)) && key.matches("[A-Z0-9_:;-]+") ? key
                : Prices.idForName(key);
    }

    // ===== sack pickups, from chat =====

    private static final Pattern SACK_LINE = Pattern.compile("([+-])([\\d,]+) (.+?) \\(");

    /** Sack notifications only show per-item detail in the hover, so read that instead. */
    public static void onChat(Component chat) {
        if (!Config.get().pickupSacks) return;
        if (!SkyBlock.strip(chat.getString()).startsWith("[Sacks]")) return;
        var hovers = new java.util.ArrayList<Component>();
        chat.visit((st, s) -> {
            var h = st.getHoverEvent();
            // Several styled segments can carry the same hover, so each hover text is read once to
            // avoid counting its lines twice.
            if (h instanceof HoverEvent.ShowText t && !hovers.contains(t.value())) hovers.add(t.value());
            return java.util.Optional.empty();
        }, Style.EMPTY);
        for (Component h : hovers) {
            for (String line : SkyBlock.strip(h.getString()).split("\n")) {
                Matcher m = SACK_LINE.matcher(line.trim());
                if (!m.find()) continue;
                // Thousands separators are dropped first. For example, "+1,280 Wheat (" gives
                // 1280, and a leading "-" makes it -1280.
                int n = Integer.parseInt(m.group(2).replace(",", ""));
                String name = m.group(3).trim();
                add(name, Prices.idForName(name), m.group(1).equals("+") ? n : -n);
            }
        }
    }

    // ===== slayer and pet, pulled from the scoreboard and the tab list =====

    /** Current slayer boss and its progress line. Blank when no quest. */
    public static String slayerBoss = "";
    public static String slayerProgress = "";

    /** Read the slayer block off the sidebar, which keeps it as lines after "Slayer Quest". */
    private static void slayerTick(List<String> raw) {
        // Cleared on every pass, so both stay blank when no "Slayer Quest" line is found.
        slayerBoss = "";
        slayerProgress = "";
        for (int i = 0; i < raw.size(); i++) {
            if (raw.get(i).startsWith("Slayer Quest")) {
                if (i + 1 < raw.size()) slayerBoss = raw.get(i + 1).trim();
                if (i + 2 < raw.size()) slayerProgress = raw.get(i + 2).trim();
                return;
            }
        }
    }

    // ===== everything else the tab list carries =====

    /** Raw tab list, stripped of codes. */
    public static List<String> tabLines = new ArrayList<>();
    public static String pet = "";       // e.g. "[Lvl 1] Golden Dragon", from the player list
    public static String petXp = "";     // its xp line right under it, e.g. "100% XP"
    public static String cookie = "";    // e.g. "Not active" or "2h 10m", from the tab footer

    private static final Pattern PET = Pattern.compile("\\[Lvl (\\d+)\\] (.+)");

    /** Pull the useful bits out of the tab list. Entries are sorted by profile name; the footer
     * carries the cookie buff. */
    private static void tabTick(Minecraft mc) {
        var connection = mc.getConnection();
        if (connection == null) return;
        var players = new java.util.ArrayList<>(connection.getListedOnlinePlayers());
        // Sorting by profile name fixes the line order, so the "first" pet line below is the same
        // from pass to pass.
        try { players.sort((a, b) -> String.valueOf(a.getProfile().name()).compareTo(String.valueOf(b.getProfile().name()))); }
        catch (Throwable ignored) {}
        List<String> lines = new ArrayList<>();
        for (var pl : players) {
            var d = pl.getTabListDisplayName();
            if (d == null) continue;
            lines.add(SkyBlock.strip(d.getString()));
        }
        tabLines = lines;

        // The first "[Lvl N] name" line is taken as the pet; the line right under it is its XP
        // when it mentions XP or MAX.
        String petRef = "", xpRef = "";
        for (int i = 0; i < lines.size(); i++) {
            Matcher m = PET.matcher(lines.get(i));
            if (!m.find()) continue;
            petRef = "[Lvl " + m.group(1) + "] " + m.group(2).trim();
            if (i + 1 < lines.size() && (lines.get(i + 1).contains("XP") || lines.get(i + 1).contains("MAX")))
                xpRef = lines.get(i + 1).trim();
            break;  // only the first match counts
        }
        pet = petRef;
        petXp = xpRef;

        // Cookie buff from the tab footer, through TabAccessor.
        Component footer = mc.gui.getTabList() instanceof gg.talmevel.mixin.TabAccessor ta ? ta.atoll$footer() : null;
        cookie = "";
        if (footer != null) {
            String[] fl = SkyBlock.strip(footer.getString()).split("\n");
            // Stops one short of the end because the value is the line after the label. A later
            // "Cookie Buff" line overwrites an earlier one.
            for (int i = 0; i < fl.length - 1; i++) {
                if (fl[i].contains("Cookie Buff")) {
                    String v = fl[i + 1].trim();
                    cookie = v.startsWith("Not active") ? "Not active" : v;
                }
            }
        }
    }

    // ===== player timers: dark auction, crop event, cookie =====

    /** Seconds until a wall-clock minute (0-59) of the hour comes up next. */
    private static long until(int minute) {
        java.time.LocalTime t = java.time.LocalTime.now();
        // At 12:50:30, until(55) is 3300 - 3030 = 270 seconds. Exactly on the minute gives 0,
        // which wraps to a full 3600.
        long sec = minute * 60 - (t.getMinute() * 60L + t.getSecond());
        return sec <= 0 ? sec + 3600 : sec;
    }

    public static String fmt(long s) {
        // 3725 gives "1h 2m" and 125 gives "2m 05s"; seconds are shown only under an hour.
        if (s >= 3600) return (s / 3600) + "h " + (s % 3600) / 60 + "m";
        return (s / 60) + "m " + String.format("%02d", s % 60) + "s";
    }

    /** The enabled timers as label/value rows. */
    public static List<String[]> timers() {
        Config c = Config.get();
        List<String[]> rows = new ArrayList<>();
        if (c.timerDarkAuction) {                    // the auction opens at :55 wall clock
            long s = until(55);
            // A value over 3540 means :55 passed less than a minute ago, so the first minute of
            // the auction reads as NOW.
            rows.add(new String[]{"Dark Auction", s > 3540 ? "NOW" : "in " + fmt(s)});
        }
        if (c.timerJacob) {                          // the Jacob's Farming Contest runs
            java.time.LocalTime t = java.time.LocalTime.now();   // from :15 to :35
            int m = t.getMinute();
            // Inside the window, show the time left until :35; otherwise show the time until the
            // next :15.
            if (m >= 15 && m < 35) rows.add(new String[]{"Jacob's Contest", fmt(until(35)) + " left"});
            else rows.add(new String[]{"Jacob's Contest", "in " + fmt(until(15))});
        }
        if (c.timerCookie && !cookie.isEmpty()) rows.add(new String[]{"Cookie Buff", cookie});
        return rows;
    }

    private static int slow = 0;

    static void tick(Minecraft mc) {
        pickupTick(mc);
        Grind.tick(mc);
        // The sidebar and tab list are read only every 10th tick. Each task has its own catch, so
        // one failing doesn't skip the others.
        if (++slow % 10 == 0) {   // recompute every 10 ticks, not every tick
            try { slayerTick(SkyBlock.sidebar()); } catch (Throwable ignored) {}
            try { tabTick(mc); } catch (Throwable ignored) {}
            try { Grind.dungeonTick(SkyBlock.sidebar(), tabLines); } catch (Throwable ignored) {}
        }
        // Expire rows that haven't grown in a while, so the list stays about "now".
        long now = System.currentTimeMillis();
        for (Iterator<Pick> it = PICKS.iterator(); it.hasNext(); ) {
            // A row disappears 8 seconds after it last changed, since add() refreshes its time on
            // every merge.
            if (now - it.next().at > 8000) it.remove();
        }
    }

    /** Expand {placeholders} in widget text. */
    public static String expand(String s) {
        Minecraft mc = Minecraft.getInstance();
        s = s.replace("{purse}", SkyBlock.purse.isEmpty() ? "?" : SkyBlock.purse)
            .replace("{bits}", SkyBlock.bits.isEmpty() ? "?" : SkyBlock.bits)
            .replace("{location}", SkyBlock.location)
            .replace("{date}", SkyBlock.date)
            .replace("{sbtime}", SkyBlock.time)
            .replace("{fps}", String.valueOf(mc.getFps()))
            .replace("{ping}", String.valueOf(Hud.ping()))
            .replace("{cps}", String.valueOf(Mods.cps(true)))
            .replace("{health}", SkyBlock.health + "/" + SkyBlock.maxHealth)
            .replace("{mana}", SkyBlock.mana + "/" + SkyBlock.maxMana)
            .replace("{defense}", String.valueOf(SkyBlock.defense))
            .replace("{skill}", SkyBlock.skill)
            .replace("{pet}", pet)
            .replace("{profit}", SkyBlock.compact(profit))
            .replace("{time}", java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.ROOT)));
        // With no player, the {x}, {y} and {z} placeholders are left in the text as written.
        if (mc.player != null) {
            s = s.replace("{x}", String.valueOf(mc.player.getBlockX()))
                .replace("{y}", String.valueOf(mc.player.getBlockY()))
                .replace("{z}", String.valueOf(mc.player.getBlockZ()));
        }
        return s;
    }
}
