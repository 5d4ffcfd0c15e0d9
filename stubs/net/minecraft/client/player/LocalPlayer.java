// Stand-in for Minecraft 26.1.2's LocalPlayer: sneaks and sprints while those keys are held.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	public boolean isShiftKeyDown() {
		return Minecraft.getInstance().options.keyShift.isDown();
	}

	public boolean isSprinting() {
		return Minecraft.getInstance().options.keySprint.isDown();
	}

	public void sendOverlayMessage(Component message) {
		Minecraft.getInstance().gui.setOverlayMessage(message, false);
	}
}
