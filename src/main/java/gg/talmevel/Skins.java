package gg.talmevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pixel-art overlays from the {@code atoll} resource namespace. Any item with no texture simply
 * stays stock. Looked up by id first, then by the item's name, so reforge- and enchant-renamed
 * items still resolve.
 */
public final class Skins {

	/**
	 * Caches both hits and misses, keyed by model name.
	 */
	private static final Map<String, Boolean> EXISTS = new ConcurrentHashMap<>();
	private static long clearedAt;

	private Skins() {
	}

	/** Does a loaded pack carry this item model? Cached until the next periodic clear. */
	private static boolean has(String name) {
		if (name.isEmpty()) return false;
		return EXISTS.computeIfAbsent(name, n -> {
			try {
				return net.minecraft.client.Minecraft.getInstance().getResourceManager()
						.getResource(net.minecraft.resources.Identifier.fromNamespaceAndPath(
								"atoll", "items/skyblock/" + n + ".json")).isPresent();
			} catch (Exception e) {
				return false;
			}
		});
	}

	private static String slug(String s) {
		// "Aspect of the End!" becomes "aspect_of_the_end". Runs of other characters turn into one
		// underscore, and underscores at either end are trimmed.
		return s.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
	}

	/** A themed model for this item, or null to render stock. */
	public static net.minecraft.resources.Identifier skin(net.minecraft.world.item.ItemStack stack) {
		if (!Config.get().itemSkins || stack.isEmpty() || !SkyBlock.inSkyBlock) return null;
		long now = System.currentTimeMillis();
		// Clears every 30 s, so textures from newly loaded packs can resolve.
		if (now - clearedAt > 30_000) {
			// Picked up new textures? forget the misses so they can resolve.
			EXISTS.clear();
			clearedAt = now;
		}
		String key = slug(Items.id(stack));
		if (!has(key)) {
			// name fallback: strip words from the front until one resolves, at most three tries
			String name = slug(SkyBlock.strip(stack.getHoverName().getString()));
			key = null;
			// "heroic_aspect_of_the_end" tries itself, then "aspect_of_the_end", then
			// "of_the_end", and stops there.
			for (int i = 0, cut; i < 3 && !name.isEmpty(); i++) {
				if (has(name)) { key = name; break; }
				cut = name.indexOf('_');
				if (cut < 0) break;
				name = name.substring(cut + 1);
			}
			if (key == null) return null;
		}
		// Existence was checked at items/skyblock/KEY.json, but the returned id is the model path
		// skyblock/KEY.
		return net.minecraft.resources.Identifier.fromNamespaceAndPath("atoll", "skyblock/" + key);
	}
}
