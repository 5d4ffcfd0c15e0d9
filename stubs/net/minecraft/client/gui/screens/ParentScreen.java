// Stand-in for the game's menus that go back to the screen they came from (not a class of Minecraft).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class ParentScreen extends Screen {
	private final Screen parent;

	protected ParentScreen(String title, Screen parent) {
		super(Component.literal(title));
		this.parent = parent;
	}

	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}
}
