// Stand-in for Minecraft 26.1.2's Style: bold, hover text and font; unset parts come from the parent.
package net.minecraft.network.chat;

import java.util.Objects;

public final class Style {
	public static final Style EMPTY = new Style(null, null, null);

	private final Boolean bold;
	private final HoverEvent hoverEvent;
	private final FontDescription font;

	private Style(Boolean bold, HoverEvent hoverEvent, FontDescription font) {
		this.bold = bold;
		this.hoverEvent = hoverEvent;
		this.font = font;
	}

	public boolean isBold() {
		return bold == Boolean.TRUE;
	}

	public HoverEvent getHoverEvent() {
		return hoverEvent;
	}

	public FontDescription getFont() {
		return font == null ? FontDescription.DEFAULT : font;
	}

	public Style withBold(Boolean bold) {
		return new Style(bold, hoverEvent, font);
	}

	public Style withHoverEvent(HoverEvent hoverEvent) {
		return new Style(bold, hoverEvent, font);
	}

	public Style withFont(FontDescription font) {
		return new Style(bold, hoverEvent, font);
	}

	/** This style over {@code parent}: what this one leaves unset, the parent gives. */
	public Style applyTo(Style parent) {
		if (this == EMPTY) return parent;
		if (parent == EMPTY) return this;
		return new Style(bold != null ? bold : parent.bold, hoverEvent != null ? hoverEvent : parent.hoverEvent,
				font != null ? font : parent.font);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Style s && Objects.equals(s.bold, bold) && Objects.equals(s.hoverEvent, hoverEvent)
				&& Objects.equals(s.font, font);
	}

	@Override
	public int hashCode() {
		return Objects.hash(bold, hoverEvent, font);
	}
}
