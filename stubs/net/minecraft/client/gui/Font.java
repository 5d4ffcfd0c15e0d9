// Stand-in for Minecraft 26.1.2's Font: measures text in AWT's font, as the renderer stand-in draws it.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class Font {
	static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
	static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);
	private static final FontMetrics[] METRICS = new FontMetrics[2];

	static {
		var g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		METRICS[0] = g.getFontMetrics(PLAIN);
		METRICS[1] = g.getFontMetrics(BOLD);
		g.dispose();
	}

	public final int lineHeight = 9;

	/** A run is bold when its style is, or when it names a bold font. */
	static boolean bold(Style style) {
		return style.isBold() || style.getFont().toString().contains("bold");
	}

	public int width(String text) {
		return width(text, false);
	}

	public int width(FormattedText text) {
		int[] width = {0};
		text.visit((style, run) -> {
			width[0] += width(run, bold(style));
			return Optional.empty();
		}, Style.EMPTY);
		return width[0];
	}

	private static int width(String run, boolean bold) {
		// §l inside a literal turns bold on until §r
		int total = 0;
		for (String part : run.split("(?i)(?=\u00a7[lr])")) {
			if (part.length() > 1 && part.charAt(0) == '\u00a7') bold = Character.toLowerCase(part.charAt(1)) == 'l';
			total += METRICS[bold ? 1 : 0].stringWidth(ChatFormatting.stripFormatting(part));
		}
		return total;
	}
}
