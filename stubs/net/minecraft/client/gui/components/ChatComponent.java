// Stand-in for Minecraft 26.1.2's ChatComponent: the chat lines, newest first.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.network.chat.Component;

public class ChatComponent {
	private final List<GuiMessage> allMessages = new ArrayList<>();
	private int tick;

	public void addMessage(Component message) {
		allMessages.add(0, new GuiMessage(tick++, message));
	}

	public void addClientSystemMessage(Component message) {
		addMessage(message);
	}

	/** Nothing to rebuild: the stand-in draws allMessages itself. */
	private void refreshTrimmedMessages() {
	}

	/** What the chat shows, newest first. */
	public List<GuiMessage> getMessages() {
		return allMessages;
	}
}
