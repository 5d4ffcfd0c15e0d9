// Stand-in for Minecraft 26.1.2's EntityRenderer: where an entity's name tag text is taken.
package net.minecraft.client.renderer.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
	protected Component getNameTag(T entity) {
		return entity.getCustomName();
	}
}
