package gg.talmevel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * All of the mod's remembered settings, in one JSON file
 * ({@code atoll.json} in the loader's config directory). Public fields are read/written by Gson;
 * HUD element positions and visibility live in {@link #hud} by element id.
 */
public final class Config {
    /** Where one HUD element sits on screen (0–1 fractions of the GUI size). */
    public static final class Pos {
        public float x;
        public float y;
        public float scale = 1f;
        public boolean on = true;
        /** Element-specific display style. */
        public int style = 0;
        /** Colour index (see {@link Hud#COLORS}). */
        public int color = 0;
        /** Draw the text with a drop shadow. */
        public boolean shadow = false;

        /**
         * Pos has no no-arg constructor. The field initialisers above only apply to positions
         * built here; the defaults in pos() and off() rely on them.
         */
        Pos(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    // ---- toggles ----
    public boolean statBars = true;
    public boolean hideVanillaBars = true;
    public boolean hideActionBarStats = true;
    public boolean prices = true;
    public boolean priceStack = true;        // show the total for a stack (qty × each) on the price line
    public boolean rarityBackgrounds = true;
    public boolean hideSidebar = false;      // opt-in: hides the stock scoreboard
    public boolean skillTracker = true;
    public boolean chatLobby = true;
    public boolean chatProfile = true;
    public boolean chatAbility = true;
    public boolean chatWatchdog = false;     // opt-in: hide Watchdog messages
    public boolean sounds = true;
    public boolean zoom = true;
    public boolean smoothZoom = true;
    /** Camera sweeps to the zoom position/FOV instead of snapping. */
    public boolean cinematicZoom = false;
    /**
     * Zoom magnification, for example 4 gives a four-times zoom.
     */
    public float zoomLevel = 4f;             // zoom magnification
    public boolean toggleSprint = false;     // toggle-sprint keybind
    public boolean fullbright = false;       // opt-in: brightens the world
    public boolean lowFire = true;           // first-person fire overlay sits lower
    public boolean smoothFont = true;
    public float uiScale = 1f;               // GUI scale override
    public boolean statNumbers = true;       // exact health/defence/mana numbers next to the skyblock HUD
    public boolean statDefense = true;       // defence points display
    public boolean statManaBar = true;
    public int statStyle = 1;                // stat bar style
    public boolean statXpBar = true;         // draw the level/XP bar ourselves
    public boolean quickNav = true;          // quick navigation row
    public boolean quickNavBottom = true;    // place that nav row at the screen bottom
    public boolean infoLocation = true;      // info panel: the location line
    public boolean infoPurse = true;         //   … purse line
    public boolean infoBits = true;
    public boolean infoTime = true;          //   … time line
    public boolean hudBackground = true;     // background panel behind HUD text
    public float hudOpacity = 0.55f;
    public boolean skillRate = true;         //   … XP-per-hour line
    public float skillTimeout = 60f;         // skill tracker timeout
    public boolean priceBazaar = true;       // price sources
    public boolean priceBin = true;
    public boolean priceShift = false;       // show the price rows only while holding shift
    public float rarityOpacity = 0.4f;
    public int rarityStyle = 0;              // rarity background style
    public boolean chatFilters = true;       // master switch for the chat filters
    public boolean zoomScroll = true;        // scroll wheel adjusts the zoom
    public boolean zoomSensitivity = true;   //   … and lowers mouse sensitivity while zooming
    public boolean zoomHideHand = false;     //   … and hides the first-person hand while zooming
    public boolean keysMouse = true;         // keystrokes overlay: mouse buttons
    public boolean keysCps = true;           //   … clicks-per-second beside the keys overlay
    public boolean keysSpace = true;         //   … the space-bar key
    public boolean cpsRight = true;          // a second, right-click CPS counter alongside the left
    public boolean coordsFacing = true;      // Coordinates: facing direction
    public boolean coordsBiome = false;      //   … the current biome
    public boolean armorDurability = true;   // Armor HUD: show durability beside each piece
    public boolean armorHand = false;        // Armor HUD: also show the held item
    public boolean clock24 = false;          // clock: 24-hour time
    public boolean clockSeconds = false;     //   … with seconds
    public boolean toggleSneak = false;      // toggle-sneak keybind
    public float fullbrightLevel = 1f;       // brightness amount when fullbright is on
    public float fireHeight = 0.3f;          // first-person fire overlay height
    public boolean noHurtCam = false;        // no hurt-camera tilt
    public float hurtCamAmount = 0f;         //   … how much of the hurt tilt to keep
    public int accent = 0;                    // UI accent colour
    public boolean gridSnap = false;          // snap HUD elements to a grid while dragging the editor
    public boolean spaceSky = true;           // themed sky on the main-menu background
    public boolean toasts = true;             // toast pop-ups
    public boolean dropToasts = true;         //   … for drops
    public boolean reminders = true;          // daily reminders
    public boolean lowHealthWarn = true;      // low-health warning
    /**
     * Fraction of max health, so 0.3 warns below 30%.
     */
    public float lowHealthAt = 0.3f;          //   … below this health fraction
    public boolean skillEta = true;           // time-to-next-milestone under each skill
    public boolean zealotRate = true;         // zealot kills/hour
    public int menuBackground = 0;            // main-menu backdrop style
    public List<String> favorites = new ArrayList<>(); // pinned feature ids
    public boolean cardTooltips = true;       // descriptions in each feature card; off = names only

    // ---- HUD editor layouts ---- (named position snapshots to switch between)
    public Map<String, Map<String, Pos>> layouts = new LinkedHashMap<>();

    public boolean sidebar = false;          // opt-in: replace the scoreboard with Atoll's own
    public boolean sidebarHideFooter = true; // hide the footer line in the redesigned sidebar
    public boolean sidebarHideNumbers = true; // hide the score numbers in the redesigned sidebar
    public boolean sidebarCentreTitle = true; //   … and centre the title text
    public boolean invSearch = true;         // a search box over the inventory
    public boolean itemSkins = true;           // render player-head items with their head texture
    public boolean quickWarp = true;           // quick warp shortcuts
    public boolean customHome = true;          // custom main menu
    public String lastVersion = "";            // the Atoll version that last saved this config
    public boolean compactDamage = true;       // shorter damage numbers (k/M)
    public boolean hideDamage = false;           // hide floating damage numbers
    public boolean itemValue = true;             // extra "item value" line on the tooltip
    public boolean alerts = true;                // master switch for alerts
    public boolean slayerAlerts = true;          //   slayer boss alerts
    public boolean dungeonAlerts = true;         //   dungeon notifications
    public boolean fishingAlert = true;          //   fishing alerts
    public boolean waypoints = true;             // user waypoints
    public List<Waypoint> waypointList = new ArrayList<>();
    public boolean bgFpsLimit = true;            // limit the frame rate while the window is unfocused
    public float bgFps = 30f;                    //   … target frame rate then
    public static final class Waypoint {
        public String name; public double x, y, z; public String world; public int color;
        public Waypoint(String n, double x, double y, double z, String w, int c) { name = n; this.x = x; this.y = y; this.z = z; world = w; color = c; }
    }
    /**
     * Free text for the "custom" HUD element; {purse} and {bits} are placeholders in braces.
     */
    public String customText = "{purse} coins  •  {bits} bits";
    public float pickupLines = 6f;           // pickup lines to show
    public boolean pickupSacks = true;       //   … also count items that go straight into a sack
    public boolean profitPerHour = true;     // profit per hour alongside the totals
    public boolean timerDarkAuction = true;  // Timers HUD: next Dark Auction • Jacob's • cookie buff
    public boolean timerJacob = true;
    public boolean timerCookie = true;
    public boolean petLevel = true;          // level appended to the pet name
    public boolean itemStars = true;         // star count on dungeon item names
    public boolean itemRecomb = true;        // recombobulated marker
    public boolean npcPrice = true;          // NPC sell price
    public boolean slotLocking = true;       // inventory slot locking
    public List<Integer> lockedSlots = new ArrayList<>();
    public boolean chatTweaks = true;        // chat tweaks
    public boolean chatTimestamps = false;   // timestamp prefix on chat lines
    public boolean chatStack = true;         // collapse identical repeated lines
    public boolean chat24h = false;          // 24-hour timestamps when timestamps are on
    public boolean crosshair = false;        // opt-in: custom crosshair
    /**
     * Crosshair wraps this with floorMod over its STYLES, so 5 draws as Cross and -1 as Circle +
     * dot.
     */
    public int crossStyle = 0;               // 0 plus · 1 dot · 2 circle · 3 t · 4 circle-dot
    /**
     * Also wrapped with floorMod, so any int picks a valid colour.
     */
    public int crossColor = 0;               // index into Hud.COLORS
    /**
     * Rounded when drawn and never below 1.
     */
    public float crossSize = 5f;             // arm length in px (after GUI scale)
    /**
     * Rounded when drawn and never below 0, so 0 lets the arms touch the centre gap pixel.
     */
    public float crossGap = 2f;              // gap from centre on each arm
    public float crossThickness = 1f;        // line width
    public boolean crossDot = false;         // center dot in non-dot styles
    public boolean crossOutline = true;      // 1px dark outline for contrast

    /**
     * Element id to live position. It fills lazily through pos(), so an id appears here only after
     * it is first asked for.
     */
    public Map<String, Pos> hud = new LinkedHashMap<>();

    /**
     * Static, so Gson neither writes nor reads it. It holds the one shared config that get()
     * returns and importJson replaces.
     */
    private static transient Config instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** The (cached) config, loaded from disk on first use. Mutate the fields, then {@link #save()}. */
    public static Config get() {
        // The first call does the disk read. Every later call returns the same object until
        // importJson swaps it.
        if (instance == null) instance = load();
        return instance;
    }

    /** The position for an element, created with its default on first use. */
    public Pos pos(String id) {
        // computeIfAbsent stores the default, so it is written out on the next save. "fps", for
        // example, starts at 1% from the left and 1% from the top. Unknown ids share the generic
        // default just below the centre.
        return hud.computeIfAbsent(id, i -> switch (i) {
            case "sidebar" -> new Pos(0.84f, 0.30f);
            case "defspeed" -> new Pos(0.605f, 0.952f);
            case "slayer" -> new Pos(0.80f, 0.20f);
            case "skills" -> new Pos(0.40f, 0.06f);
            case "info" -> new Pos(0.01f, 0.30f);
            case "fps" -> new Pos(0.01f, 0.01f);
            case "coords" -> off(0.01f, 0.06f);
            case "keys" -> off(0.01f, 0.62f);
            case "cps" -> off(0.01f, 0.14f);
            case "speed" -> off(0.01f, 0.18f);
            case "sprint" -> off(0.01f, 0.95f);
            case "armor" -> new Pos(0.88f, 0.70f);
            case "effects" -> off(0.86f, 0.06f);
            case "clock" -> off(0.47f, 0.01f);
            case "memory" -> off(0.01f, 0.22f);
            case "ping" -> off(0.01f, 0.10f);
            case "custom" -> off(0.40f, 0.05f);
            case "pickups" -> new Pos(0.80f, 0.35f);
            case "pet" -> new Pos(0.01f, 0.30f);
            case "timers" -> new Pos(0.30f, 0.01f);
            case "profit" -> new Pos(0.80f, 0.28f);
            case "drops" -> new Pos(0.80f, 0.66f);
            case "zealot" -> new Pos(0.01f, 0.42f);
            case "mining" -> new Pos(0.80f, 0.40f);
            case "dungeon" -> new Pos(0.80f, 0.12f);
            default -> new Pos(0.36f, 0.80f);
        });
    }

    /**
     * Like new Pos, but the element starts hidden until the user turns it on.
     */
    private static Pos off(float x, float y) {
        Pos p = new Pos(x, y);
        p.on = false;
        return p;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("atoll.json");
    }

    private static Config load() {
        try {
            Path path = file();
            if (Files.exists(path)) {
                // An empty file parses to null and falls through to defaults. Config has a no-arg
                // constructor, so settings missing from an older file keep their initialiser
                // values.
                Config c = GSON.fromJson(Files.readString(path), Config.class);
                if (c != null) {
                    // Guards against an explicit "hud": null in the file, since pos() needs a map.
                    if (c.hud == null) c.hud = new LinkedHashMap<>();
                    return c;
                }
            }
        } catch (Exception e) {
            // Any read or parse failure gives a fresh default config. The unreadable file stays on
            // disk until the next save overwrites it.
            Atoll.LOG.warn("Atoll: couldn't read config, using defaults", e);
        }
        return new Config();
    }

    /** Save the current HUD arrangement as a named layout preset. */
    public void saveLayout(String name) {
        // The JSON round trip deep-copies the Pos objects. Later drags in the editor mutate hud,
        // not the stored preset. A preset with the same name is replaced.
        layouts.put(name, GSON.fromJson(GSON.toJson(hud), new TypeToken<LinkedHashMap<String, Pos>>() {}.getType()));
        save();
    }

    /** Apply a saved preset, replacing the live arrangement. Returns false if it doesn't exist. */
    public boolean loadLayout(String name) {
        Map<String, Pos> stored = layouts.get(name);
        if (stored == null) return false;
        // Copies again, so editing the live arrangement never changes the saved preset.
        hud = GSON.fromJson(GSON.toJson(stored), new TypeToken<LinkedHashMap<String, Pos>>() {}.getType());
        save();
        return true;
    }

    /** Reset the live arrangement to defaults. */
    public void resetLayout() {
        // An empty map is enough, because pos() recreates each element's default on next use.
        hud = new LinkedHashMap<>();
        save();
    }

    /** Export every setting + layout as a JSON string. */
    public static String exportJson() {
        return GSON.toJson(get());
    }

    /** Replace every setting + layout from a JSON string. Returns false if it didn't parse to a config. */
    public static boolean importJson(String json) {
        try {
            // Malformed JSON throws and returns false. Empty input or "null" parses to null. A
            // JSON without a "hud" key keeps the initialiser map, so only an explicit null hud is
            // rejected. "{}" imports as all defaults.
            Config c = GSON.fromJson(json, Config.class);
            if (c == null || c.hud == null) return false;
            // Swapped in before saving, so get() returns the imported config at once. The theme is
            // reapplied because the import may carry a different accent.
            instance = c;
            c.save();
            Ui.applyTheme();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes the config to disk. */
    public void save() {
        try {
            Path p = file();
            // The loader's config directory may not exist yet on first save.
            Files.createDirectories(p.getParent());
            Files.writeString(p, GSON.toJson(this));
        } catch (Exception e) {
            Atoll.LOG.warn("Atoll: couldn't save config", e);
        }
    }
}
