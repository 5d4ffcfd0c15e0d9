// Stand-in for Minecraft 26.1.2's SelectWorldScreen (Singleplayer).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.ParentScreen;
import net.minecraft.client.gui.screens.Screen;

/**
 * Title only, no world list.
 */
public class SelectWorldScreen extends ParentScreen {
	public SelectWorldScreen(Screen parent) {
		super("Select World", parent);
	}
}
