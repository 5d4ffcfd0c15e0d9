// Stand-in for Minecraft 26.1.2's Direction: the four horizontal ones a yaw faces.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
	SOUTH, WEST, NORTH, EAST;

	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** Yaw 0 faces south, 90 west, 180 north, 270 east. */
	public static Direction fromYRot(double yRot) {
		return values()[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
	}
}
