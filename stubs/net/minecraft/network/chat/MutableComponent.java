// Stand-in for Minecraft 26.1.2's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * toString gives the plain text here; Minecraft's gives a debug form naming contents, siblings and
 * style.
 */
public class MutableComponent implements Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent append(String text) {
		return append(Component.literal(text));
	}

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public List<Component> getSiblings() {
		return siblings;
	}

	@Override
	public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
		Style own = style.applyTo(parent);
		if (!text.isEmpty()) {
			Optional<T> result = consumer.accept(own, text);
			if (result.isPresent()) return result;
		}
		for (Component sibling : siblings) {
			Optional<T> result = sibling.visit(consumer, own);
			if (result.isPresent()) return result;
		}
		return Optional.empty();
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder();
		visit((s, t) -> {
			out.append(t);
			return Optional.empty();
		}, Style.EMPTY);
		return out.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MutableComponent c && c.text.equals(text) && c.style.equals(style)
				&& c.siblings.equals(siblings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, style, siblings);
	}

	@Override
	public String toString() {
		return getString();
	}
}
