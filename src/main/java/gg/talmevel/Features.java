/*
 * Static helpers for the client that read shared state from Config, Tracker and SkyBlock. They
 * rewrite floating damage numbers through a weak cache, add up an item's worth from Prices, read
 * label/value rows and the area out of the tab list, and show toasts for slayer, dungeon-chat and
 * fishing events. They also draw saved waypoints on the HUD, handle the waypoint command and
 * format heap use. tick runs the slayer and fishing checks; each keeps its last seen state in a
 * static field so an event alerts once per change. Waypoints are stored and filtered by area(), so
 * both sides depend on the same tab-list reading.
 */
package gg.talmevel;

/** Assorted helpers: damage splashes, price estimates, tab list, alerts, waypoints and memory readout. */
public final class Features {
    private Features() {
    }

    /* ── damage splash compaction ── */

    private static final java.util.regex.Pattern DAMAGE = java.util.regex.Pattern
            .compile("^([✧✯]?)([\\d,]+)([✧✯]?)(.*)$");
    /**
     * Keyed by the original component and dropped once nothing else holds that key; a null value
     * records that the text was examined and left unchanged.
     */
    private static final java.util.Map<net.minecraft.network.chat.Component, net.minecraft.network.chat.Component> DAMAGE_CACHE = new java.util.WeakHashMap<>();

    public static net.minecraft.network.chat.Component damage(net.minecraft.network.chat.Component text) {
        var config = Config.get();
        // Nothing is cached on this path, so text seen while the features are off or outside
        // SkyBlock is examined afresh later.
        if (text == null || (!config.compactDamage && !config.hideDamage) || !SkyBlock.inSkyBlock)
            return text;
        var cached = DAMAGE_CACHE.get(text);
        if (cached != null)
            return cached;
        // get returns null both for an unseen key and for a stored null, so containsKey separates
        // "already checked, unchanged" from "never seen".
        if (DAMAGE_CACHE.containsKey(text))
            return text;
        var raw = SkyBlock.strip(text.getString()).trim();
        var m = DAMAGE.matcher(raw);
        // mark is true when a star sits before or after the digits; for "✧12,345✧" the groups are
        // "✧", "12,345", "✧" and "".
        var mark = m.matches() && (!m.group(1).isEmpty() || !m.group(3).isEmpty());
        var replacement = text;
        // Any trailing text may only be these symbols; unstarred numbers need at least three
        // digits once commas go, so "1,234" qualifies and "85" does not, while starred numbers
        // qualify at any length.
        if (m.matches() && m.group(4).matches("^[❤✧✯⚔♞☄]*$") && (mark || m.group(2).replace(",", "").length() >= 3)) {
            if (config.hideDamage)
                replacement = net.minecraft.network.chat.Component.empty();
            else {
                // The digit group holds only digits and commas, so after stripping commas the
                // parse cannot fail on format.
                var value = Double.parseDouble(m.group(2).replace(",", ""));
                var crit = !m.group(1).isEmpty() || !m.group(3).isEmpty();
                var formatted = SkyBlock.compact(value);
                replacement = net.minecraft.network.chat.Component.literal(
                        crit ? "§f✧§e" + formatted + "§6✧" : "§7" + formatted);
            }
        }
        // null marks "left as it is": the key itself as the value would keep it from ever being collected
        DAMAGE_CACHE.put(text, replacement == text ? null : replacement);
        return replacement;
    }

    /* ─── item price estimation ─── */

