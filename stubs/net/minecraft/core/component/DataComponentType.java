// Stand-in for Minecraft 26.1.2's DataComponentType: a typed key for an item's data.
package net.minecraft.core.component;

public final class DataComponentType<T> {
	private final String name;

	DataComponentType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
