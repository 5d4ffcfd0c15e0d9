// Stand-in for Minecraft 26.1.2's FontDescription: the font a style names.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
	FontDescription DEFAULT = new Resource(Identifier.withDefaultNamespace("default"));

	record Resource(Identifier id) implements FontDescription {
	}
}
