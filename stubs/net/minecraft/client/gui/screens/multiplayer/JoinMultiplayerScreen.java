// Stand-in for Minecraft 26.1.2's JoinMultiplayerScreen (Multiplayer).
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.ParentScreen;
import net.minecraft.client.gui.screens.Screen;

/**
 * Title only, no server list.
 */
public class JoinMultiplayerScreen extends ParentScreen {
	public JoinMultiplayerScreen(Screen parent) {
		super("Play Multiplayer", parent);
	}
}
