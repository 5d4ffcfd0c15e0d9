// Stand-in for Minecraft 26.1.2's LocalPlayer: sneaks and sprints while those keys are held, drops the held item.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
	public boolean isShiftKeyDown() {
		return Minecraft.getInstance().options.keyShift.isDown();
	}

	public boolean isSprinting() {
		return Minecraft.getInstance().options.keySprint.isDown();
	}

	/** The drop key: one item, or the whole stack, out of the selected hotbar slot; true when one went. */
	public boolean drop(boolean fullStack) {
		ItemStack stack = getMainHandItem();
		if (stack.isEmpty()) return false;
		stack.setCount(fullStack ? 0 : stack.getCount() - 1);
		return true;
	}

	public void sendOverlayMessage(Component message) {
		Minecraft.getInstance().gui.setOverlayMessage(message, false);
	}
}
