// Stand-in for Minecraft 26.1.2's SoundInstance.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
