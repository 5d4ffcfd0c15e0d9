// Stand-in for Fabric API's VanillaHudElements: the ids of the game's own HUD layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

/**
 * Only seven ids here, whereas Fabric API's class names many more vanilla HUD layers.
 */
public final class VanillaHudElements {
	public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
	public static final Identifier HEALTH_BAR = Identifier.withDefaultNamespace("health_bar");
	public static final Identifier ARMOR_BAR = Identifier.withDefaultNamespace("armor_bar");
	public static final Identifier FOOD_BAR = Identifier.withDefaultNamespace("food_bar");
	public static final Identifier EXPERIENCE_LEVEL = Identifier.withDefaultNamespace("experience_level");
	public static final Identifier INFO_BAR = Identifier.withDefaultNamespace("info_bar");
	public static final Identifier SCOREBOARD = Identifier.withDefaultNamespace("scoreboard");

	private VanillaHudElements() {
	}
}