    public static double estimate(net.minecraft.world.item.ItemStack stack, String id) {
        // Items without custom data are worth 0 even when their id has a price.
        var custom = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (custom == null)
            return 0;
        var tag = custom.copyTag();
        double value = Prices.value(id);
        var enchants = tag.getCompoundOrEmpty("enchantments");
        // Each enchantment key becomes an id such as ENCHANTMENT_SHARPNESS_5 (upper-cased name
        // plus level, level 0 when absent) and its price is added.
        for (var name : enchants.keySet())
            value += Prices.value("ENCHANTMENT_" + name.toUpperCase(java.util.Locale.ROOT) + "_"
                    + enchants.getIntOr(name, 0));
        int stars = tag.getIntOr("hot_potato_count", 0);
        // The first ten books are priced as hot potato books and the rest as fuming ones: 15 gives
        // 10 hot potato and 5 fuming.
        value += Math.min(10, stars) * Prices.value("HOT_POTATO_BOOK") + Math.max(0, stars - 10) * Prices.value("FUMING_POTATO_BOOK");
        // A recombobulator is counted once whenever any rarity upgrade is present.
        if (tag.getIntOr("rarity_upgrades", 0) > 0)
            value += Prices.value("RECOMBOBULATOR_3000");
        return value;
    }

    /* ─── tab list reading ─── */

    /** Lines of a named tab-list section, as label/value pairs. */
    public static java.util.List<String[]> section(String header) {
        var rows = new java.util.ArrayList<String[]>();
        var tab = Tracker.tabLines;
        // Only the first header match is read, because the outer loop breaks after it.
        for (int i = 0; i < tab.size(); i++) {
            if (!tab.get(i).trim().equalsIgnoreCase(header))
                continue;
            for (int j = i + 1; j < tab.size(); j++) {
                var line = tab.get(j).trim();
                // A section ends at a blank line or at the next header, which ends with ":" and
                // has no ": " inside.
                if (line.isEmpty() || (line.endsWith(":") && !line.contains(": ")))
                    break;
                // lastIndexOf keeps earlier ": " in the label: "Bank: Coins: 5" gives "Bank:
                // Coins" and "5"; a line starting with ": " has split 0 and is kept whole with an
                // empty value.
                int split = line.lastIndexOf(": ");
                if (split > 0)
                    rows.add(new String[] { line.substring(0, split), line.substring(split + 2) });
                else
                    rows.add(new String[] { line, "" });
            }
            break;
        }
        // Empty when the header is not in the tab list.
        return rows;
    }

    /* ─── alerts ─── */

    private static String lastSlayerState = "";

    static void slayerAlerts() {
        var config = Config.get();
        var progress = Tracker.slayerProgress;
        // "Slay the boss" is checked first, so a line holding both counts as "boss".
        var state = progress.contains("Slay the boss") ? "boss"
                : progress.contains("Boss slain") ? "slain" : "";
        // Toasts fire only when the state changes from the previous tick.
        if (config.alerts && config.slayerAlerts && !state.equals(lastSlayerState)) {
            if (state.equals("boss")) {
                Toasts.show("Slayer boss spawned!", Tracker.slayerBoss, 0xFFFF5A5F, 5000);
                Fx.alert();
            } else if (state.equals("slain"))
                Toasts.show("Boss slain!", "Talk to Maddox or start a new quest", 0xFF5BE38C, 5000);
        }
        // Updated even with alerts off, so turning them on mid-fight does not replay the current
        // state.
        lastSlayerState = state;
    }

    static void chat(String plain) {
        var config = Config.get();
        if (!config.alerts)
            return;
        if (config.dungeonAlerts) {
            // The first matching rule wins, so each message gives at most one toast.
            if ((plain.contains("picked up") || plain.contains("obtained")) && plain.contains("Wither Key"))
                Toasts.show("Wither Key", "Open the Wither door", 0xFF8B7BFF);
            else if ((plain.contains("picked up") || plain.contains("obtained")) && plain.contains("Blood Key"))
                Toasts.show("Blood Key", "Open the Blood door", 0xFFFF5A5F);
            else if (plain.contains("The BLOOD DOOR has been opened"))
                Toasts.show("Blood door open", "The Watcher is spawning mobs", 0xFFFF5A5F);
            else if (plain.contains("Mimic dead") || plain.contains("Mimic Killed"))
                Toasts.show("Mimic dead!", "+2 score", 0xFF5BE38C);
            else if (plain.startsWith("PUZZLE FAIL!"))
                Toasts.show("Puzzle failed", "", 0xFFFF6B6B);
        }
    }

