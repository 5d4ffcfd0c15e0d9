/*
 * Wires the client features into the Fabric client lifecycle. Four key mappings are registered,
 * then tick, HUD, tooltip, chat, command and screen hooks are added. Most of these hooks forward
 * to other classes. The end-of-tick handler runs the feature ticks in a fixed order, shows a
 * one-time update toast, polls the keys and opens the menu when the static openNextTick flag is
 * set. Every HUD replacement reads Config on each frame, so a settings change shows on the next
 * frame without registering anything again.
 */
package gg.talmevel;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Atoll client for Hypixel SkyBlock.
 * Entrypoint: key bindings, tick handlers, HUD layering, tooltips.
 */
public final class Atoll implements ClientModInitializer {

    /**
     * Compared each tick with Config.lastVersion to decide on the update toast, and used as the
     * first changelog row's version.
     */
    public static final String VERSION = "2.1.0";
    public static final Logger LOG = LoggerFactory.getLogger("Atoll");

    /**
     * Null until onInitializeClient runs, which is why debug checks zoomKey before reading it.
     */
    public static KeyMapping menuKey, lockKey, warpKey, zoomKey;

    /** Set by openMenu() so the menu opens on the next tick. */
    static boolean openNextTick;

    /**
     * Counts end-of-tick events only so that SkyBlock.update runs on every fifth one, four times a
     * second at the normal 20 ticks per second.
     */
    private static int ticks;

    /**
     * Keys are registered before the tick handler that reads them, and Ui.applyTheme runs before
     * anything else.
     */
    @Override
    public void onInitializeClient() {
        Ui.applyTheme();
        KeyMapping.Category category = KeyMapping.Category
                .register(Identifier.fromNamespaceAndPath("atoll", "main"));
        menuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.atoll.menu", InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_RIGHT_SHIFT, category));
        zoomKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.atoll.zoom", InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_C, category));
        lockKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.atoll.lock", InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_L, category));
        warpKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.atoll.warp", InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_G, category));

        // Mods.preTick runs at the start of the tick, before every handler registered on
        // END_CLIENT_TICK.
        ClientTickEvents.START_CLIENT_TICK.register(minecraft -> Mods.preTick(minecraft));
        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> {
            Mods.tick(minecraft);
            Tracker.tick(minecraft);
            Hud.speedTick(minecraft);
            Features.tick(minecraft);
            // "What's new" toast after an update.
            if (minecraft.player != null && !VERSION.equals(Config.get().lastVersion)) {
                Config.get().lastVersion = VERSION;
                Config.get().save();
                String[] newest = Changelog.ENTRIES[0];
                // Uses the first highlight of ENTRIES[0], for example "Fancy stat bars: … + more
                // (see the home screen)". A row with only a version gives an empty second line.
                Toasts.show("Atoll updated to " + VERSION,
                        newest.length > 1 ? newest[1] + " + more (see the home screen)" : "",
                        Ui.ACCENT, 9000);
            }
            if (++ticks % 5 == 0) SkyBlock.update();
            // Prices only refresh inside SkyBlock and while at least one price feature (tooltip
            // prices, NPC prices or the profit panel) is on.
            if (SkyBlock.inSkyBlock && (Config.get().prices || Config.get().npcPrice
                    || Config.get().pos("profit").on)) Prices.tick();
            // The loop drains every queued press so presses made while a screen was open don't
            // fire later. The menu key opens the HUD editor, not AtollScreen.
            while (menuKey.consumeClick()) {
                if (minecraft.screen == null) minecraft.setScreen(new HudEditorScreen(null));
            }
            while (warpKey.consumeClick()) {
                if (minecraft.screen == null && Config.get().quickWarp && SkyBlock.inSkyBlock)
                    minecraft.setScreen(new WarpScreen());
            }
            // The flag is cleared before opening, so one openMenu call opens one screen, on the
            // tick after the call.
            if (openNextTick) {
                openNextTick = false;
                minecraft.setScreen(new AtollScreen(null));
            }
        });

