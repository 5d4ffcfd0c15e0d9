// Stand-in for Minecraft 26.1.2's Window: the GUI size, its focus and the keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
	private final int guiWidth;
	private final int guiHeight;
	private final Set<Integer> held = new HashSet<>();
	private boolean focused = true;

	/**
	 * The GUI size is fixed here, whereas the game's follows the framebuffer and the GUI scale.
	 */
	public Window(int guiWidth, int guiHeight) {
		this.guiWidth = guiWidth;
		this.guiHeight = guiHeight;
	}

	public int getGuiScaledWidth() {
		return guiWidth;
	}

	public int getGuiScaledHeight() {
		return guiHeight;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isKeyDown(int key) {
		return held.contains(key);
	}

	public void setKeyDown(int key, boolean down) {
		if (down) held.add(key);
		else held.remove(key);
	}
}
