// Stand-in for Minecraft 26.1.2's SoundManager: there is no audio device, so nothing is heard.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	public void play(SoundInstance sound) {
	}
}
