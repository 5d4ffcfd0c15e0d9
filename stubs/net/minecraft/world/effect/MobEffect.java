// Stand-in for Minecraft 26.1.2's MobEffect.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
	private final Component name;

	public MobEffect(Component name) {
		this.name = name;
	}

	public Component getDisplayName() {
		return name;
	}
}
