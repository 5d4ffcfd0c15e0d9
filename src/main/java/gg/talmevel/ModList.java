/*
 * Builds the catalogue of feature cards that the menu shows and filters. Each Mod card holds its
 * text, category and icon, an optional on/off source, and an ordered list of setting rows. Most
 * rows read and write the live settings object from Config.get() on every call. Some find a public
 * Config field by name once, at construction, and use reflection; others go through lambdas or a
 * HUD id's pos entry. all() builds the list on first use and caches it. A card's reset makes a
 * fresh Config and has each row copy its value from that.
 */
package gg.talmevel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Every Atoll feature, as data, so the menu can show and filter them. */
public final class ModList {

  /**
   * Every card built below uses one of the last seven entries as its cat; no card's cat is "All"
   * or "★".
   */
  public static final String[] CATS =
      {"All", "★", "HUD", "SkyBlock", "Dungeons", "Mechanic", "Chat", "Performance", "Client"};

  /**
   * Only static members are used, so no instance is ever made.
   */
  private ModList() {}

  // ---- the setting rows a card can hold -------------------------------------------------

  public abstract static class Setting {
    /**
     * The text drawn for the row; for Header and Note rows it is the whole content.
     */
    public final String label;

    /**
     * Package-private, so rows can only be made inside this package, which in practice means by
     * the builders in this class.
     */
    Setting(String label) {
      this.label = label;
    }

    /** Back to the value in {@code defaults}; rows that hold no setting keep nothing. */
    void reset(Config defaults) {
    }
  }

  /**
   * A switch tied to one boolean Config field; it reads and writes whatever instance Config.get()
   * returns at the time of the call.
   */
  public static final class Bool extends Setting {
    private final Field field;

    Bool(String label, String field) {
      super(label);
      // The lookup runs at construction, so a misspelt name throws IllegalArgumentException while
      // build() runs rather than when the row is first drawn.
      this.field = field(field);
    }

    /**
     * The named field must be boolean-typed, or getBoolean throws IllegalArgumentException, which
     * this catch does not handle; only access failures fall back to false.
     */
    public boolean get() {
      try {
        return this.field.getBoolean(Config.get());
      } catch (IllegalAccessException e) {
        return false;
      }
    }

    public void set(boolean on) {
      try {
        this.field.setBoolean(Config.get(), on);
      } catch (IllegalAccessException ignored) {
      }
    }

    /**
     * Reads the value from the defaults instance but writes through set, so the change lands on
     * the live Config.
     */
    void reset(Config defaults) {
      try {
        set(field.getBoolean(defaults));
      } catch (IllegalAccessException ignored) {
      }
    }
  }

  /**
   * Runs in one of two modes: a float Config field, or, when hud is set, the scale of that HUD
   * widget's pos entry.
   */
  public static final class Slider extends Setting {
    private final Field field;
    private final String hud;
    /**
     * The range and snap size that set enforces; they also give the track fraction in frac.
     */
    public final float min, max, step;
    public final String unit;
    /**
     * When true, text shows the value times 100 with a percent sign and ignores unit.
     */
    public final boolean percent;

    Slider(String label, String field, float min, float max, float step, String unit,
        boolean percent) {
      super(label);
      this.field = field == null ? null : field(field);
      this.hud = null;
      this.min = min;
      this.max = max;
      this.step = step;
      this.unit = unit;
      this.percent = percent;
    }

    /** A slider that resizes one of the screen widgets. */
    Slider(String hud) {
      super("Size");
      this.field = null;
      this.hud = hud;
      // The widget scale runs from 0.5 to 2.5 in steps of 0.05 and shows as a percent, so a scale
      // of 1.0 reads "100%".
      this.min = 0.5f;
      this.max = 2.5f;
      this.step = 0.05f;
      this.unit = "%";
      this.percent = true;
    }

    public float get() {
      // HUD mode reads straight from the live pos entry; it does no reflection and has no
      // fallback.
      if (hud != null) return Config.get().pos(hud).scale;
      try {
        return field.getFloat(Config.get());
      } catch (IllegalAccessException e) {
        // On an access failure the slider shows its lowest value.
        return min;
      }
    }

    public void set(float v) {
      // The value is clamped first and then snapped to a whole multiple of step. Every min and max
      // in this file is itself a multiple of its step, so the snapped value stays in range. For
      // example, Opacity (0.1 to 1.0, step 0.05) given 0.523 clamps to 0.523, divides to 10.46,
      // rounds to 10 and stores 0.5.
      float clamped = Math.max(min, Math.min(max, v));
      clamped = Math.round(clamped / step) * step;
      if (hud != null) {
        Config.get().pos(hud).scale = clamped;
        return;
      }
      try {
        field.setFloat(Config.get(), clamped);
      } catch (IllegalAccessException ignored) {
      }
    }

