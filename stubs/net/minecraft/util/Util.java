// Stand-in for Minecraft 26.1.2's Util: the monotonic millisecond clock.
package net.minecraft.util;

public final class Util {
	private Util() {
	}

	public static long getMillis() {
		return System.nanoTime() / 1_000_000L;
	}
}
