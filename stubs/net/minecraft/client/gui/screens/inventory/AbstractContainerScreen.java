// Stand-in for Minecraft 26.1.2's AbstractContainerScreen: a menu's slots drawn on its image, clicks and keys on them.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected final int imageWidth = 176;
	protected final int imageHeight = 166;
	protected final T menu;
	protected Slot hoveredSlot;
	protected int leftPos;
	protected int topPos;

	public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		super(title);
		this.menu = menu;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	/** The slots in the image's coordinates; the one under the mouse is the hovered slot. */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(leftPos, topPos);
		hoveredSlot = null;
		for (Slot slot : menu.slots) {
			int x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
			if (x >= -1 && x < 17 && y >= -1 && y < 17) hoveredSlot = slot;
			extractSlot(graphics, slot, mouseX, mouseY);
		}
		graphics.pose().popMatrix();
	}

	protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
		graphics.item(slot.getItem(), slot.x, slot.y);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (hoveredSlot != null) slotClicked(hoveredSlot, menu.slots.indexOf(hoveredSlot), event.button(), ContainerInput.PICKUP);
		return true;
	}

	/** Sends the click to the server's menu, which the stand-in has not. */
	protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
	}

	/** The drop key on the hovered slot throws its item, through {@link #slotClicked}. */
	@Override
	public boolean keyPressed(KeyEvent event) {
		if (super.keyPressed(event)) return true;
		if (hoveredSlot != null && minecraft.options.keyDrop.matches(event))
			slotClicked(hoveredSlot, menu.slots.indexOf(hoveredSlot), 0, ContainerInput.THROW);
		return false;
	}

	/** Closes the server's menu, which the stand-in has not. */
	@Override
	public void removed() {
	}
}
