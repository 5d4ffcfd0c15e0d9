// Stand-in for Minecraft 26.1.2's SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float volume, float pitch) implements SoundInstance {
	public static SimpleSoundInstance forUI(SoundEvent sound, float volume, float pitch) {
		return new SimpleSoundInstance(sound, volume, pitch);
	}
}
