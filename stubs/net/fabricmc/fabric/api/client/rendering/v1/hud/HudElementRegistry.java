// Stand-in for Fabric API's HudElementRegistry: the HUD layers in draw order, the game's own ones first.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	private static final Map<Identifier, HudElement> LAYERS = new LinkedHashMap<>();

	static {
		// The game's layers, drawn as plain labelled boxes: {x from centre, y from bottom, w, h}.
		vanilla(VanillaHudElements.CROSSHAIR, "+", -4, -1, 8, 8);
		vanilla(VanillaHudElements.HEALTH_BAR, "health", -91, 39, 81, 9);
		vanilla(VanillaHudElements.ARMOR_BAR, "armor", -91, 49, 81, 9);
		vanilla(VanillaHudElements.FOOD_BAR, "food", 10, 39, 81, 9);
		vanilla(VanillaHudElements.EXPERIENCE_LEVEL, "xp level", -10, 35, 20, 7);
		vanilla(VanillaHudElements.INFO_BAR, "xp bar", -91, 27, 182, 5);
		vanilla(VanillaHudElements.SCOREBOARD, "scoreboard", 0, 0, 0, 0);
	}

	private HudElementRegistry() {
	}

	private static void vanilla(Identifier id, String label, int x, int y, int w, int h) {
		LAYERS.put(id, (g, delta) -> {
			Minecraft mc = Minecraft.getInstance();
			// y -1 is the screen's middle; the scoreboard sits on the right edge
			int bx = id == VanillaHudElements.SCOREBOARD ? g.guiWidth() - 84 : g.guiWidth() / 2 + x;
			int by = id == VanillaHudElements.SCOREBOARD ? g.guiHeight() / 2 - 40
					: y < 0 ? g.guiHeight() / 2 - 4 : g.guiHeight() - y;
			int bw = id == VanillaHudElements.SCOREBOARD ? 82 : w, bh = id == VanillaHudElements.SCOREBOARD ? 80 : h;
			g.fill(bx, by, bx + bw, by + bh, 0x80808080);
			g.text(mc.font, Component.literal(label), bx + 1, by + 1, 0xFFFFFFFF, false);
		});
	}

	public static void addLast(Identifier id, HudElement element) {
		LAYERS.put(id, element);
	}

	public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
		LAYERS.computeIfPresent(id, (key, original) -> replacer.apply(original));
	}

	/** The stand-in game draws these in order each frame. */
	public static List<HudElement> layers() {
		return new ArrayList<>(LAYERS.values());
	}
}
