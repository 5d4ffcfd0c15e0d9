// Stand-in for Minecraft 26.1.2's KeyMapping: a named action bound to a key, its held state and clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
	private static final List<KeyMapping> ALL = new ArrayList<>();

	private final String name;
	private final Category category;
	public InputConstants.Key key;
	private boolean isDown;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
		this.name = name;
		this.category = category;
		this.key = type.getOrCreate(keyCode);
		ALL.add(this);
	}

	public String getName() {
		return name;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean down) {
		isDown = down;
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public boolean matches(KeyEvent event) {
		return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
	}

	public void setKey(InputConstants.Key key) {
		this.key = key;
	}

	public Component getTranslatedKeyMessage() {
		return key.getDisplayName();
	}

	/** Lookups read each mapping's own key, so there is nothing to rebuild. */
	public static void resetMapping() {
	}

	/** A press of {@code key}: every mapping bound to it counts a click. */
	public static void click(InputConstants.Key key) {
		for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.clickCount++;
	}

	public static void set(InputConstants.Key key, boolean down) {
		for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.setDown(down);
	}

	public record Category(Identifier id) {
		public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
		public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));

		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
