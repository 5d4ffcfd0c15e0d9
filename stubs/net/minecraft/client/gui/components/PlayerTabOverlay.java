// Stand-in for Minecraft 26.1.2's PlayerTabOverlay: the tab list's footer.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
	private Component footer;

	public void setFooter(Component footer) {
		this.footer = footer;
	}
}