    /**
     * get is not clamped, so a value stored outside min..max yields a fraction outside 0..1. For
     * example, Zoom amount at 6 with range 2 to 10 gives (6 - 2) / 8 = 0.5.
     */
    public float frac() {
      return (get() - min) / (max - min);
    }

    public String text() {
      float value = get();
      // A percent slider at 0.35 shows "35%".
      if (percent) return Math.round(value * 100) + "%";
      // A value within 0.001 of a whole number prints without decimals; any other value prints
      // with one decimal. Locale.ROOT keeps the point as '.', so 2.0 with unit "x" shows "2x" and
      // 2.5 shows "2.5x".
      String number = Math.abs(value - Math.round(value)) < 0.001f
          ? String.valueOf(Math.round(value))
          : String.format(Locale.ROOT, "%.1f", value);
      return number + unit;
    }

    void reset(Config defaults) {
      if (hud != null) {
        set(1f);
        return;
      }
      try {
        set(field.getFloat(defaults));
      } catch (IllegalAccessException ignored) {
      }
    }
  }

  /**
   * A cycling picker whose current index is an int Config field; options supplies the labels and
   * the number of choices.
   */
  public static final class Choice extends Setting {
    private final Field field;
    public final String[] options;

    Choice(String label, String field, String... options) {
      super(label);
      this.field = field(field);
      this.options = options;
    }

    public int get() {
      try {
        // floorMod folds any stored int into 0..length-1, so with 3 options a stored 5 reads as 2
        // and -1 reads as 2. An empty options array would make floorMod divide by zero.
        return Math.floorMod(this.field.getInt(Config.get()), this.options.length);
      } catch (IllegalAccessException e) {
        return 0;
      }
    }

    /**
     * dir is added to the wrapped index and the sum wraps again. For example, index 2 of 3 stepped
     * by +1 stores 0, and index 0 stepped by -1 stores 2.
     */
    public void step(int dir) {
      try {
        this.field.setInt(Config.get(), Math.floorMod(get() + dir, this.options.length));
      } catch (IllegalAccessException ignored) {
      }
    }

    void reset(Config defaults) {
      try {
        // Copies the raw default int with no wrapping; get folds it into range when it is read.
        this.field.setInt(Config.get(), this.field.getInt(defaults));
      } catch (IllegalAccessException ignored) {
      }
    }
  }

  /** A switch that shows or hides one HUD element. */
  public static final class HudSwitch extends Setting {
    /**
     * The key of the pos entry whose on flag this row controls. For a HUD-only card, Mod.enabled
     * and setEnabled use that same flag.
     */
    public final String hud;

    HudSwitch(String label, String hud) {
      super(label);
      this.hud = hud;
    }

    void reset(Config defaults) {
      // Only the on flag is copied back; the rest of that pos entry is left as it is.
      Config.get().pos(hud).on = defaults.pos(hud).on;
    }
  }

  /** A key from the Controls menu, shown here so it can be rebound. */
  public static final class Key extends Setting {
    /**
     * A Supplier rather than the mapping, so the static key field is read when the menu asks, not
     * when build() runs. Keys keep the base no-op reset, so a card reset leaves bindings alone.
     */
    public final Supplier<KeyMapping> key;

    Key(String label, Supplier<KeyMapping> key) {
      super(label);
      this.key = key;
    }
  }

  /**
   * Carries only a HUD id. hudSettings adds one of these per HUD ("Edit position"), and it has no
   * value, so reset does nothing.
   */
  public static final class Button extends Setting {
    public final String hud;

    Button(String label, String hud) {
      super(label);
      this.hud = hud;
    }
  }

  /** A one-press row that runs something. */
  public static final class Action extends Setting {
    /**
     * Runs only on a press. Action keeps the no-op reset, so resetting a card never fires its
     * actions.
     */
    public final Runnable run;
    /** Backs out of the menu toward the world, instead of staying here. */
    public final boolean close;

    Action(String label, Runnable run) {
      // The two-argument form stays in the menu after running.
      this(label, false, run);
    }

    /** {@code close} returns to the world first. */
    Action(String label, boolean close, Runnable run) {
      super(label);
      this.run = run;
      this.close = close;
    }
  }

  /** A small divider label, used to split a long card into named parts. */
  public static final class Header extends Setting {
    /**
     * Holds no value and inherits the no-op reset.
     */
    Header(String label) {
      super(label);
    }
  }

