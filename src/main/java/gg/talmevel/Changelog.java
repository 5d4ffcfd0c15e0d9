/*
 * Changelog rows, newest first: element 0 is the version and the rest are highlight lines. Atoll's
 * update toast reads ENTRIES[0][1], so the current release must stay the first row.
 */
package gg.talmevel;

/** Changelog entries, newest first: the version, then its highlights. */
public final class Changelog {

    /**
     * The first row uses Atoll.VERSION, so it always matches the version the update check compares
     * against.
     */
    public static final String[][] ENTRIES = {
        {Atoll.VERSION,
                "Fancy stat bars: health, mana and an XP bar with the numbers on the bars",
                "Defense & Speed bars beside the hotbar",
                "Quick Nav: tabs above SkyBlock menus for Skills, Pets, Wardrobe, Storage, Bazaar, AH and more"},
        {"2.0.0",
                "New home screen with one-click Play Hypixel",
                "Compact damage numbers (12,345 → 12.3k)",
                "Item value estimates in tooltips",
                "Commissions + Powder panel for mining",
                "Slayer, dungeon, fishing and key alerts",
                "Waypoints: /atoll wp add <name>",
                "Background FPS limiter + Memory panel"},
        {"1.9.0",
                "Item Skins: custom textures for 124 SkyBlock items",
                "Quick Warp menu (G)"},
        {"1.8.0",
                "Themes, favourites, HUD layouts",
                "Inventory Search (Ctrl+F)",
                "Restyled sidebar"},
        {"1.7.0",
                "Zealot + dungeon trackers",
                "Rare drop pop-ups, reminders",
                "Low health warning"},
    };

    /**
     * Private constructor: the class only holds the static table and is never instantiated.
     */
    private Changelog() {}
}
