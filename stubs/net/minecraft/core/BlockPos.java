// Stand-in for Minecraft 26.1.2's BlockPos.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
}