  /** A plain-text hint line under a card. Never changes any feature. */
  public static final class Note extends Setting {
    /**
     * Holds no value and inherits the no-op reset.
     */
    Note(String label) {
      super(label);
    }
  }

  /** A switch backed by logic rather than one config field. */
  public static final class LBool extends Setting {
    /**
     * The getter takes a Config so the same logic can be run against the live instance or against
     * the defaults that reset passes.
     */
    private final Predicate<Config> get;
    private final Consumer<Boolean> set;

    LBool(String label, Predicate<Config> get, Consumer<Boolean> set) {
      super(label);
      this.get = get;
      this.set = set;
    }

    public boolean get() {
      return get.test(Config.get());
    }

    /**
     * The setter is given no Config, so the lambda chooses where to write; each one built in this
     * file writes to Config.get().
     */
    public void set(boolean on) {
      set.accept(on);
    }

    void reset(Config defaults) {
      set(get.test(defaults));
    }
  }

  /** A choice backed by a getter and setter rather than one config field. */
  public static final class LChoice extends Setting {
    /**
     * Same split as LBool: the getter takes any Config, and the setter picks its own target.
     */
    private final ToIntFunction<Config> get;
    private final IntConsumer set;
    public final String[] options;

    LChoice(String label, ToIntFunction<Config> get, IntConsumer set, String... options) {
      super(label);
      this.get = get;
      this.set = set;
      this.options = options;
    }

    public int get() {
      // Wraps the raw value the same way Choice does, so an out-of-range stored int still maps to
      // a valid label.
      return Math.floorMod(get.applyAsInt(Config.get()), options.length);
    }

    public void step(int dir) {
      // Steps from the wrapped index and passes the already-wrapped result to the setter.
      set.accept(Math.floorMod(get() + dir, options.length));
    }

    void reset(Config defaults) {
      // Passes the default's raw int to the setter without wrapping.
      set.accept(get.applyAsInt(defaults));
    }
  }

  /** A text box, backed by a String field. */
  public static final class Text extends Setting {
    /**
     * An editable string held in a String Config field.
     */
    private final Field field;

    Text(String label, String field) {
      super(label);
      this.field = field(field);
    }

    public String get() {
      try {
        Object value = this.field.get(Config.get());
        // A null stored value reads as "", so callers always get a string. A field that is not a
        // String would throw ClassCastException here.
        return value == null ? "" : (String) value;
      } catch (IllegalAccessException e) {
        return "";
      }
    }

    public void set(String value) {
      try {
        // Stores the given value unchanged, null included.
        this.field.set(Config.get(), value);
      } catch (IllegalAccessException ignored) {
      }
    }

    void reset(Config defaults) {
      try {
        set((String) field.get(defaults));
      } catch (IllegalAccessException ignored) {
      }
    }
  }

  // ---- the cards ------------------------------------------------------------------------

  public static final class Mod {
    /**
     * Shown as the card title; it also gives the icon file name (see the constructor).
     */
    public final String name;
    public final String desc;
    public final String cat;
    public final String glyph;
    /**
     * The card's accent colour as an int, passed through unchanged to whatever draws it.
     */
    public final int color;
    /**
     * Left mutable for the hud() builder. It names the pos entry that the no-argument
     * hudSettings() styles and that enabled falls back to when no enable field is set.
     */
    public String hud;
    /**
     * Null unless field() was called; when set, it decides the card's on/off ahead of hud.
     */
    private Field enable;
    /**
     * Null for ordinary cards. perf sets "BUILT IN" or "NOT LOADED", and the Atoll card gets
     * "CLIENT". Any non-null value makes the card read-only for on/off.
     */
    public String status;
    /**
     * Rows keep the order they were added in, which is the order the builder chain lists them.
     */
    public final List<Setting> settings = new ArrayList<>();
    public final Identifier icon;

    Mod(String name, String desc, String cat, String glyph, int color) {
      // The logo lives at assets/atoll/textures/gui/mods/<id>.png, named after the mod.
      String id = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_")
          .replaceAll("^_|_$", "");
      // For example, "Defense & Speed" lowercases to "defense & speed". The run " & " becomes one
      // underscore, giving "defense_speed". No leading or trailing underscore is left to trim, so
      // the icon is atoll:textures/gui/mods/defense_speed.png.
      this.icon = Identifier.fromNamespaceAndPath("atoll", "textures/gui/mods/" + id + ".png");
      this.name = name;
      this.desc = desc;
      this.cat = cat;
      this.glyph = glyph;
      this.color = color;
    }

    /**
     * A builder step that chains; an unknown name throws IllegalArgumentException from
     * ModList.field.
     */
    Mod field(String f) {
      this.enable = ModList.field(f);
      return this;
    }

