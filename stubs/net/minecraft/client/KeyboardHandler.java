// Stand-in for Minecraft 26.1.2's KeyboardHandler: the clipboard.
package net.minecraft.client;

public class KeyboardHandler {
	private String clipboard = "";

	public String getClipboard() {
		return clipboard;
	}

	public void setClipboard(String text) {
		clipboard = text;
	}
}
