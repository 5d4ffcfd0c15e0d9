// Stand-in for Minecraft 26.1.2's ChatFormatting: only the § code stripping.
package net.minecraft;

import java.util.regex.Pattern;

public final class ChatFormatting {
	private static final Pattern CODE = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

	private ChatFormatting() {
	}

	public static String stripFormatting(String text) {
		return text == null ? null : CODE.matcher(text).replaceAll("");
	}
}