    /**
     * Must come before the no-argument hudSettings(), which reads hud at the time it is called.
     */
    Mod hud(String id) {
      this.hud = id;
      return this;
    }

    /**
     * Every builder below ends here and returns the card, so the calls chain.
     */
    Mod add(Setting setting) {
      this.settings.add(setting);
      return this;
    }

    Mod bool(String label, String field) {
      return add(new Bool(label, field));
    }

    /** Background, colour, shadow and size, for any HUD that has them. */
    Mod hudSettings() {
      // Uses whatever hud holds at this moment, so hud(id) has to appear earlier in the chain.
      return hudSettings(hud);
    }

    /**
     * Adds seven rows: a Style header, background and text-colour pickers, a shadow switch, a
     * Layout header, a size slider and an Edit position button. Each getter reads the given Config
     * and each setter writes Config.get(), so reset can read from defaults and still write the
     * live copy.
     */
    Mod hudSettings(String hudId) {
      add(new Header("Style"));
      add(new LChoice("Background", c -> c.pos(hudId).style,
          v -> Config.get().pos(hudId).style = v, Hud.STYLES));
      add(new LChoice("Text colour", c -> c.pos(hudId).color,
          v -> Config.get().pos(hudId).color = v, Hud.COLOR_NAMES));
      add(new LBool("Text shadow", c -> c.pos(hudId).shadow,
          v -> Config.get().pos(hudId).shadow = v));
      add(new Header("Layout"));
      add(new Slider(hudId));
      return add(new Button("Edit position", hudId));
    }

    public boolean toggleable() {
      // Only cards without a status can be switched; perf cards and the Atoll card cannot.
      return status == null;
    }

    public boolean enabled() {
      // Status comes first: "BUILT IN" and "CLIENT" show as on, and any other status, such as "NOT
      // LOADED", shows as off.
      if (status != null) return "BUILT IN".equals(status) || "CLIENT".equals(status);
      // An enable field outranks hud. Sidebar has both, so its on/off comes from the sidebar field
      // and the pos entry's on flag is not consulted.
      if (enable != null) {
        try {
          return enable.getBoolean(Config.get());
        } catch (IllegalAccessException e) {
          return false;
        }
      }
      // With no status, no field and no hud, the card reads as off.
      return hud != null && Config.get().pos(hud).on;
    }

    /**
     * Follows the same order as enabled. A status makes the call do nothing, and a card with
     * neither a field nor a hud ignores it.
     */
    public void setEnabled(boolean on) {
      if (status != null) return;
      if (enable != null) {
        try {
          enable.setBoolean(Config.get(), on);
        } catch (IllegalAccessException ignored) {
        }
        return;
      }
      if (hud != null) Config.get().pos(hud).on = on;
    }

    /** Put everything on this card back to what a fresh install has. */
    public void reset() {
      // A new Config built here supplies the defaults. Only rows are reset, so the card's own
      // enable field or HUD on flag keeps its current value.
      Config defaults = new Config();
      for (Setting setting : settings) setting.reset(defaults);
    }
  }

  /**
   * getField finds only public fields, inherited ones included. A missing name is rethrown as an
   * unchecked IllegalArgumentException that carries the name.
   */
  private static Field field(String name) {
    try {
      return Config.class.getField(name);
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException("Atoll: no setting " + name, e);
    }
  }

  private static void toast(String message) {
    Minecraft mc = Minecraft.getInstance();
    // The message goes to the overlay above the hotbar and is dropped when no player exists, for
    // example on the title screen.
    if (mc.player != null) mc.player.sendOverlayMessage(Component.literal(message));
  }

  // ---------------------------------------------------------------------------------------

  private static List<Mod> all;

  /**
   * The first call builds the list and later calls return that same list. If build() throws, all
   * stays null and the next call tries again.
   */
  public static List<Mod> all() {
    if (all == null) all = build();
    return all;
  }

  /**
   * Appends before returning, so the order of these calls in build() is the order of the cards.
   */
  private static Mod mod(List<Mod> out, String name, String desc, String cat, String glyph,
      int color) {
    Mod m = new Mod(name, desc, cat, glyph, color);
    out.add(m);
    return m;
  }

  /**
   * Performance cards have no enable field or hud; their status alone makes them read as on or off
   * and blocks toggling.
   */
  private static void perf(List<Mod> out, String name, String desc, String modId) {
    Mod m = mod(out, name, desc, "Performance", "\u26A1", 0xFFFFC14D);
    // FabricLoader checks the given mod id among loaded mods: "BUILT IN" if present, otherwise
    // "NOT LOADED".
    m.status = FabricLoader.getInstance().isModLoaded(modId) ? "BUILT IN" : "NOT LOADED";
  }

