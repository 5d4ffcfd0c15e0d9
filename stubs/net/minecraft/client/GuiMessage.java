// Stand-in for Minecraft 26.1.2's GuiMessage: one chat line and the tick it was added.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public record GuiMessage(int addedTime, Component content) {
}