        // Layer order: custom HUD, then the overlay effects on top of it.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("atoll", "hud"),
                (graphics, tracker) -> Hud.render(graphics));
        // Added after "hud", so these effects draw above the custom HUD. Within it, toasts draw
        // last and sit on top.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("atoll", "overlay"),
                (graphics, tracker) -> {
                    Grind.renderLowHealth(graphics);
                    Features.renderWaypoints(graphics);
                    Toasts.render(graphics);
                });

        // The original crosshair is kept, and it is drawn only while the custom crosshair is off.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, original ->
                (graphics, tracker) -> {
                    if (Config.get().crosshair) Crosshair.draw(graphics);
                    else original.extractRenderState(graphics, tracker);
                });

        // While the stat HUD draws health/food/armor, suppress the vanilla elements.
        // Gated on SkyBlock.hasStats() too so the vanilla ones return as soon as
        // stats stop arriving.
        hideInSkyBlock(VanillaHudElements.HEALTH_BAR);
        hideInSkyBlock(VanillaHudElements.FOOD_BAR);
        hideInSkyBlock(VanillaHudElements.ARMOR_BAR);
        // The xp level and info bar are hidden only when the bar style draws its own XP bar.
        for (Identifier id : new Identifier[]{VanillaHudElements.EXPERIENCE_LEVEL,
                VanillaHudElements.INFO_BAR}) {
            // statStyle must be exactly 1, and the XP bar, stats panel, vanilla-bar hiding and
            // live stats must all be on. If any one fails, vanilla draws again.
            HudElementRegistry.replaceElement(id, original ->
                    (graphics, tracker) -> {
                        Config c = Config.get();
                        boolean styleOwnsIt = c.hideVanillaBars && c.statStyle == 1
                                && c.statXpBar && c.pos("stats").on && SkyBlock.hasStats();
                        if (!styleOwnsIt) original.extractRenderState(graphics, tracker);
                    });
        }

        // The vanilla scoreboard sidebar is hidden when hidden for SkyBlock,
        // or while the custom Atoll sidebar is shown.
        HudElementRegistry.replaceElement(VanillaHudElements.SCOREBOARD, original ->
                (graphics, tracker) -> {
                    Config c = Config.get();
                    boolean customSidebar = (SkyBlock.inSkyBlock && c.hideSidebar)
                            || (c.sidebar && c.pos("sidebar").on);
                    if (!customSidebar) original.extractRenderState(graphics, tracker);
                });

        // Item tooltips: append price lines.
        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
            // Counts every tooltip built, even outside SkyBlock, before the price check.
            Diag.TOOLTIPS.incrementAndGet();
            if (SkyBlock.inSkyBlock && (Config.get().prices || Config.get().npcPrice))
                Items.addPrices(stack, lines);
        });

        // Chat filters on game messages; the action bar is read and its stat segments stripped.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            // Action bar messages are never filtered here. MODIFY_GAME rewrites them instead.
            if (overlay) return true;
            Diag.CHAT.incrementAndGet();
            boolean allow = Chat.allow(message);
            if (!allow) Diag.CHAT_HIDDEN.incrementAndGet();
            return allow;
        });
        // Chat.actionBar may return a rebuilt component with the stat segments removed, and
        // ordinary chat passes through unchanged.
        ClientReceiveMessageEvents.MODIFY_GAME.register((message, overlay) ->
                overlay ? Chat.actionBar(message) : message);

        // /atoll opens the menu, /atoll wp … edits waypoints, /atoll debug dumps the parser state.
        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> {
            // The limit of 3 keeps the waypoint arguments whole: "atoll wp add Home base" gives
            // ["atoll", "wp", "add Home base"]. An empty command gives [""].
            String[] words = command.trim().split("\\s+", 3);
            // Returning true lets any other command go on to the server.
            if (!words[0].equalsIgnoreCase("atoll")) return true;
            // A missing or unknown subcommand opens the menu.
            String sub = words.length > 1 ? words[1].toLowerCase(java.util.Locale.ROOT) : "";
            if (sub.equals("wp")) Features.waypointCommand(words.length > 2 ? words[2] : "");
            else if (sub.equals("debug")) debug();
            else openMenu();
            // Returning false cancels sending, so the server never receives /atoll.
            return false;
        });

        // The home screen stands in for the title screen, unless the classic menu was chosen.
        ScreenEvents.AFTER_INIT.register((minecraft, screen, width, height) -> {
            // The swap is queued with execute and rechecks the current screen, so a screen that
            // replaced the title screen in the meantime is not overwritten.
            if (screen instanceof TitleScreen && Config.get().customHome && !HomeScreen.classic)
                minecraft.execute(() -> {
                    if (minecraft.screen == screen) minecraft.setScreen(new HomeScreen());
                });
        });

        LOG.info("Atoll {} ready. Press Right Shift or type /atoll.", VERSION);
    }

    /** Suppresses a vanilla element while the custom stat bars are drawn. */
    private static void hideInSkyBlock(Identifier id) {
        // All three must hold: hiding enabled, the stats panel on and stats currently parsed.
        // Otherwise the wrapped vanilla element draws as usual.
        HudElementRegistry.replaceElement(id, original ->
                (graphics, tracker) -> {
                    // If the stats feature is off, the vanilla ones come back.
                    Config c = Config.get();
                    boolean customBars = c.hideVanillaBars && c.pos("stats").on
                            && SkyBlock.hasStats();
                    if (!customBars) original.extractRenderState(graphics, tracker);
                });
    }

    /** Prints the parser state to chat and the log. */
    public static void debug() {
        // Builds every line first, then posts them to chat on the client thread and writes
        // formatting-free copies to the log.
        Minecraft mc = mc();
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add("§b[Atoll " + VERSION + " debug]");
        lines.add("§7inSkyBlock=§f" + SkyBlock.inSkyBlock + " §7hasStats=§f"
                + SkyBlock.hasStats() + " §7hp=§f" + SkyBlock.health + "/" + SkyBlock.maxHealth
                + " §7def=§f" + SkyBlock.defense + " §7mana=§f" + SkyBlock.mana + "/" + SkyBlock.maxMana);
        // Shows -1 when actionBarAt is still 0, meaning no action bar has been read. Otherwise it
        // shows whole seconds since the last one, e.g. 2500 ms ago gives 2.
        lines.add("§7action bar ("
                + (SkyBlock.actionBarAt == 0 ? -1 : (System.currentTimeMillis() - SkyBlock.actionBarAt) / 1000)
                + "s ago): §f" + (SkyBlock.lastActionBar.isEmpty() ? "(none yet)" : SkyBlock.lastActionBar));
        java.util.List<String> sidebar = SkyBlock.sidebar();
        // At most the first six sidebar lines are joined, and the count shows the full size.
        lines.add("§7sidebar (" + sidebar.size() + " lines): §f"
                + String.join(" §8|§f ", sidebar.subList(0, Math.min(6, sidebar.size()))));
        lines.add("§7location=§f" + SkyBlock.location + " §7purse=§f" + SkyBlock.purse
                + " §7skill=§f" + SkyBlock.skill + " " + SkyBlock.skillProgress);
        // Held-item and price details need a player, so they are left out on menus.
        if (mc.player != null) {
            ItemStack held = mc.player.getMainHandItem();
            String itemId = Items.id(held);
            // The rarity colour is printed as bare hex, without a leading #.
            lines.add("§7held: §fid=" + (itemId.isEmpty() ? "(none)" : itemId)
                    + " rarity=" + Integer.toHexString(Items.rarityColor(held))
                    + " §7prices loaded: §fbazaar=" + Prices.BAZAAR_PRICES.size()
                    + " bin=" + Prices.BIN.size()
                    + (Diag.pricesError.isEmpty() ? "" : " §c" + Diag.pricesError));
        }
        lines.add("§7zealots: §fnearby=" + Grind.zealotsNearby + " inArea=" + Grind.inZealotArea()
                + " kills=" + Grind.zealotKills + " §7| dungeon: §fin=" + Grind.inDungeon
                + " floor=" + Grind.dFloor + " secrets=" + Grind.dSecrets + " crypts=" + Grind.dCrypts);
        java.util.List<String> sample = new java.util.ArrayList<>();
        // Samples up to eight tab lines containing a colon, trimmed. The count still covers every
        // tab line.
        for (String l : Tracker.tabLines) if (l.contains(":") && sample.size() < 8) sample.add(l.trim());
        lines.add("§7tab (" + Tracker.tabLines.size() + " lines): §f" + String.join(" §8|§f ", sample));
        lines.add("§7ping=§f" + Mods.ping() + "ms §7zoomKey=§f"
                + (zoomKey == null ? "?" : zoomKey.getTranslatedKeyMessage().getString())
                + " §7sprintToggled=§f" + Mods.sprintToggled + " §7fullbright=§f"
                + Config.get().fullbright);
        // execute queues the chat lines on the client thread, because debug can run from the
        // command hook.
        mc.execute(() -> {
            for (String l : lines) mc.gui.getChat().addClientSystemMessage(Component.literal(l));
        });
        // stripFormatting removes the § codes so the log gets plain text.
        for (String l : lines) LOG.info(net.minecraft.ChatFormatting.stripFormatting(l));
    }

    /** Opens the Atoll home screen on the next tick. */
    public static void openMenu() { openNextTick = true; }

    /**
     * Shortcut for the single Minecraft client instance.
     */
    public static Minecraft mc() { return Minecraft.getInstance(); }
}