  /**
   * Every Config field named below is looked up as its row is created, so one bad name stops the
   * whole build.
   */
  private static List<Mod> build() {
    List<Mod> out = new ArrayList<>();

    // ---- SkyBlock --------------------------------------------------------------------
    mod(out, "Stat Bars", "Health, mana and defense as smooth bars", "SkyBlock", "\u2764", 0xFFFF5A5F)
        .hud("stats")
        .bool("Hide vanilla hearts & hunger", "hideVanillaBars")
        .bool("Take stats out of the action bar", "hideActionBarStats")
        .bool("Show defense (Atoll style)", "statDefense")
        .add(new Choice("Bar style", "statStyle", "Atoll", "Fancy"))
        .bool("Show numbers", "statNumbers")
        .bool("Show mana bar", "statManaBar")
        .bool("XP bar (Fancy style)", "statXpBar")
        .hudSettings();

    // A HUD-only card, so its on/off is the on flag of pos("defspeed").
    mod(out, "Defense & Speed", "Your defense and speed as bars beside the hotbar", "SkyBlock",
        "\u2748", 0xFF5BE38C).hud("defspeed").hudSettings();

    mod(out, "Island Info", "Location, purse, bits and SkyBlock time", "SkyBlock", "\u23E3",
        Ui.ACCENT).hud("info")
        .bool("Location", "infoLocation")
        .bool("Purse", "infoPurse")
        .bool("Bits", "infoBits")
        .bool("Date & time", "infoTime")
        .bool("Hide Hypixel's sidebar", "hideSidebar")
        .hudSettings();

    mod(out, "Skill Tracker", "Skill progress and XP per hour", "SkyBlock", "\u2726", Ui.CYAN)
        .hud("skills")
        .bool("Show XP per hour", "skillRate")
        .bool("Show time to next level", "skillEta")
        .add(new Slider("Hide after", "skillTimeout", 10, 300, 5, "s", false))
        .hudSettings();

    // Field-only, with no hud, so it gets no style or layout rows.
    mod(out, "Item Prices", "Bazaar and lowest BIN in item tooltips", "SkyBlock", "$", 0xFFFFD166)
        .field("prices")
        .bool("Bazaar prices", "priceBazaar")
        .bool("Lowest BIN", "priceBin")
        .bool("Whole stack value", "priceStack")
        .bool("NPC sell price", "npcPrice")
        .bool("Estimated value (enchants, books, recomb)", "itemValue")
        .bool("Only while holding Shift", "priceShift");

    mod(out, "Rarity Backgrounds", "Tint each slot by the item's rarity", "SkyBlock", "\u25C6",
        0xFFB388FF).field("rarityBackgrounds")
        .add(new Choice("Style", "rarityStyle", "Square", "Rounded", "Outline"))
        .add(new Slider("Opacity", "rarityOpacity", 0.1f, 1.0f, 0.05f, "", true));

    mod(out, "Item Details", "Dungeon stars and recombobulated marks on slots", "SkyBlock",
        "\u272A", 0xFFFFD166).field("itemStars").bool("Recombobulated mark", "itemRecomb");

    mod(out, "Damage Numbers", "Shorter floating damage: 123,456 becomes 123k", "SkyBlock",
        "\u2727", 0xFFFFD166)
        .field("compactDamage")
        .bool("Hide damage numbers completely", "hideDamage");

    mod(out, "SkyBlock Alerts", "Pop-ups for slayer bosses, dungeon keys and fish bites",
        "SkyBlock", "!", 0xFFFF7EB6).field("alerts")
        .bool("Slayer boss spawned / slain", "slayerAlerts")
        .bool("Dungeon keys, blood door, mimic, puzzles", "dungeonAlerts")
        .bool("Fish bite: reel in!", "fishingAlert");

    mod(out, "Mining Panel", "Commissions and powder from the tab list", "SkyBlock", "\u26CF",
        Ui.CYAN).hud("mining").hudSettings();

    mod(out, "Item Skins", "Custom textures for SkyBlock weapons and items", "SkyBlock", "\u2726",
        0xFFFFD166)
        .field("itemSkins")
        .add(new Note("Needs the Atoll Cosmos resource pack turned on."))
        .add(new Note("60 designs covering 124 SkyBlock items (AOTE, AOTD, Hyperion...)."));

    // The supplier reads Atoll.warpKey each time the row needs the mapping.
    mod(out, "Quick Warp", "Press G for a menu of places to /warp to", "SkyBlock", "\u2302",
        Ui.CYAN)
        .field("quickWarp")
        .add(new Key("Open key", () -> Atoll.warpKey))
        .add(new Note("Click a place or press 1-9 to warp there."));

    mod(out, "Quick Nav", "Tabs above SkyBlock menus: Skills, Pets, Wardrobe, Storage, Bazaar and more",
        "SkyBlock", "\u25A4", 0xFF8B7BFF)
        .field("quickNav").bool("Second row below menus", "quickNavBottom");

    mod(out, "Inventory Search", "Ctrl+F in any chest or menu to find items", "SkyBlock", "\u2315",
        Ui.CYAN)
        .field("invSearch")
        .add(new Note("Open a chest or menu and press Ctrl+F, then type."))
        .add(new Note("Matching items light up; searches names and descriptions."));

    mod(out, "Slot Locking", "Lock slots so items can't be dropped or sold", "SkyBlock", "L",
        0xFFFF5A5F)
        .field("slotLocking")
        .add(new Note("Hover a slot in your inventory and press the lock key."))
        .add(new Key("Lock key", () -> Atoll.lockKey))
        .add(new Action("Unlock every slot", () -> Config.get().lockedSlots.clear()));

    mod(out, "Pickup Log", "Shows items as you gain or lose them", "SkyBlock", "+", 0xFF5BE38C)
        .hud("pickups")
        .add(new Slider("Lines shown", "pickupLines", 1, 12, 1, "", false))
        .bool("Count items going into sacks", "pickupSacks")
        .hudSettings();

    // A method reference, so the tracker's reset runs only when the row is pressed.
    mod(out, "Profit Tracker", "Coins earned from drops this session", "SkyBlock", "$",
        0xFFFFD166).hud("profit")
        .bool("Show coins per hour", "profitPerHour")
        .add(new Action("Reset session", Tracker::resetProfit))
        .hudSettings();

    mod(out, "Slayer Tracker", "Your slayer quest and boss progress", "SkyBlock", "\u2620",
        0xFFFF5A5F).hud("slayer").hudSettings();

    mod(out, "Pet Display", "Your active pet and its XP", "SkyBlock", "\u265E", 0xFFFFD166)
        .hud("pet")
        .bool("Show pet XP", "petLevel")
        .hudSettings();

    mod(out, "Event Timers", "Dark Auction, Jacob's Contest and Cookie Buff", "SkyBlock",
        "\u25F7", Ui.CYAN).hud("timers")
        .bool("Dark Auction", "timerDarkAuction")
        .bool("Jacob's Contest", "timerJacob")
        .bool("Cookie Buff", "timerCookie")
        .hudSettings();

    mod(out, "Rare Drops", "Counts every rare drop this session, with pop-ups", "SkyBlock", "!",
        Ui.CYAN).hud("drops")
        .bool("Pop-up when something rare drops", "dropToasts")
        .add(new Action("Reset drop list", Grind::resetDrops))
        .hudSettings();

    mod(out, "Zealot Tracker", "Zealot kills, Summoning Eyes and Special Zealots", "SkyBlock", "Z",
        0xFFB388FF)
        .hud("zealot")
        .add(new Note("Counts kills in the Dragon's Nest and Bruiser Hideout."))
        .bool("Show kills per hour", "zealotRate")
        .add(new Action("Reset counters", Grind::resetZealots))
        .hudSettings();

    mod(out, "Dungeon Run", "Secrets, crypts, puzzles, deaths and time", "Dungeons", "D",
        0xFFFF5A5F)
        .hud("dungeon")
        .add(new Note("Shows inside the Catacombs, read from the tab list."))
        .hudSettings();

    // The Notes below are plain text listing placeholder tokens. In the Java source "\\n" becomes
    // a backslash followed by n, which is what the hint shows.
    mod(out, "Custom Text", "Your own HUD line with live values", "HUD", "T", Ui.ACCENT)
        .hud("custom")
        .add(new Text("Text", "customText"))
        .add(new Note("{purse} {bits} {location} {sbtime} {date} {fps} {ping} {cps}"))
        .add(new Note("{health} {mana} {defense} {skill} {pet} {profit} {time} {x} {y} {z}"))
        .add(new Note("Use \\n for a new line."))
        .hudSettings();

    // Has both field and hud. The field drives on/off, and hudSettings still styles the "sidebar"
    // pos entry.
    mod(out, "Sidebar", "Hypixel's scoreboard, restyled and movable", "HUD", "\u2261", Ui.ACCENT)
        .field("sidebar")
        .hud("sidebar")
        .add(new Note("Replaces the normal scoreboard while it's on."))
        .bool("Hide the www.hypixel.net line", "sidebarHideFooter")
        .bool("Centre the title", "sidebarCentreTitle")
        .hudSettings();

    mod(out, "Speedometer", "How fast you're moving", "HUD", "\u00BB", 0xFF80DEEA)
        .hud("speed").hudSettings();

    mod(out, "Memory", "How much memory Minecraft is using", "HUD", "\u25A4", 0xFFA5D6A7)
        .hud("memory").hudSettings();

    mod(out, "FPS", "Frames per second", "HUD", "\u25F7", 0xFFCE93D8)
        .hud("fps").hudSettings();

    mod(out, "Ping", "Your ping to the server", "HUD", "\u25C9", 0xFF5BE38C)
        .hud("ping").hudSettings();

    mod(out, "CPS", "Clicks per second", "HUD", "\u2299", 0xFFFFAB91)
        .hud("cps")
        .bool("Show right clicks", "cpsRight")
        .hudSettings();

    mod(out, "Keystrokes", "WASD, mouse buttons and space", "HUD", "\u2328", 0xFFF7E8C8)
        .hud("keys")
        .bool("Mouse buttons", "keysMouse")
        .bool("Show CPS on mouse buttons", "keysCps")
        .bool("Space bar", "keysSpace")
        .hudSettings();

    mod(out, "Coordinates", "Your position and which way you face", "HUD", "\u2316", 0xFFA5D6A7)
        .hud("coords")
        .bool("Show facing", "coordsFacing")
        .bool("Show biome", "coordsBiome")
        .hudSettings();

    mod(out, "Armor Status", "Your armor with durability", "HUD", "\u26E8", 0xFF90A4AE)
        .hud("armor")
        .bool("Show durability", "armorDurability")
        .bool("Show held item", "armorHand")
        .hudSettings();

    mod(out, "Potion Effects", "Active effects and time left", "HUD", "\u2697", 0xFFF48FB1)
        .hud("effects").hudSettings();

    mod(out, "Clock", "The real time", "HUD", "\u25D4", 0xFFFFE082)
        .hud("clock")
        .bool("24-hour", "clock24")
        .bool("Show seconds", "clockSeconds")
        .hudSettings();

    // ---- Mechanic ---------------------------------------------------------------------
    mod(out, "Zoom", "Hold a key to zoom in", "Mechanic", "\u2315", 0xFF80DEEA)
        .field("zoom")
        .add(new Key("Zoom key", () -> Atoll.zoomKey))
        .add(new Slider("Zoom amount", "zoomLevel", 2, 10, 0.5f, "x", false))
        .bool("Smooth zoom", "smoothZoom")
        .bool("Slower mouse while zoomed", "zoomSensitivity")
        .bool("Scroll to zoom further", "zoomScroll")
        .bool("Cinematic camera while zoomed", "cinematicZoom");

    // No hud() call here, so on/off follows the toggleSprint field. The HudSwitch and
    // hudSettings("sprint") name the pos entry explicitly, so the on-screen status can be shown or
    // hidden on its own.
    mod(out, "Toggle Sprint", "Press sprint once instead of holding it", "Mechanic", "\u00BB",
        0xFFFFAB91).field("toggleSprint")
        .add(new Note("Uses your normal sprint key (Controls)."))
        .bool("Toggle sneak too", "toggleSneak")
        .add(new HudSwitch("Show status on screen", "sprint"))
        .hudSettings("sprint");

    mod(out, "Fullbright", "See clearly in caves and at night", "Mechanic", "\u2600", 0xFFFFF176)
        .field("fullbright")
        .add(new Slider("Brightness", "fullbrightLevel", 0.2f, 1.0f, 0.05f, "", true));

    mod(out, "Low Fire", "Lower the fire on your screen", "Mechanic", "\u2668", 0xFFFF8A65)
        .field("lowFire")
        .add(new Slider("Lower by", "fireHeight", 0.05f, 0.5f, 0.05f, "", true));

    // Crosshair.STYLES and Hud.COLOR_NAMES are passed whole as the varargs options arrays.
    mod(out, "Crosshair", "Design your own crosshair", "Mechanic", "+", Ui.WHITE)
        .field("crosshair")
        .add(new Choice("Shape", "crossStyle", Crosshair.STYLES))
        .add(new Choice("Colour", "crossColor", Hud.COLOR_NAMES))
        .add(new Slider("Size", "crossSize", 1, 15, 1, "", false))
        .add(new Slider("Gap", "crossGap", 0, 8, 1, "", false))
        .add(new Slider("Thickness", "crossThickness", 1, 4, 1, "", false))
        .bool("Centre dot", "crossDot")
        .bool("Dark outline", "crossOutline");

    mod(out, "Waypoints", "Mark spots and see them through walls", "Mechanic", "\u2316", 0xFF8B7BFF)
        .field("waypoints")
        .add(new Note("/atoll wp add <name>  marks where you stand."))
        .add(new Note("/atoll wp remove <name>  \u00b7  /atoll wp list"))
        .add(new Note("Waypoints only show on the island you made them on."))
        .add(new Action("Remove all waypoints", () -> Config.get().waypointList.clear()));

    mod(out, "Low Health Warning", "The screen edges pulse red when you're low", "Mechanic", "!",
        0xFFFF5A5F).field("lowHealthWarn")
        .add(new Slider("Warn below", "lowHealthAt", 0.1f, 0.6f, 0.05f, "", true));

    mod(out, "No Hurt Cam", "Stop the screen shaking when you're hit", "Mechanic", "\u224B",
        0xFFEF9A9A).field("noHurtCam");

    // ---- Chat ------------------------------------------------------------------------
    mod(out, "Chat Filters", "Hide spammy chat messages", "Chat", "\u2709", 0xFF81D4FA)
        .field("chatFilters")
        .bool("Lobby join messages", "chatLobby")
        .bool("Profile & welcome lines", "chatProfile")
        .bool("Ability damage & cooldowns", "chatAbility")
        .bool("Watchdog announcements", "chatWatchdog");

    mod(out, "Chat Tweaks", "Stack repeated messages and add timestamps", "Chat", "\u2709",
        0xFFB388FF).field("chatTweaks")
        .bool("Stack repeated messages (x2)", "chatStack")
        .bool("Timestamps", "chatTimestamps")
        .bool("24-hour timestamps", "chat24h");

    // ---- Client ----------------------------------------------------------------------
    mod(out, "Home Screen", "Atoll's own main menu with one-click Hypixel", "Client", "\u2302",
        Ui.ACCENT)
        .field("customHome")
        .add(new Note("Turn off to get Minecraft's normal title screen back."));

    mod(out, "Notifications", "Pop-ups for drops, reminders and Atoll messages", "Client", "!",
        Ui.CYAN)
        .field("toasts")
        .bool("Event reminders (Dark Auction, Jacob, Cookie)", "reminders")
        .add(new Action("Show a test pop-up",
            () -> Toasts.show("Atoll", "Notifications are working", Ui.ACCENT)));

    mod(out, "Space Sky", "A starry nebula sky everywhere", "Client", "\u2726", 0xFFB388FF)
        .field("spaceSky")
        .add(new Note("Needs the Atoll Cosmos resource pack turned on."))
        .add(new Note("After turning the pack on or off, restart the game."));

    // Has no status, unlike the perf cards below, so this Performance card can be toggled through
    // its bgFpsLimit field.
    mod(out, "Background FPS Limit", "Lower FPS while the game isn't focused", "Performance",
        "\u26A1", 0xFF5BE38C)
        .field("bgFpsLimit")
        .add(new Slider("FPS when in the background", "bgFps", 5, 120, 5, "", false))
        .add(new Note("Saves power and keeps your laptop cooler while you alt-tab."));

    // ---- performance mods it checks for ----------------------------------------------
    perf(out, "Sodium", "Much faster rendering", "sodium");
    perf(out, "Lithium", "Faster game logic", "lithium");
    perf(out, "FerriteCore", "Uses less memory", "ferritecore");
    perf(out, "ImmediatelyFast", "Faster HUD and text drawing", "immediatelyfast");

    // The "CLIENT" status makes this card read as on and blocks toggling, but its rows stay
    // editable.
    Mod atoll = mod(out, "Atoll", "Menu sounds, font and HUD look", "Client", "\u273F", Ui.ACCENT);
    atoll.status = "CLIENT";
    atoll.add(new Header("Theme"))
        .add(new LChoice("Accent colour", c -> c.accent, v -> {
          Config.get().accent = v;
          Ui.applyTheme();
        }, Ui.ACCENT_NAMES))
        .add(new LChoice("Menu background", c -> c.menuBackground,
            v -> Config.get().menuBackground = v, "Starfield", "Dim", "Clear"))
        .bool("Show mod descriptions on hover", "cardTooltips")
        .bool("Menu sounds", "sounds")
        .bool("Smooth font", "smoothFont")
        .add(new Header("HUD"))
        .bool("Background behind HUD", "hudBackground")
        .add(new Slider("Background opacity", "hudOpacity", 0.1f, 1.0f, 0.05f, "", true))
        .add(new Header("Help"))
        .add(new Note("Something not working? Run this in SkyBlock and send a screenshot."))
        .add(new Action("Show diagnostics in chat", true, Diag::report));

    // The caller, all(), caches this list.
    return out;
  }
}
