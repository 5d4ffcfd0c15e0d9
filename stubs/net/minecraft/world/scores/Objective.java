// Stand-in for Minecraft 26.1.2's Objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class Objective {
	private final String name;
	private final Component displayName;

	public Objective(String name, Component displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public Component getDisplayName() {
		return displayName;
	}
}
