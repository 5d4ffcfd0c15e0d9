// Stand-in for Minecraft 26.1.2's OptionsScreen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.ParentScreen;
import net.minecraft.client.gui.screens.Screen;

/**
 * Title only; options and inGame ignored.
 */
public class OptionsScreen extends ParentScreen {
	public OptionsScreen(Screen parent, Options options, boolean inGame) {
		super("Options", parent);
	}
}