    /* ─── fishing helper (named "!!!" entity near the bobber → it's biting) ─── */

    private static int lastHook = -1;

    static void fishTick(net.minecraft.client.Minecraft client) {
        var config = Config.get();
        if (!config.alerts || !config.fishingAlert || client.player == null || client.level == null
                || client.player.fishing == null) {
            // Reset while not fishing, so the next cast can alert again.
            lastHook = -1;
            return;
        }
        var hook = client.player.fishing;
        for (var entity : client.level.entitiesForRendering()) {
            var name = entity.getCustomName();
            // A squared distance below 6.5 means within about 2.55 blocks of the bobber.
            if (name != null && entity.distanceToSqr(hook) < 6.5 && name.getString().contains("!!!")) {
                // lastHook is the id of the hook already announced, so one cast gets one toast
                // however long the marker stays.
                if (lastHook != hook.getId()) {
                    lastHook = hook.getId();
                    Toasts.show("Fish on! Reel in!", "", Ui.CYAN, 1500);
                    Fx.alert();
                }
                return;
            }
        }
    }

    static void tick(net.minecraft.client.Minecraft client) {
        // Any exception is swallowed so a failing check cannot escape into the caller's tick.
        try {
            slayerAlerts();
            fishTick(client);
        } catch (Throwable ignored) {
        }
    }

    /* ─── Waypoints projected to the HUD ─── */

    /** Current SkyBlock area name from the tab list. */
    public static String area() {
        // The first "Area: " line wins; otherwise SkyBlock.location inside SkyBlock, or "world"
        // outside it.
        for (var line : Tracker.tabLines) {
            var trimmed = line.trim();
            if (trimmed.startsWith("Area: "))
                return trimmed.substring(6).trim();
        }
        return SkyBlock.inSkyBlock ? SkyBlock.location : "world";
    }

    /** Project waypoints of the current area onto the HUD as a marker with name and distance. */
    static void renderWaypoints(net.minecraft.client.gui.GuiGraphicsExtractor g) {
        var config = Config.get();
        var client = net.minecraft.client.Minecraft.getInstance();
        if (!config.waypoints || config.waypointList.isEmpty() || client.player == null || client.options.hideGui)
            return;
        var camera = client.gameRenderer.getMainCamera();
        var pos = camera.position();
        // The inverse camera rotation turns a world-relative offset into camera space, where the
        // view looks along -z.
        var inverse = new org.joml.Quaternionf(camera.rotation()).conjugate();
        float fov = camera.getFov();
        // Pixels per unit of offset at depth 1: with fov 70 and height 240, 120 / tan 35° ≈ 171.4.
        double scale = g.guiHeight() / 2.0 / Math.tan(Math.toRadians(fov / 2.0));
        var world = area();
        for (var waypoint : config.waypointList) {
            // A waypoint with a null world shows in every area.
            if (waypoint.world != null && !waypoint.world.equals(world))
                continue;
            // Adding 0.5 aims at the block's centre.
            var relative = new org.joml.Vector3f(
                    (float) (waypoint.x + 0.5 - pos.x),
                    (float) (waypoint.y + 0.5 - pos.y),
                    (float) (waypoint.z + 0.5 - pos.z));
            // Taken before rotating; rotation keeps length, so either order gives the same
            // distance.
            double distance = Math.sqrt(relative.x * relative.x + relative.y * relative.y + relative.z * relative.z);
            inverse.transform(relative);
            // Points behind the camera or closer than 0.1 are skipped, which also avoids dividing
            // by a near-zero depth.
            if (-relative.z < 0.1F)
                continue;
            // Perspective divide by depth; y is subtracted below because screen y grows downward.
            int sx = (int) Math.round(g.guiWidth() / 2.0 + relative.x / -relative.z * scale);
            int sy = (int) Math.round(g.guiHeight() / 2.0 - relative.y / -relative.z * scale);
            // The 50-pixel margin keeps markers that are partly on screen.
            if (sx < -50 || sy < -50 || sx > g.guiWidth() + 50 || sy > g.guiHeight() + 50)
                continue;
            // A colour of 0 falls back to the accent colour.
            Ui.round(g, sx - 4, sy - 4, 8, 8, 2, waypoint.color == 0 ? Ui.ACCENT : waypoint.color);
            Ui.round(g, sx - 2, sy - 2, 4, 4, 1, Ui.WHITE);
            var line = waypoint.name + "  " + Math.round(distance) + "m";
            int w = Ui.width(line, true) + 10;
            // Label box centred above the marker.
            Ui.round(g, sx - w / 2, sy - 20, w, 13, 4, 0xC80A0B1E);
            Ui.bold(g, line, sx - w / 2 + 5, sy - 17, -1);
        }
    }

