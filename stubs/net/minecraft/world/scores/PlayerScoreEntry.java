// Stand-in for Minecraft 26.1.2's PlayerScoreEntry: an owner's score, with its display when it has one.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerScoreEntry(String owner, int value, Component display) {
	/** Owners starting with '#' are never shown. */
	public boolean isHidden() {
		return owner.startsWith("#");
	}
}
