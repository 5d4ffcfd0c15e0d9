package gg.talmevel;

/** A search field over container screens, matching items by name or lore. */
public final class Search {

	public static boolean open;
	public static String query = "";

	private Search() {
	}

	public static boolean active() {
		// An open box with a blank query dims nothing.
		return open && !query.isBlank();
	}

	public static void close() {
		open = false;
		query = "";
	}

	/** While a search is active, a slot whose item does not match is dimmed. */
	public static void dim(net.minecraft.client.gui.GuiGraphicsExtractor g, net.minecraft.world.inventory.Slot slot) {
		if (active() && !matches(slot.getItem())) g.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0xC0000000);
	}

	/** The search box with its query, under the container (below Quick Nav's bottom row), while open. */
	public static void render(net.minecraft.client.gui.GuiGraphicsExtractor g, int left, int top, int boardW, int boardH) {
		if (!open) return;
		// Leaves room for Quick Nav's bottom row plus a 2 px gap, whether or not that row is
		// shown.
		int y = top + boardH + QuickNav.H + 2;
		Ui.round(g, left, y, boardW, 14, 4, Ui.GLASS);
		Ui.ring(g, left, y, boardW, 14, 4, Ui.ACCENT);
		Ui.text(g, query.isEmpty() ? "\u00A77Search names and lore..." : query + "_", left + 5, y + 3, Ui.WHITE);
	}

	/** Does a slot's item match the query — by name or any lore line? */
	public static boolean matches(net.minecraft.world.item.ItemStack stack) {
		if (stack.isEmpty()) return false;
		// The query is trimmed, so spaces at either end do not affect matching.
		String q = query.toLowerCase(java.util.Locale.ROOT).trim();
		if (SkyBlock.strip(stack.getHoverName().getString()).toLowerCase(java.util.Locale.ROOT).contains(q)) return true;
		var lore = stack.get(net.minecraft.core.component.DataComponents.LORE);
		if (lore != null) {
			for (net.minecraft.network.chat.Component line : lore.lines()) {
				if (SkyBlock.strip(line.getString()).toLowerCase(java.util.Locale.ROOT).contains(q)) return true;
			}
		}
		return false;
	}

	/** Handle a raw key press. True when consumed. */
	public static boolean key(int keyCode, int modifiers) {
		// While closed, the assignment opens the box and returns true only for Ctrl+F with
		// inventory search enabled. Every other key passes through.
		if (!open) return open = keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_F
				&& (modifiers & org.lwjgl.glfw.GLFW.GLFW_MOD_CONTROL) != 0 && Config.get().invSearch; // Ctrl+F opens it
		if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
				|| keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
			close();
			return true;
		}
		if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE) {
			if (!query.isEmpty()) query = query.substring(0, query.length() - 1);
			return true;
		}
		// Caps the query at 24 characters. Escape, Enter and Backspace are handled above, so they
		// still work at the cap.
		if (query.length() >= 24) return true;
		if (keyCode >= org.lwjgl.glfw.GLFW.GLFW_KEY_A && keyCode <= org.lwjgl.glfw.GLFW.GLFW_KEY_Z) {
			boolean shift = (modifiers & org.lwjgl.glfw.GLFW.GLFW_MOD_SHIFT) != 0;
			// GLFW letter codes equal uppercase ASCII, so adding 32 gives lowercase: A (65)
			// becomes 'a' (97).
			query += (char) (shift ? keyCode : keyCode + 32);
			return true;
		}
		if (keyCode >= org.lwjgl.glfw.GLFW.GLFW_KEY_0 && keyCode <= org.lwjgl.glfw.GLFW.GLFW_KEY_9) {
			// GLFW digit key codes equal the ASCII digits '0' to '9'.
			query += (char) keyCode;
			return true;
		}
		if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE) {
			query += " ";
			return true;
		}
		if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_MINUS) {
			query += "-";
			return true;
		}
		if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_APOSTROPHE) {
			query += "'";
			return true;
		}
		// swallow other keys still so a stray press cannot trigger hotkeys underneath
		return keyCode != org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT
				&& keyCode != org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT
				&& keyCode != org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL
				&& keyCode != org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL;
	}
}
