// Stand-in for Minecraft 26.1.2's CompoundTag: named strings, ints and nested tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag {
	/**
	 * Keys keep insertion order here, while Minecraft's CompoundTag keeps no key order.
	 */
	private final Map<String, Object> tags = new LinkedHashMap<>();

	public void putString(String key, String value) {
		tags.put(key, value);
	}

	public void putInt(String key, int value) {
		tags.put(key, value);
	}

	public void put(String key, CompoundTag value) {
		tags.put(key, value);
	}

	public String getStringOr(String key, String fallback) {
		return tags.get(key) instanceof String s ? s : fallback;
	}

	public int getIntOr(String key, int fallback) {
		return tags.get(key) instanceof Integer i ? i : fallback;
	}

	public CompoundTag getCompoundOrEmpty(String key) {
		return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
	}

	public Set<String> keySet() {
		return tags.keySet();
	}

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((k, v) -> copy.tags.put(k, v instanceof CompoundTag t ? t.copy() : v));
		return copy;
	}
}
