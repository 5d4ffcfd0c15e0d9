// Stand-in for Minecraft 26.1.2's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Holders here have no registry key; unwrapKey is empty, unlike Minecraft's.
 */
public final class SoundEvents {
	public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(sound("block.note_block.pling"));
	public static final Holder<SoundEvent> NOTE_BLOCK_HAT = Holder.direct(sound("block.note_block.hat"));
	public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(sound("ui.button.click"));
	public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("block.amethyst_block.chime");

	private SoundEvents() {
	}

	private static SoundEvent sound(String path) {
		return new SoundEvent(Identifier.withDefaultNamespace(path));
	}
}
