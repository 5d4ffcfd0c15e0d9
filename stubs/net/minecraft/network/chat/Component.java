// Stand-in for Minecraft 26.1.2's Component: literal text with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
	Style getStyle();

	List<Component> getSiblings();

	/** The plain text of this component and its siblings (§ codes in literals stay). */
	String getString();

	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	static MutableComponent empty() {
		return new MutableComponent("");
	}
}
