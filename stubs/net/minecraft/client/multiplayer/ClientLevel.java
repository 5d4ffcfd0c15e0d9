// Stand-in for Minecraft 26.1.2's ClientLevel: its scoreboard, its entities and one biome.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
	private static final Holder<Biome> PLAINS = Holder.reference(
			new ResourceKey<>(Identifier.withDefaultNamespace("plains")), new Biome());
	private final Scoreboard scoreboard = new Scoreboard();
	private final List<Entity> entities = new ArrayList<>();

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void addEntity(Entity entity) {
		entities.add(entity);
	}

	public Iterable<Entity> entitiesForRendering() {
		return entities;
	}

	/**
	 * Every position gives plains here; Minecraft returns the biome stored at that position.
	 */
	public Holder<Biome> getBiome(BlockPos pos) {
		return PLAINS;
	}
}