    /** Waypoint commands: /atoll wp add|remove|list|clear. */
    public static void waypointCommand(String arg) {
        var client = net.minecraft.client.Minecraft.getInstance();
        var config = Config.get();
        // At most two parts, so a name keeps its spaces; an empty argument gives action "" and the
        // help text.
        var parts = arg.trim().split("\\s+", 2);
        var action = parts.length > 0 ? parts[0].toLowerCase(java.util.Locale.ROOT) : "";
        var name = parts.length > 1 ? parts[1].trim() : "";
        String reply;
        switch (action) {
            case "add", "set" -> {
                // Without a player, add returns without any reply.
                if (client.player == null)
                    return;
                // The default label counts from the list size and can equal an existing name,
                // which the next line then replaces.
                String label = name.isEmpty() ? "Waypoint " + (config.waypointList.size() + 1) : name;
                int px = client.player.getBlockX(), py = client.player.getBlockY(), pz = client.player.getBlockZ();
                // A same-named waypoint, ignoring case, is replaced and the new one goes to the
                // end.
                config.waypointList.removeIf(w -> w.name.equalsIgnoreCase(label));
                config.waypointList.add(new Config.Waypoint(label, px, py, pz, area(), 0));
                config.save();
                reply = "§b[Atoll] §fAdded waypoint §e" + label + " §7at " + px + ", " + py + ", " + pz;
            }
            case "remove", "del", "delete" -> {
                // Saved even when nothing matched.
                boolean removed = config.waypointList.removeIf(w -> w.name.equalsIgnoreCase(name));
                config.save();
                reply = removed ? "§b[Atoll] §fRemoved §e" + name : "§b[Atoll] §cNo waypoint called " + name;
            }
            case "clear" -> {
                config.waypointList.clear();
                config.save();
                reply = "§b[Atoll] §fRemoved every waypoint.";
            }
            case "list" -> {
                var list = new StringBuilder("§b[Atoll] §fWaypoints:");
                for (var w : config.waypointList)
                    list.append("\n §e").append(w.name).append(" §7").append((int) w.x).append(", ").append((int) w.y)
                            .append(", ").append((int) w.z).append(" §8(").append(w.world).append(")");
                reply = config.waypointList.isEmpty() ? "§b[Atoll] §fNo waypoints yet. Use §e/atoll wp add <name>" : list.toString();
            }
            default -> reply = "§b[Atoll] §f/atoll wp add <name> §7· §f/atoll wp remove <name> §7· §f/atoll wp list §7· §f/atoll wp clear";
        }
        // The reply is posted through client.execute so the chat is updated on the client thread.
        client.execute(() -> client.gui.getChat().addClientSystemMessage(
                net.minecraft.network.chat.Component.literal(reply)));
    }

    /* ─── memory readout ─── */

    public static String memory() {
        var r = Runtime.getRuntime();
        // Used heap is committed minus free memory; the percent uses integer division and GB means
        // 2^30 bytes, so 3 of 8 GiB gives "Mem 37%  3.0/8.0 GB".
        var used = r.totalMemory() - r.freeMemory();
        var max = r.maxMemory();
        return String.format(java.util.Locale.ROOT, "Mem %d%%  %.1f/%.1f GB",
                used * 100 / max, used / 1_073_741_824.0, max / 1_073_741_824.0);
    }
}
