// Stand-in for Minecraft 26.1.2's FormattedText: text visited as styled runs.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
	<T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

	@FunctionalInterface
	interface StyledContentConsumer<T> {
		Optional<T> accept(Style style, String text);
	}
}
