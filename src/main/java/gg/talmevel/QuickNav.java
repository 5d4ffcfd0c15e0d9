/*
 * Draws two rows of fixed-size tabs around a container board, one above its top edge and an
 * optional one below its bottom edge, and turns a click on a tab into a server command or a new
 * Atoll screen. Drawing and hit-testing both place each row with rowX and the W, H and GAP
 * constants, so what is clicked matches what is drawn. The container title picks the active tab by
 * substring match against each tab's match text, and clicking that tab is swallowed. Nothing is
 * drawn or handled unless the quick-nav option is on and SkyBlock.inSkyBlock is set.
 */
package gg.talmevel;

import java.util.Map;

/**
 * Floating quick-nav tabs. The top row hangs off the container's top edge and the optional
 * bottom row off its bottom edge; clicking a tab runs its command or opens an Atoll screen.
 */
public final class QuickNav {

	/**
	 * cmd is either a server command sent without its slash or an "atoll:" key that click opens as
	 * a screen; match is the title substring that marks this tab as active.
	 */
	record Tab(String name, String cmd, net.minecraft.world.item.Item icon, String match) {
	}

	static final Tab[] TOP = {
			new Tab("Skills", "skills", net.minecraft.world.item.Items.DIAMOND_SWORD, "Skills"),
			new Tab("Collections", "collection", net.minecraft.world.item.Items.PAINTING, "Collection"),
			new Tab("Pets", "pets", net.minecraft.world.item.Items.BONE, "Pets"),
			new Tab("Wardrobe", "wardrobe", net.minecraft.world.item.Items.LEATHER_CHESTPLATE, "Wardrobe"),
			new Tab("Sacks", "sacks", net.minecraft.world.item.Items.BUNDLE, "Sack"),
			new Tab("Storage", "storage", net.minecraft.world.item.Items.ENDER_CHEST, "Storage"),
			new Tab("Accessory Bag", "accessories", net.minecraft.world.item.Items.TOTEM_OF_UNDYING, "Accessory"),
	};

	static final Tab[] BOTTOM = {
			new Tab("Bazaar", "bz", net.minecraft.world.item.Items.GOLD_INGOT, "Bazaar"),
			new Tab("Auction House", "ah", net.minecraft.world.item.Items.GOLDEN_HORSE_ARMOR, "Auction"),
			new Tab("Crafting Table", "craft", net.minecraft.world.item.Items.CRAFTING_TABLE, "Craft"),
			new Tab("Calendar", "calendar", net.minecraft.world.item.Items.CLOCK, "Calendar"),
			new Tab("Trades", "trades", net.minecraft.world.item.Items.EMERALD, "Trades"),
			new Tab("Fast Travel", "atoll:warp", net.minecraft.world.item.Items.ENDER_PEARL, "Fast Travel"),
			new Tab("Atoll Mods", "atoll:menu", net.minecraft.world.item.Items.NETHER_STAR, "\0"),
	};

	public static final int W = 24;
	public static final int H = 22;
	public static final int GAP = 1;

	/** One display stack per icon item, cached. */
	private static final Map<net.minecraft.world.item.Item, net.minecraft.world.item.ItemStack> STACKS = new java.util.HashMap<>();

	public static boolean shown() {
		return Config.get().quickNav && SkyBlock.inSkyBlock;
	}

	/** Left edge x for a row of {@code count} tabs, centred under the board. */
	private static int rowX(int left, int boardW, int count) {
		// Example: seven tabs give 7 * 25 - 1 = 174 pixels, so on a 176-wide board rowX is left +
		// 1; a row wider than the board gives a negative offset and sticks out to the left.
		int total = count * (W + GAP) - GAP;
		return left + (boardW - total) / 2;
	}

	/** Draw both rows around a board. {@code title} highlights the tab you are already in. */
	public static void render(net.minecraft.client.gui.GuiGraphicsExtractor gfx, String title,
							  int left, int top, int boardW, int boardH, int mouseX, int mouseY) {
		if (!shown()) return;
		// The top row starts H above top, so it ends exactly on the board's top edge.
		row(gfx, TOP, title, rowX(left, boardW, TOP.length), top - H, true, mouseX, mouseY);
		if (Config.get().quickNavBottom) {
			row(gfx, BOTTOM, title, rowX(left, boardW, BOTTOM.length), top + boardH, false, mouseX, mouseY);
		}
	}

	private static void row(net.minecraft.client.gui.GuiGraphicsExtractor gfx, Tab[] tabs, String title, int x, int y,
							boolean openUp, int mouseX, int mouseY) {
		for (int i = 0; i < tabs.length; i++) {
			Tab tab = tabs[i];
			int tx = x + i * (W + GAP);
			boolean active = title.contains(tab.match());
			boolean hovered = Ui.inside(mouseX, mouseY, tx, y, W, H);
			// Inactive tabs are 2 pixels shorter; in the top row the lift moves their top edge
			// down so the bottom edge stays on the board, while bottom-row tabs keep their top
			// edge on it.
			int lift = active ? 0 : 2;
			int by = openUp ? y + lift : y;
			int bh = H - lift;
			// The active tab is full height and accent-ringed; a hovered tab is lighter.
			Ui.round(gfx, tx, by, W, bh, 4, active ? 0xf0201f45 : hovered ? 0xe8181838 : 0xd80a0b1e);
			Ui.ring(gfx, tx, by, W, bh, 4, active ? Ui.ACCENT : hovered ? 0xaa8b7bff : 0x553a3d6a);
			// Centres the 16-pixel icon: an offset of 3 at full height 22, or 2 at the lifted
			// height 20.
			gfx.item(STACKS.computeIfAbsent(tab.icon(), net.minecraft.world.item.ItemStack::new), tx + 4, by + (bh - 16) / 2);
			if (hovered) {
				// The section-sign code greys the hint; atoll: tabs show /atoll instead of their
				// internal key.
				String hint = active ? "" : "  \u00A77/" + (tab.cmd().startsWith("atoll:") ? "atoll" : tab.cmd());
				gfx.setTooltipForNextFrame(net.minecraft.network.chat.Component.literal(tab.name() + hint),
						mouseX, mouseY);
			}
		}
	}

	public static boolean click(String title, int left, int top, int boardW, int boardH, double mouseX, double mouseY) {
		if (!shown()) return false;
		// Hit-testing uses the full H rectangle, so the 2-pixel lift above an inactive top tab
		// still counts as a hit.
		Tab hit = hit(TOP, rowX(left, boardW, TOP.length), top - H, mouseX, mouseY);
		if (hit == null && Config.get().quickNavBottom) {
			hit = hit(BOTTOM, rowX(left, boardW, BOTTOM.length), top + boardH, mouseX, mouseY);
		}
		if (hit == null) return false;
		if (title.contains(hit.match())) return true; // already here; swallow the click
		Fx.click();
		net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
		switch (hit.cmd()) {
			case "atoll:warp" -> client.setScreen(new WarpScreen());
			case "atoll:menu" -> client.setScreen(new AtollScreen(null));
			default -> {
				// With no connection the click is still consumed and its sound still played, but
				// nothing is sent.
				if (client.getConnection() != null) client.getConnection().sendCommand(hit.cmd());
			}
		}
		return true;
	}

	private static Tab hit(Tab[] tabs, int x, int y, double mouseX, double mouseY) {
		for (int i = 0; i < tabs.length; i++) {
			// Returns the first tab whose rectangle holds the mouse, or null when the point is
			// outside them all.
			if (Ui.inside(mouseX, mouseY, x + i * (W + GAP), y, W, H)) return tabs[i];
		}
		return null;
	}
}
