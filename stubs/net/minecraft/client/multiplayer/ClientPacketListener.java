// Stand-in for Minecraft 26.1.2's ClientPacketListener: the tab list, what the player sends, and system chat.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
	private final Minecraft minecraft;
	private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();
	/** What reached the server: chat lines, and commands with their '/'. */
	public final List<String> sent = new ArrayList<>();
	public final List<Packet<?>> packets = new ArrayList<>();

	public ClientPacketListener(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Collection<PlayerInfo> getListedOnlinePlayers() {
		return players.values();
	}

	public PlayerInfo getPlayerInfo(UUID id) {
		return players.get(id);
	}

	public void addPlayer(UUID id, PlayerInfo info) {
		players.put(id, info);
	}

	public void send(Packet<?> packet) {
		packets.add(packet);
	}

	public void sendCommand(String command) {
		if (ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(command)) sent.add("/" + command);
	}

	public void sendChat(String message) {
		sent.add(message);
	}

	/** A message from the server: chat, or the action bar when {@code overlay}. */
	public void handleSystemChat(Component message, boolean overlay) {
		if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) return;
		message = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedGameMessage(message, overlay);
		if (overlay) minecraft.gui.setOverlayMessage(message, false);
		else minecraft.gui.getChat().addMessage(message);
	}
}
