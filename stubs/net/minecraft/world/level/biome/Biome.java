// Stand-in for Minecraft 26.1.2's Biome.
package net.minecraft.world.level.biome;

public final class Biome {
}
