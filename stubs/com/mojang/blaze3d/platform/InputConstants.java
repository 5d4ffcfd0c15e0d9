// Stand-in for Minecraft 26.1.2's InputConstants: keys by type and GLFW code.
package com.mojang.blaze3d.platform;

import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class InputConstants {
	public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

	private static final Map<Integer, String> NAMES = Map.ofEntries(Map.entry(-1, "Not bound"),
			Map.entry(32, "Space"), Map.entry(256, "Escape"), Map.entry(257, "Enter"), Map.entry(258, "Tab"),
			Map.entry(259, "Backspace"), Map.entry(261, "Delete"), Map.entry(340, "Left Shift"),
			Map.entry(341, "Left Control"), Map.entry(342, "Left Alt"), Map.entry(344, "Right Shift"),
			Map.entry(345, "Right Control"), Map.entry(346, "Right Alt"));

	private InputConstants() {
	}

	public static Key getKey(KeyEvent event) {
		return Type.KEYSYM.getOrCreate(event.key());
	}

	public static boolean isKeyDown(Window window, int key) {
		return window.isKeyDown(key);
	}

	public enum Type {
		KEYSYM, SCANCODE, MOUSE;

		/**
		 * Builds a new Key on every call, where the game keeps one per type and value. Because
		 * equals and hashCode compare type and value, keys still match in maps.
		 */
		public Key getOrCreate(int value) {
			return new Key(this, value);
		}
	}

	public static final class Key {
		private final Type type;
		private final int value;

		private Key(Type type, int value) {
			this.type = type;
			this.value = value;
		}

		public Type getType() {
			return type;
		}

		public int getValue() {
			return value;
		}

		public Component getDisplayName() {
			if (type == Type.MOUSE) return Component.literal(value == 0 ? "Left Button" : value == 1 ? "Right Button"
					: "Button " + (value + 1));
			if (value > 32 && value < 127) return Component.literal(String.valueOf((char) value));
			return Component.literal(NAMES.getOrDefault(value, "Key " + value));
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Key k && k.type == type && k.value == value;
		}

		@Override
		public int hashCode() {
			return type.hashCode() * 31 + value;
		}
	}
}
