// Stand-in for Minecraft 26.1.2's ConnectScreen: shows where it connects; no server is reached.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

/**
 * startConnecting ignores server, quickPlay and transferState; Minecraft's own uses them.
 */
public class ConnectScreen extends ParentScreen {
	public final ServerAddress address;

	private ConnectScreen(Screen parent, ServerAddress address) {
		super("Connecting to " + address.getHost() + "...", parent);
		this.address = address;
	}

	public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData server,
			boolean quickPlay, Object transferState) {
		minecraft.setScreen(new ConnectScreen(parent, address));
	}
}
