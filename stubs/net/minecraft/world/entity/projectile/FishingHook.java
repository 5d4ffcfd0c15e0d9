// Stand-in for Minecraft 26.1.2's FishingHook.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public class FishingHook extends Entity {
}
