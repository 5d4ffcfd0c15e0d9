// Stand-in for Minecraft 26.1.2's TitleScreen: the game's own main menu, drawn as its title only.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.literal("Minecraft 26.1.2"));
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}
}
