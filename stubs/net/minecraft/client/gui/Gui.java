// Stand-in for Minecraft 26.1.2's Gui: the HUD layers, the chat, the tab list and the action bar.
package net.minecraft.client.gui;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

public class Gui {
	private final ChatComponent chat = new ChatComponent();
	private final PlayerTabOverlay tabList = new PlayerTabOverlay();
	private Component overlayMessage;

	public ChatComponent getChat() {
		return chat;
	}

	public PlayerTabOverlay getTabList() {
		return tabList;
	}

	public void setOverlayMessage(Component message, boolean animate) {
		overlayMessage = message;
	}

	public Component getOverlayMessage() {
		return overlayMessage;
	}

	/** The HUD layers in order, then the action bar and the last chat lines. */
	public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker delta) {
		for (HudElement layer : HudElementRegistry.layers()) layer.extractRenderState(g, delta);
		Font font = Minecraft.getInstance().font;
		if (overlayMessage != null)
			g.text(font, overlayMessage, (g.guiWidth() - font.width(overlayMessage)) / 2, g.guiHeight() - 68, -1, true);
		List<GuiMessage> lines = chat.getMessages();
		for (int i = 0; i < Math.min(10, lines.size()); i++)
			g.text(font, lines.get(i).content(), 2, g.guiHeight() - 48 - i * 9, -1, true);
	}
}
