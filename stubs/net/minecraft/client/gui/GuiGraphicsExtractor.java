// Stand-in for Minecraft 26.1.2's GuiGraphicsExtractor: draws the GUI into a BufferedImage with AWT.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
	private static final int[] CODES = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
			0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
	private static final Map<Identifier, Optional<BufferedImage>> TEXTURES = new HashMap<>();

	private final BufferedImage image;
	private final Graphics2D g;
	private final int width, height, pixels;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
	private final Deque<Shape> scissors = new ArrayDeque<>();
	private Component tooltip;
	private int tooltipX, tooltipY;

	/** A frame of {@code width} x {@code height} GUI pixels, each {@code pixels} image pixels wide. */
	public GuiGraphicsExtractor(int width, int height, int pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
		image = new BufferedImage(width * pixels, height * pixels, BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public BufferedImage image() {
		return image;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	private void apply() {
		AffineTransform t = AffineTransform.getScaleInstance(pixels, pixels);
		t.concatenate(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
		g.setTransform(t);
		g.setClip(null);
		if (!scissors.isEmpty()) {
			g.setTransform(new AffineTransform());
			g.setClip(scissors.peek());
			g.setTransform(t);
		}
	}

	private static Color color(int argb) {
		return new Color(argb, true);
	}

	public void fill(int x1, int y1, int x2, int y2, int argb) {
		if ((argb >>> 24) == 0) return;
		apply();
		g.setColor(color(argb));
		g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
		apply();
		g.setPaint(new GradientPaint(0, y1, color(top), 0, y2, color(bottom)));
		g.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/** Text in its styles' weights, § colours from the given colour on; alpha 0 draws nothing. */
	public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
		if ((argb >>> 24) == 0) return;
		if (shadow) run(text, x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
		run(text, x, y, argb);
	}

	private void run(Component text, int x, int y, int argb) {
		apply();
		int[] at = {x};
		text.visit((style, run) -> {
			int color = argb;
			boolean bold = Font.bold(style);
			for (int i = 0; i < run.length(); i++) {
				char c = run.charAt(i);
				if (c == '\u00a7' && i + 1 < run.length()) {
					char code = Character.toLowerCase(run.charAt(++i));
					int index = Character.digit(code, 16);
					if (index >= 0) color = (argb & 0xFF000000) | CODES[index];
					else if (code == 'l') bold = true;
					else if (code == 'r') {
						color = argb;
						bold = Font.bold(style);
					}
					continue;
				}
				String glyph = String.valueOf(c);
				// Glyphs are drawn with an AWT font here rather than with Minecraft's own glyph
				// textures.
				g.setFont(bold ? Font.BOLD : Font.PLAIN);
				g.setColor(color(color));
				g.drawString(glyph, at[0], y + 7);
				at[0] += g.getFontMetrics().stringWidth(glyph);
			}
			return Optional.empty();
		}, Style.EMPTY);
	}

	/** An item as a small square labelled with its name's first letters, and its count. */
	public void item(ItemStack stack, int x, int y) {
		if (stack.isEmpty()) return;
		fill(x + 1, y + 1, x + 15, y + 15, 0xFF8B8B8B);
		fill(x + 2, y + 2, x + 14, y + 14, 0xFF373737);
		String name = net.minecraft.ChatFormatting.stripFormatting(stack.getHoverName().getString());
		Font font = Minecraft.getInstance().font;
		text(font, Component.literal(name.substring(0, Math.min(2, name.length()))), x + 3, y + 4, -1, false);
		if (stack.getCount() > 1) text(font, Component.literal(String.valueOf(stack.getCount())), x + 9, y + 9, -1, true);
	}

	/** A region of a texture from the resources, tinted by the colour's alpha; missing textures draw nothing. */
	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
			int textureWidth, int textureHeight, int argb) {
		BufferedImage source = TEXTURES.computeIfAbsent(texture, id -> {
			try (var in = GuiGraphicsExtractor.class.getResourceAsStream(
					"/assets/" + id.getNamespace() + "/" + id.getPath())) {
				return in == null ? Optional.empty() : Optional.ofNullable(ImageIO.read(in));
			} catch (java.io.IOException e) {
				return Optional.empty();
			}
		}).orElse(null);
		if (source == null) return;
		apply();
		var composite = g.getComposite();
		// Only the alpha of argb is used here; in Minecraft the full ARGB colour multiplies the
		// texture, tinting its RGB too.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (argb >>> 24) / 255F));
		int sx = Math.round(u * source.getWidth() / textureWidth), sy = Math.round(v * source.getHeight() / textureHeight);
		int sw = w * source.getWidth() / textureWidth, sh = h * source.getHeight() / textureHeight;
		g.drawImage(source, x, y, x + w, y + h, sx, sy, sx + sw, sy + sh, null);
		g.setComposite(composite);
	}

	public void enableScissor(int x1, int y1, int x2, int y2) {
		Rectangle box = new Rectangle(x1 * pixels, y1 * pixels, (x2 - x1) * pixels, (y2 - y1) * pixels);
		scissors.push(scissors.isEmpty() ? box : box.intersection(scissors.peek().getBounds()));
	}

	public void disableScissor() {
		scissors.pop();
	}

	public void setTooltipForNextFrame(Component text, int x, int y) {
		tooltip = text;
		tooltipX = x;
		tooltipY = y;
	}

	/** Draws what was put off to the end of the frame: the tooltip. */
	public void renderDeferredElements() {
		if (tooltip == null) return;
		pose.identity();
		Font font = Minecraft.getInstance().font;
		int w = font.width(tooltip) + 6;
		fill(tooltipX + 12, tooltipY - 12, tooltipX + 12 + w, tooltipY, 0xF0100010);
		text(font, tooltip, tooltipX + 15, tooltipY - 10, -1, true);
		tooltip = null;
	}
}
