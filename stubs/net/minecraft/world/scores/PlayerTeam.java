// Stand-in for Minecraft 26.1.2's PlayerTeam: a prefix and a suffix around each member's name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam {
	private final String name;
	private Component prefix = Component.empty();
	private Component suffix = Component.empty();

	public PlayerTeam(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlayerPrefix(Component prefix) {
		this.prefix = prefix;
	}

	public void setPlayerSuffix(Component suffix) {
		this.suffix = suffix;
	}

	public static MutableComponent formatNameForTeam(PlayerTeam team, Component name) {
		if (team == null) return Component.empty().append(name);
		// Unlike the game, this stub applies no team colour to the name.
		return Component.empty().append(team.prefix).append(name).append(team.suffix);
	}
}
