// Stand-in for Minecraft 26.1.2's CharacterEvent: one typed code point.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
	/** What chat takes: no control characters, no DEL and no section sign. */
	public boolean isAllowedChatCharacter() {
		return codepoint >= 32 && codepoint != 127 && codepoint != 0xA7;
	}

	public String codepointAsString() {
		return Character.toString(codepoint);
	}
}
